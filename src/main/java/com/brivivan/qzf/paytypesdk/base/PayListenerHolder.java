/*
 * Holds one mutable listener reference. The listener interface declares no methods of its own.
 */
package com.brivivan.qzf.paytypesdk.base;

/**
 * Holds the listener a pay screen reports its result to.
 */
public class PayListenerHolder {

    public interface PayResultListener {
    }

    public PayResultListener payResultListener;
}
