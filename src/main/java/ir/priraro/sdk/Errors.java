/*
 * One server error, a code and a message; code -1 is the SDK's own unexpected error.
 */
package ir.priraro.sdk;

final class Errors {
    private final int Code;
    private final String Message;

    Errors(int code, String message) {
        this.Code = code;
        this.Message = message;
    }

    final int getCode() {
        return Code;
    }

    final String getMessage() {
        return Message;
    }
}
