/*
 * Logging hooks whose bodies are empty, so every call to log or d does nothing and its message is
 * dropped.
 */
package com.obtetro.coloringbynumber.tools;

public class LogUtils {

    public static void log(String tag, Object message) {
    }

    public static void d(String tag, Object message) {
    }

}
