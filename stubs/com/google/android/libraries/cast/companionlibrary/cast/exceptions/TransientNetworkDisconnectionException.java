// Stand-in for the Cast Companion Library, which is not served here: declared for a cast device
// that is briefly unreachable. The stand-in has no network, so it never throws it.
package com.google.android.libraries.cast.companionlibrary.cast.exceptions;

public class TransientNetworkDisconnectionException extends Exception {
}
