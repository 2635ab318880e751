package com.daltavio.protocol;

/**
 * Request protocol singleton. Callers only call getInstance() before GetSaltUtils.saltURL.
 */
public class Protocol {
    private static Protocol instance;

    public static synchronized Protocol getInstance() {
        if (instance == null) {
            instance = new Protocol();
        }
        return instance;
    }
}
