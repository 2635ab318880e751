/*
 * Holds custom permission name strings as constants in a nested permission class.
 */
package com.daltavio.activity;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.easemob.chatuidemo.permission.C2D_MESSAGE";
        public static final String JPUSH_MESSAGE = "com.daltavio.activity.permission.JPUSH_MESSAGE";
    }
}
