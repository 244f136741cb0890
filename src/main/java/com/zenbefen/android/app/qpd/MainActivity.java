/*
 * Starts the Flutter activity and, while its engine is being configured, installs the clipboard
 * hook before registering the generated plugins.
 */
package com.zenbefen.android.app.qpd;

import android.os.Bundle;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

public class MainActivity extends FlutterActivity {

  private static final String MOB_APPKEY = "YOUR_MOB_APPKEY";
  private static final String MOB_APPSECRET = "YOUR_MOB_APPSECRET";

  MethodChannel methodChannel_callFlutter;

  private String flutterMethodChannelName  = "flutterCallbackMethodChannel";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void configureFlutterEngine(FlutterEngine flutterEngine) {
    // Runs first so the platform channel handler is already wrapped when the plugins are
    // registered on the engine.
    HookFlutterClipBordUtil.hookClipBoard(flutterEngine);
    GeneratedPluginRegistrant.registerWith(flutterEngine);
  }


  @Override
  protected void onDestroy() {
    super.onDestroy();
  }
}
