/*
 * Passes each selection change to the listener as the previous and the new cursor start,
 * remembering the start between calls.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** An edit text that tells a listener when its cursor moves. */
public class HelpSelectEditText extends AppCompatEditText {
    private EditTextSelectChange editTextSelectChange;
    private int lastPos;

    public interface EditTextSelectChange {
        void change(int lastPos, int curPos);
    }

    public HelpSelectEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEditTextSelectChange(EditTextSelectChange editTextSelectChange) {
        this.editTextSelectChange = editTextSelectChange;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (editTextSelectChange != null) {
            // Only selStart is reported and selEnd is ignored, so extending a selection past its
            // end reports an unchanged start. lastPos starts at 0, so the first report's previous
            // position is 0.
            editTextSelectChange.change(lastPos, selStart);
        }
        // Updated even when no listener is set, so a listener added later still gets the true
        // previous position.
        lastPos = selStart;
    }
}
