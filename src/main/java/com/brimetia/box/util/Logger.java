/*
 * Wraps android.util.Log in static helpers. e, i, w and iData write only while the public isDebug
 * flag is true, and they put "appbox" and spaces in front of each tag. msg ignores isDebug and
 * picks the Log priority from level.
 */
package com.brimetia.box.util;

import android.util.Log;

public class Logger {
    /**
     * 当isDebug=true时 log输出日志
     * 当isDebug=false时 log不输出日志
     */
    public static boolean isDebug = false;
    /**
     * In msg, values 0 to 4 select verbose, debug, info, warn and error; any other value logs
     * nothing.
     */
    private static int level = 2;

    public static void msg(String tag, String msg) {
        switch (Logger.level) {
            case 0: {
                Log.v(tag, msg);
                break;
            }
            case 4: {
                Log.e(tag, msg);
                break;
            }
            case 3: {
                Log.w(tag, msg);
                break;
            }
            case 2: {
                Log.i(tag, msg);
                break;
            }
            case 1: {
                Log.d(tag, msg);
                break;
            }
        }
    }

    public static void e(Class<?> tag, String msg) {
        if (Logger.isDebug) {
            // Concatenating with "" turns a null msg into the text "null" before it reaches Log.
            Log.e("appbox   " + tag.getSimpleName(), "" + msg);
        }
    }

    public static void i(Class<?> tag, String msg) {
        if (Logger.isDebug) {
            Log.i("appbox   " + tag.getSimpleName(), "" + msg);
        }
    }

    public static void iData(String tag, String msg) {
        if (Logger.isDebug) {
            Log.i("appbox   " + tag, "" + msg);
        }
    }

    public static void w(Class<?> tag, String msg) {
        if (Logger.isDebug) {
            Log.w("appbox   " + tag.getSimpleName(), "" + msg);
        }
    }
}
