// Stand-in for the Cast Companion Library, which is not served here: thrown when the cast
// device is asked for something while no device is connected.
package com.google.android.libraries.cast.companionlibrary.cast.exceptions;

public class NoConnectionException extends Exception {

    public NoConnectionException() {
        super("No cast device is connected");
    }
}
