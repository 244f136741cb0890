// Stand-in for the Flutter engine's platform channel (not rebuilt here): keeps the handler that answers
// the platform calls, in a private field.
package io.flutter.embedding.engine.systemchannels;

public class PlatformChannel {

    private PlatformMessageHandler platformMessageHandler;

    public void setPlatformMessageHandler(PlatformMessageHandler platformMessageHandler) {
        this.platformMessageHandler = platformMessageHandler;
    }

    public interface PlatformMessageHandler {

        CharSequence getClipboardData(String format);

        void setClipboardData(String text);
    }
}
