/*
 * Splits the view's height evenly among the letters, draws each letter centred in its band, and
 * maps a touch's y back to a band index. The choose index links touch and drawing. A touch sets
 * it, which paints that letter in the select colour. It goes back to -1 on release, on cancel and
 * on a new letter list.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of index letters; touching a letter tells the listener and shows the letter in the dialog view
 * until the touch ends. The touched letter is drawn in the select colour.
 */
public class HelpSlideBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * setdefault_letters copies the given list, so later changes to the caller's list don't reach
     * the bar.
     */
    private List<String> letters = new ArrayList<>();
    private OnTouchingLetterChangedListener listener;
    private TextView dialog_tv;
    private int select_text_color = Color.RED;
    /**
     * -1 matches no index, so every letter is drawn grey.
     */
    private int choose = -1;

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String str);
    }

    public HelpSlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(SizeUtils.sp2px(12));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setdefault_letters(List<String> letters) {
        this.letters = new ArrayList<>(letters);
        choose = -1;
        invalidate();
    }

    public void setDialog_tv(TextView dialog_tv) {
        this.dialog_tv = dialog_tv;
    }

    public void setSelect_text_color(int color) {
        select_text_color = color;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) {
            return;
        }
        // Integer division. Example: a 500 px height with 26 letters gives 19 px bands, leaving 6
        // px unused at the bottom, while touch mapping uses the full height.
        int height = getHeight() / letters.size();
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == choose ? select_text_color : Color.GRAY);
            // The baseline sits at the band's middle plus half the text size, which roughly
            // centres the glyphs vertically.
            canvas.drawText(letters.get(i), getWidth() / 2f, height * i + height / 2f + paint.getTextSize() / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.isEmpty() || getHeight() == 0) {
            return false;
        }
        // Example: height 500, 26 letters, y 250 gives index 13. The cast truncates toward zero,
        // so a y slightly above the top still gives 0; other out-of-range values fail the bounds
        // check below.
        int index = (int) (event.getY() / getHeight() * letters.size());
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (dialog_tv != null) {
                dialog_tv.setVisibility(GONE);
            }
        } else if (index != choose && index >= 0 && index < letters.size()) {
            choose = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(letters.get(index));
            }
            if (dialog_tv != null) {
                dialog_tv.setText(letters.get(index));
                dialog_tv.setVisibility(VISIBLE);
            }
        }
        invalidate();
        return true;
    }
}
