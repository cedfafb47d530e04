package com.amazon.device.ads;

/**
 * Stand-in for Amazon Mobile Ads' load error.
 */
public class AdError {

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * The code is a plain int in this stub, unlike Amazon's SDK, where getCode returns an
     * AdError.ErrorCode enum.
     */
    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
