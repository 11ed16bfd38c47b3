package com.ralvofen.swap.base;

/**
 * Thrown when another app can't be handed a request.
 */
public class SwapException extends Exception {

    public SwapException(String message) {
        super(message);
    }
}
