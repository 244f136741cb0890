/*
 * Builds a rounded row in code: a search icon followed by a grey hint text on a translucent
 * background with a light border. The view's only state is the link, which starts empty and is
 * replaced whenever setModuleData runs. The view sets no click listener of its own, so whoever
 * handles the tap reads the target through getLink.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.util.ShapeUtil;
import com.zenbefen.android.util.SizeUtils;

import java.util.Map;

/**
 * The search box of a module's action bar: a tap leads to the module's search page (config
 * attrs/searchLink, a link as Go2Util.goTo takes it).
 */
public class ActionbarSearchLayout extends LinearLayout {
    private String link = "";

    public ActionbarSearchLayout(Context context) {
        super(context);
        setId(R.id.actionbar_search);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = SizeUtils.dp2px(10);
        setPadding(padding, SizeUtils.dp2px(5), padding, SizeUtils.dp2px(5));
        setBackground(ShapeUtil.getDrawable(SizeUtils.dp2px(15), 0x33ffffff, 1, 0xffcccccc));
        ImageView icon = new ImageView(context);
        icon.setImageResource(R.drawable.spot_icon_search);
        addView(icon, new LayoutParams(SizeUtils.dp2px(16), SizeUtils.dp2px(16)));
        TextView hint = new TextView(context);
        hint.setText(R.string.spot_search_hint);
        hint.setTextColor(0xff999999);
        // The 40dp right padding leaves room after the hint text and widens the box beyond it.
        hint.setPadding(SizeUtils.dp2px(5), 0, SizeUtils.dp2px(40), 0);
        addView(hint);
    }

    public void setModuleData(Map<String, String> module_data) {
        // Each call replaces the link outright; the empty string passed in is the lookup's
        // fallback.
        link = ConfigureUtils.getMultiValue(module_data, "attrs/searchLink", "");
    }

    public String getLink() {
        return link;
    }
}
