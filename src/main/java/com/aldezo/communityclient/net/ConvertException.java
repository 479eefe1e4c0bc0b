/*
 * Unchecked, so it can leave conversion code without a throws clause. unlessRefused reads only the
 * envelope and compares error with "0". When they differ it throws with the parsed code, or with
 * -1 when error is not a number.
 */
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

    /**
     * For replies whose data nothing reads: gives back the value when the reply's error is "0",
     * else throws this exception with the server's code and message.
     */
    public static <T> T unlessRefused(String reply, T value) {
        BaseResponse<?> response = new com.google.gson.Gson().fromJson(reply, BaseResponse.class);
        if (!"0".equals(response.getError())) {
            int code = -1;
            try {
                // Example: error "1001" gives code 1001, while error "abc", or no error at all,
                // gives -1 and still throws.
                code = Integer.parseInt(response.getError());
            } catch (NumberFormatException ignored) {
                // keep -1
            }
            throw new ConvertException(code, response.getMessage());
        }
        return value;
    }

    /** The server's error code (-1 when the reply had none). */
    public int getCode() {
        return code;
    }
}
