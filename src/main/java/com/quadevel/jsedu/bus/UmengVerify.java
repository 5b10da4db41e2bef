/*
 * Exposes a static verify method that takes a Context and does nothing.
 */
package com.quadevel.jsedu.bus;

import android.content.Context;

public class UmengVerify {
    public static void verify(Context context) {
    }
}
