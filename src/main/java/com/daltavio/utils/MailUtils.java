package com.daltavio.utils;

import java.util.regex.Pattern;

/**
 * Checks the account text typed on the login, register, bind and forgot-password screens.
 */
public class MailUtils {
    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    // Mainland mobile numbers: 11 digits, 1 then 3-9.
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isEmail(String s) {
        return EMAIL.matcher(s).matches();
    }

    public static boolean isMobileNO(String s) {
        return MOBILE.matcher(s).matches();
    }
}
