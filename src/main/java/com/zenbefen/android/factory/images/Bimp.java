/*
 * Keeps the picture selection in static lists that live as long as the process, so every screen
 * reads and changes the same state until clearContainer resets all of it at once.
 */
package com.zenbefen.android.factory.images;

import java.util.ArrayList;

/**
 * The pictures being chosen for an upload, shared by the picking and posting screens: drr holds the chosen
 * paths, cameradrr the photos just shot, tempSelectBitmap/selectBitmap the album picks, max the slots left.
 */
public class Bimp {
    public static final int MAX_IMAGE = 9;
    /**
     * Starts at MAX_IMAGE, and clearContainer sets it back to MAX_IMAGE, so a fresh selection
     * again has 9 slots.
     */
    public static int max = MAX_IMAGE;
    public static ArrayList<String> drr = new ArrayList<>();
    public static ArrayList<String> cameradrr = new ArrayList<>();
    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<>();
    public static ArrayList<ImageItem> selectBitmap = new ArrayList<>();

    /** Forgets every chosen picture. */
    public static void clearContainer() {
        drr.clear();
        cameradrr.clear();
        tempSelectBitmap.clear();
        selectBitmap.clear();
        max = MAX_IMAGE;
    }
}
