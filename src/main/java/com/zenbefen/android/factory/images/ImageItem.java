/*
 * A plain holder with public fields; the paths stay null until a caller sets them.
 */
package com.zenbefen.android.factory.images;

/** A picture of the album: its path, its thumbnail's path, and whether it is picked. */
public class ImageItem {
    public String imagePath;
    public String thumbnailPath;
    public boolean isSelected;
}
