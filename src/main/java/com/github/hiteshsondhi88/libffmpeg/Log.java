/*
 * Sends this library's log messages to android.util.Log under one shared tag, and only while the
 * shared DEBUG switch is on; both are static, so setDEBUG and setTAG change every later call.
 */
package com.github.hiteshsondhi88.libffmpeg;

class Log {
    /**
     * Starts as FFmpeg's simple class name until setTAG replaces it.
     */
    private static String TAG = FFmpeg.class.getSimpleName();
    /**
     * False at first, so every method below writes nothing until setDEBUG(true) is called.
     */
    private static boolean DEBUG = false;

    static void setDEBUG(boolean bool){
        DEBUG = bool;
    }

    static void setTAG(String tag){
        TAG = tag;
    }

    static void d(final Object msg) {
        if(DEBUG){
            // A null message is written as the text "null", since null+"" joins to that string.
            android.util.Log.d(TAG, msg != null ? msg.toString() : null+"");
        }
    }

    static void e(final Object msg) {
        if(DEBUG){
            android.util.Log.e(TAG, msg != null ? msg.toString() : null+"");
        }
    }

    static void w(final Object msg) {
        if(DEBUG){
            android.util.Log.w(TAG, msg != null ? msg.toString() : null+"");
        }
    }

    static void i(final Object msg) {
        if(DEBUG){
            android.util.Log.i(TAG, msg != null ? msg.toString() : null+"");
        }
    }

    static void v(final Object msg) {
        if(DEBUG){
            android.util.Log.v(TAG, msg != null ? msg.toString() : null+"");
        }
    }

    static void e(final Object msg, final Throwable throwable) {
        if(DEBUG){
            android.util.Log.e(TAG, msg != null ? msg.toString() : null+"", throwable);
        }
    }

    static void e(final Throwable throwable) {
        if(DEBUG){
            // Writes an empty message together with the throwable's stack trace.
            android.util.Log.e(TAG, "", throwable);
        }
    }
}
