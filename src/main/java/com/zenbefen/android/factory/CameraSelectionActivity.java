/*
 * Holds one static list of picture selection screens that any code can reach without an instance.
 */
package com.zenbefen.android.factory;

import android.app.Activity;

import java.util.List;

/** The picture selection screens open while pictures are being picked; null when none is open (this program has none). */
public class CameraSelectionActivity {
    public static List<Activity> choicePicsList;
}
