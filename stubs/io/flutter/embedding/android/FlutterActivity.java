// Stand-in for the Flutter engine's host activity (the engine is not rebuilt here): makes an engine whose
// platform channel answers clipboard calls from Android's ClipboardManager, then lets the subclass configure it.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.systemchannels.PlatformChannel;

/**
 * Unlike Flutter's own activity, which shows a FlutterView running Dart code, onCreate here only
 * builds an engine, routes its clipboard calls to Android's ClipboardManager and calls
 * configureFlutterEngine.
 */
public class FlutterActivity extends Activity {

    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlutterEngine engine = flutterEngine = new FlutterEngine(this);
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        engine.getPlatformChannel().setPlatformMessageHandler(new PlatformChannel.PlatformMessageHandler() {
            @Override
            public CharSequence getClipboardData(String format) {
                ClipData clip = clipboard.getPrimaryClip();
                return clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).getText();
            }

            @Override
            public void setClipboardData(String text) {
                clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
            }
        });
        configureFlutterEngine(engine);
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }
}
