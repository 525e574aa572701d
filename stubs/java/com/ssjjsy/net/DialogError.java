/* Stand-in for the 4399 SDK's sign-in dialog error (com.ssjjsy.net): an exception with a message. */
package com.ssjjsy.net;

public class DialogError extends Exception {
    public DialogError(String message) {
        super(message);
    }
}
