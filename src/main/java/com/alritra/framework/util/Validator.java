package com.alritra.framework.util;

public final class Validator {
    private Validator() {
    }

    /** False for null and "", true otherwise (" " counts as non-empty). */
    public static boolean isValidString(String s) {
        return s != null && s.length() > 0;
    }
}
