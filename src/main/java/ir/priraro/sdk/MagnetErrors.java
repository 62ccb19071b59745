/*
 * Server error body, a list under the JSON key Errors; Gson fills it, and unexpectedError builds
 * one by hand.
 */
package ir.priraro.sdk;

import java.util.List;

/**
 * The server's error body.
 */
final class MagnetErrors {
    private List<Errors> Errors;

    MagnetErrors() {
    }

    final List<Errors> getErrors() {
        return Errors;
    }

    final void setErrors(List<Errors> errors) {
        this.Errors = errors;
    }
}
