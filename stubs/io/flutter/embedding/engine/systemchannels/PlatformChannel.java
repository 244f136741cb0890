// Stand-in for the Flutter engine's platform channel (not rebuilt here): keeps the handler that answers
// the platform calls, in a private field, and hands each call from the Flutter side to the handler it holds then.
package io.flutter.embedding.engine.systemchannels;

public class PlatformChannel {

    private PlatformMessageHandler platformMessageHandler;

    public void setPlatformMessageHandler(PlatformMessageHandler platformMessageHandler) {
        this.platformMessageHandler = platformMessageHandler;
    }

    /** A platform call as the engine gets it from the Flutter side (clipboard only); returns the answer. */
    public Object handleMethodCall(String method, String argument) {
        // Only the two clipboard calls reach the handler here, and any other method gets null,
        // whereas Flutter's channel serves many more platform calls.
        if (method.equals("Clipboard.getData")) {
            return platformMessageHandler.getClipboardData(argument);
        }
        if (method.equals("Clipboard.setData")) {
            platformMessageHandler.setClipboardData(argument);
        }
        return null;
    }

    public interface PlatformMessageHandler {

        CharSequence getClipboardData(String format);

        void setClipboardData(String text);
    }
}
