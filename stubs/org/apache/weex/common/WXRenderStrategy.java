// Plain stand-in for the Weex script engine (org.apache.weex, not served): how a page is rendered.
package org.apache.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC, APPEND_ONCE
}
