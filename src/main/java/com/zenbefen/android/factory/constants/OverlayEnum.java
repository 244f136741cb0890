/*
 * Fixed levels 1 to 5 order the overlay kinds. Declaration order matches level order, so sorting
 * by ordinal or by getLevel gives the same result.
 */
package com.zenbefen.android.factory.constants;

/**
 * Kinds of overlay the editors put on a composer, each with its drawing level: a higher level is
 * drawn above a lower one (picture-in-picture at the bottom, the watermark on top).
 */
public enum OverlayEnum {
    Pip(1), Sticker(2), Caption(3), Frame(4), WaterMark(5);

    private final int level;

    OverlayEnum(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
