/*
 * Validates user input such as phone numbers.
 */
package com.zenbefen.android.util;

/** Checks of what a user types. */
public class CheckUtil {

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean checkPHONE(String phone) {
        // matches needs the whole string, so spaces or a +86 prefix fail.
        return phone != null && phone.matches("1\\d{10}");
    }
}
