package io.flutter.embedding.android;

import android.app.Activity;

/**
 * Stand-in for the Flutter activity that MainActivity extends: a plain Activity. The Flutter
 * engine and its Dart UI are not rebuilt here.
 */
public class FlutterActivity extends Activity {
}
