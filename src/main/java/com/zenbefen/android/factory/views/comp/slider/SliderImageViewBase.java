/*
 * Holds only the nested enum of three alignments, with no fields or methods.
 */
package com.zenbefen.android.factory.views.comp.slider;

/** Where a slider's page dots sit. */
public class SliderImageViewBase {
    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }
}
