/*
 * Keeps the most recent log message in one static field shared across the process. Writers
 * overwrite it, and nothing here clears it.
 */
package com.brivivan.qzf.paytypesdk.utils;

/**
 * Keeps the SDK's last logged message.
 */
public final class LogUtils {
    public static String lastMessage;

    private LogUtils() {
    }
}
