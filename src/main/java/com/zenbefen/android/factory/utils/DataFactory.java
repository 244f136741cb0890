/*
 * Fixed choices for the editors. getFilterData's names and FILTER_GAMMA both hold four entries in
 * the same order, so a filter's position in the list is the index getFilterLut takes.
 */
package com.zenbefen.android.factory.utils;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.SimpleFilterBean;

import java.util.ArrayList;

/** The editors' fixed choices: transition modes, filters, exposure steps. */
public class DataFactory {
    /**
     * Engine transition mode for each entry of the transition picker (same order); entry 0 is
     * "none" and is never sent to the engine.
     */
    public static final int[] IMG_TRANSFER_MODULE = {0, 1, 2, 3, 4, 5};

    /** The transition picker's names, in IMG_TRANSFER_MODULE's order. */
    public static final String[] TRANSFER_NAMES = {"无", "淡入淡出", "左滑", "右滑", "上滑", "下滑"};

    /** Filters: the original picture, then tone curves (gamma) applied to each colour channel. */
    private static final float[] FILTER_GAMMA = {1f, 0.8f, 1.25f, 0.65f};

    public static ArrayList<SimpleFilterBean> getFilterData() {
        ArrayList<SimpleFilterBean> list = new ArrayList<>();
        String[] names = {"原图", "明亮", "暗调", "清新"};
        // Every filter shows the same placeholder icon.
        for (String name : names) list.add(new SimpleFilterBean(name, R.drawable.default_logo_50));
        return list;
    }

    /** The 256-entry tone curve of filter index; null for the original picture. */
    public static byte[] getFilterLut(int index) {
        // Index 0 and any out-of-range index give null, meaning no curve.
        if (index <= 0 || index >= FILTER_GAMMA.length) return null;
        byte[] lut = new byte[256];
        for (int i = 0; i < 256; i++) {
            // Each level i maps to 255·(i/255)^gamma, rounded. For example, gamma 0.8 turns 128
            // into 147, which is stored as the signed byte -109, so readers must mask with 0xFF. A
            // gamma below 1 lifts the mid tones and one above 1 darkens them; 0 and 255 always map
            // to themselves.
            lut[i] = (byte) Math.round(255 * Math.pow(i / 255.0, FILTER_GAMMA[index]));
        }
        return lut;
    }

    /** The recorder's exposure scale, brightest first: 13 steps, every third labelled (+2 .. -2), step 6 is 0. */
    public static ArrayList<String> getExposureData() {
        ArrayList<String> list = new ArrayList<>();
        // Traced: i=0 gives "+2", 3 gives "+1", 6 gives "0", 9 gives "-1" and 12 gives "-2"; the
        // other eight entries are "".
        for (int i = 0; i < 13; i++) list.add(i % 3 != 0 ? "" : i < 6 ? "+" + (2 - i / 3) : String.valueOf(2 - i / 3));
        return list;
    }
}
