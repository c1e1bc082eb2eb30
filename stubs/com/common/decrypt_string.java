// Stand-in for the app's string decoder. It decodes nothing (see README): it hands back the
// stored values after the first, unchanged, as a String.
package com.common;

public class decrypt_string {

    public static String decrypt(int[] data) {
        return new String(data, 1, data.length - 1);
    }
}
