/*
 * Fixed error codes for the payment SDK, each paired with an English message for display. Callers
 * compare the code string, and the message explains it.
 */
package com.brivivan.qzf.paytypesdk.base;

/**
 * 错误码
 */
public enum ErrorEnum {
    /**
     * Codes are unique and run E00001 to E00007 in declaration order, so a new entry needs a code
     * not used above.
     */
    ERR_NET_REQUEST("E00001", "network request failed"),
    ERR_FUNC_CODE_EMPTY("E00002", "no payment method for this trade"),
    ERR_DATA_ENCRYPT("E00003", "data encryption failed"),
    ERR_DATA("E00004", "bad data"),
    ERR_INSTALL_ZFB("E00005", "Alipay is not installed"),
    ERR_FAIL("E00006", "payment could not be started"),
    ERR_FUNC_CODE_NOT_SUPPORT("E00007", "payment method not supported");

    private final String code;
    private final String msg;

    ErrorEnum(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
