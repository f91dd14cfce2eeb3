/*
 * Writes each message to Android's info log under the given tag.
 */
package com.telrovex.sdk.utils;

import android.util.Log;

/**
 * The SDK's log.
 */
public class XLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
