package com.aldezo.communityclient.net;

/**
 * Thrown while converting a reply whose error code is not "0": carries the code and the server's
 * message (getMessage()).
 */
public class ConvertException extends RuntimeException {

    private final int code;

    public ConvertException(int code, String message) {
        super(message);
        this.code = code;
    }

    /** The server's error code (-1 when the reply had none). */
    public int getCode() {
        return code;
    }
}
