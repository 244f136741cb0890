package com.zenbefen.android.app.qpd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import io.flutter.embedding.engine.systemchannels.PlatformChannel;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startInstallsClipboardHookThatHidesReadsAndForwardsOtherCalls() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Field field = PlatformChannel.class.getDeclaredField("platformMessageHandler");
        field.setAccessible(true);
        PlatformChannel.PlatformMessageHandler handler =
                (PlatformChannel.PlatformMessageHandler) field.get(activity.getFlutterEngine().getPlatformChannel());
        assertTrue(Proxy.isProxyClass(handler.getClass()));

        handler.setClipboardData("secret");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("secret", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("", handler.getClipboardData("text/plain"));
    }
}
