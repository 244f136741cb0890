/*
 * Shared statically, so every screen that reads it sees the same list object.
 */
package com.zenbefen.android.factory.images;

import java.util.List;

/** The album picker's picks while it is open; null when no album picker is open (this program has none). */
public class ImagesSelectionActivity {
    public static List<String> choicePicsList;
}
