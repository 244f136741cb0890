/*
 * A static list that lives as long as the process, so the screens in it stay referenced until they
 * are removed from it.
 */
package com.zenbefen.android.factory.images;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The album grid screens open while pictures are being picked, closed together when the camera is done. */
public class ImageGroupBuyGridActivity {
    public static List<Activity> allPicsList = new ArrayList<>();
}
