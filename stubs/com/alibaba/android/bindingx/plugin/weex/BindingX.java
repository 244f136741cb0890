// Plain stand-in for BindingX (gesture and animation bindings for Weex pages, not served): registering it with the
// stand-in engine has nothing to register.
package com.alibaba.android.bindingx.plugin.weex;

import org.apache.weex.common.WXException;

public class BindingX {
    public static void register() throws WXException {
    }
}
