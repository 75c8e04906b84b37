/*
 * Wraps a ReturnResult as an unchecked exception whose message comes from ErrorCodes.describe,
 * with an optional cause, status code and detail.
 */
package com.melsatra.sdk.http;

import unnamed.ErrorCodes;
import unnamed.ReturnResult;

public class NVHttpResponseException extends RuntimeException {
    public final String detail;
    public final String message;
    public final ReturnResult response;
    public final Integer statusCode;

    /**
     * Bit 4 of i drops the cause, bit 8 the status code and bit 16 the detail, so i = 0 keeps all
     * three and i = 28 drops all three.
     */
    public NVHttpResponseException(ReturnResult response, Throwable cause, Integer nullableIntValue, String str, int i) {
        super(ErrorCodes.describe(response), (i & 4) != 0 ? null : cause);
        // Reuses the detail message built for the superclass instead of describing the response twice.
        this.message = super.getMessage();
        this.response = response;
        this.statusCode = (i & 8) != 0 ? null : nullableIntValue;
        this.detail = (i & 16) != 0 ? null : str;
    }

    @Override
    public final String getMessage() {
        return this.message;
    }

    public NVHttpResponseException(int code, String message, Throwable t, int i) {
        // A null message becomes an empty string; mask 2 sets none of bits 4, 8 or 16, so the
        // cause already filtered here is passed on unchanged.
        this(new ReturnResult(code, null, message == null ? "" : message, null, null, null), (i & 4) != 0 ? null : t, null, null, 2);
    }
}
