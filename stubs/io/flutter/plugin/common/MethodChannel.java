// Stand-in for the Flutter engine's method channel (not rebuilt here): the app only declares a field of it.
package io.flutter.plugin.common;

/**
 * Has no constructor arguments and no methods, unlike Flutter's MethodChannel.
 */
public class MethodChannel {
}
