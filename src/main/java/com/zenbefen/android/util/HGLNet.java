/*
 * Groups three single-method listener interfaces that a request's caller implements to receive the
 * response text, the error text and an integer progress value.
 */
package com.zenbefen.android.util;

/**
 * Callbacks of a network request, delivered on the main thread.
 */
public class HGLNet {

    public interface SuccessResponseListener {
        void successResponse(String response);
    }

    public interface ErrorResponseListener {
        void errorResponse(String error);
    }

    public interface ProgressResponseListener {
        void progressResponse(int progress);
    }
}
