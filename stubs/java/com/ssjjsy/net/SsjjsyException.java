/* Stand-in for the 4399 SDK's exception (com.ssjjsy.net): an exception with a message. */
package com.ssjjsy.net;

public class SsjjsyException extends Exception {
    public SsjjsyException(String message) {
        super(message);
    }
}
