// Stand-in for the Flutter engine (not rebuilt here): holds the platform channel.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.systemchannels.PlatformChannel;

public class FlutterEngine {

    private final PlatformChannel platformChannel = new PlatformChannel();

    /**
     * The context is ignored and no native engine is started, unlike Flutter's FlutterEngine.
     */
    public FlutterEngine(Context context) {
    }

    public PlatformChannel getPlatformChannel() {
        return platformChannel;
    }
}
