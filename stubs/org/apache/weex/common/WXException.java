// Plain stand-in for the Weex script engine (org.apache.weex, not served): its checked exception.
package org.apache.weex.common;

public class WXException extends Exception {
    public WXException(String message) {
        super(message);
    }
}
