/*
 * Replaces the private handler field of a Flutter engine's platform channel with a dynamic proxy
 * that answers clipboard reads with an empty string and passes every other call on to the handler
 * that was there before. The hook reads the current field value by reflection, wraps it in the
 * invocation handler below, and writes the proxy back into the same field.
 */
package com.zenbefen.android.app.qpd;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.systemchannels.PlatformChannel;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class HookFlutterClipBordUtil {
    /**
     * 用动态代理替换 PlatformChannel 的 platformMessageHandler，使读取剪贴板总是返回空字符串
     */
    public static void hookClipBoard(FlutterEngine engine) {

        try {
            // Resolves the handler interface as a Class so the proxy can be built with its class
            // loader.
            Class<?> serviceManagerName = Class.forName(PlatformChannel.PlatformMessageHandler.class.getName());
            Field varName = PlatformChannel.class.getDeclaredField("platformMessageHandler");
            if (varName == null) {
                return;
            }
            varName.setAccessible(true);
            PlatformChannel channel = engine.getPlatformChannel();
            // The wrapped object is whichever handler is set on the channel at the moment this
            // runs.
            Object cacheIWindowSession = varName.get(channel);

            // 创建 PlatformMessageHandler 的动态代理
            IClipboardInvocationHandler clipboardInvocationHandler = new IClipboardInvocationHandler(cacheIWindowSession);
            // The proxy implements only the handler interface, which matches the field's declared
            // type.
            Object clipBoard = Proxy.newProxyInstance(serviceManagerName.getClassLoader(), new Class<?>[]{serviceManagerName}, clipboardInvocationHandler);
            varName.set(channel, clipBoard);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }


    public static class IClipboardInvocationHandler implements InvocationHandler {

        //原来的 platformMessageHandler 对象，其余调用都转发给它
        private Object real;

        public IClipboardInvocationHandler(Object real) {
            this.real = real;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Object invoke;
            // Matches by method name alone, so every overload with this name gets the empty
            // string.
            if (("getClipboardData").equals(method.getName())) {//getClipboardData
                invoke = "";
            } else {
                // Every other call runs on the saved handler with the same arguments, and its
                // result is returned unchanged.
                invoke = method.invoke(real, args);
            }
            return invoke;
        }
    }


}
