package com.evvirio.max_face_reco;

import io.flutter.embedding.android.FlutterActivity;

/**
 * Adds no members; all behaviour is inherited from FlutterActivity.
 */
public final class MainActivity extends FlutterActivity {
}
