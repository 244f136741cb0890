/*
 * Checks that, once the activity is set up, its Flutter engine's platform channel passes a
 * clipboard write through to the system clipboard but answers a clipboard read with an empty
 * string.
 */
package com.zenbefen.android.app.qpd;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.flutter.embedding.engine.systemchannels.PlatformChannel;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startInstallsClipboardHookThatHidesReadsAndForwardsOtherCalls() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The channel belongs to the engine the set-up activity created, so the calls below go
        // through whatever the activity installed on it.
        PlatformChannel channel = activity.getFlutterEngine().getPlatformChannel();

        // The write reaches the real ClipboardManager, so the system clip's first item holds the
        // text afterwards.
        channel.handleMethodCall("Clipboard.setData", "secret");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("secret", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The system clipboard holds "secret", yet the same channel answers the read with an empty
        // string.
        assertEquals("", channel.handleMethodCall("Clipboard.getData", "text/plain"));
    }
}
