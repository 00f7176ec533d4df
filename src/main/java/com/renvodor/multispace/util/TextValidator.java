package com.renvodor.multispace.util;

public final class TextValidator {
    /**
     * True for a phone number: 1 to 15 digits (the E.164 maximum) and nothing else.
     */
    public static boolean check(String text) {
        // matches requires the whole string to match, so spaces, dashes or a leading + fail.
        return text != null && text.matches("[0-9]{1,15}");
    }
}
