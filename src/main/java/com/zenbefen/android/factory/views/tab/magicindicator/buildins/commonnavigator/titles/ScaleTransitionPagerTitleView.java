/*
 * Shows a single-line centred title in the normal colour. While its page is selected, it switches
 * to the selected colour and grows by maxScale. The navigator toggles these states.
 */
package com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/** A tab title in the normal colour, or, while its page is shown, the selected colour at maxScale. */
public class ScaleTransitionPagerTitleView extends TextView implements IPagerTitleView {
    private int normalColor;
    private int selectedColor;
    /**
     * 1 by default, so selection changes only the colour until set.
     */
    private float maxScale = 1f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // 10 dp side padding, e.g. 30 px at density 3; WrapPagerIndicator subtracts it to find the
        // text's room.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        // The normal colour is applied at once; the selected one waits for onSelected.
        setTextColor(normalColor);
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    @Override
    public void onSelected() {
        setTextColor(selectedColor);
        // Scaling does not change layout bounds, so indicators that read getLeft and getRight
        // still see the unscaled title.
        setScaleX(maxScale);
        setScaleY(maxScale);
    }

    @Override
    public void onDeselected() {
        setTextColor(normalColor);
        setScaleX(1f);
        setScaleY(1f);
    }
}
