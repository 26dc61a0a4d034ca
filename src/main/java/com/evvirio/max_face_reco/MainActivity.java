package com.evvirio.max_face_reco;

import io.flutter.embedding.android.c_2;

/**
 * Adds no members; all behaviour is inherited from c_2.
 */
public final class MainActivity extends c_2 {
}
