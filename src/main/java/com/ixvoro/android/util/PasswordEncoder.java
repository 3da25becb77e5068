package com.ixvoro.android.util;

/**
 * The password digest under the name the password screen uses; same output as
 * {@link com.ixvoro.android.crypto.PasswordEncoder}.
 */
public class PasswordEncoder {

    public static String encode(String password) {
        return com.ixvoro.android.crypto.PasswordEncoder.encode(password);
    }
}
