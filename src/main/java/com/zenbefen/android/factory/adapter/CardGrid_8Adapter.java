/*
 * Builds each grid cell in code from gridList, imageHeight and the title settings held by
 * CardGridBaseAdapter. The constructor passes the base the columns and the usable width,
 * Variable.WIDTH minus both margins. rows, moduleKey, moduleStyleType and isFirstPage are not used
 * here. Each item is either a ChannelItem, which gives the name and icon, or is treated as a
 * CardPicBean; appendData adds to the same list and redraws.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.CardPicBean;
import com.zenbefen.android.factory.bean.ChannelItem;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A page of the module grid card (list style 8): each cell a picture over its title, a module (ChannelItem) or
 * a picture set (CardPicBean); the cells share the card's width less its side margins (px).
 */
public class CardGrid_8Adapter extends CardGridBaseAdapter {
    private final Context context;

    public CardGrid_8Adapter(Context context, Map<String, String> moduleData, int rows, int columns, int moduleKey, float margin,
                             int moduleStyleType, boolean isFirstPage) {
        // Example: a 1080px-wide screen with a 15px margin leaves 1050px for the cells; the int
        // cast drops any fraction.
        super(moduleData, new ArrayList<>(), columns, (int) (Variable.WIDTH - 2 * margin), 0, 8);
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    public void appendData(List<Object> items) {
        gridList.addAll(items);
        notifyDataSetChanged();
    }

    /** A cell's height: the picture and, when shown, the title's lines. */
    public int getItemLayoutHeight() {
        // Example: 16sp titles of two lines with a 4dp gap add twice the pixel size of 16sp plus
        // 4dp to the picture's height. With the title hidden, the cell is just the picture.
        return imageHeight + (showTitle ? SizeUtils.sp2px(titleFontSize) * titleLineNum + SizeUtils.dp2px(titleLineDistance) : 0);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // Cells are built fresh on every call; convertView is not reused.
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setLayoutParams(new AbsListView.LayoutParams(itemWidth, getItemLayoutHeight()));
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(image, new LinearLayout.LayoutParams(itemWidth, imageHeight));
        Object item = gridList.get(i);
        // Any item that is not a ChannelItem is cast to CardPicBean, so the list may hold only
        // these two types.
        String title = item instanceof ChannelItem ? ((ChannelItem) item).getName() : ((CardPicBean) item).getTitle();
        ImageLoaderUtil.loadingImg(context, item instanceof ChannelItem ? ((ChannelItem) item).getIcon() : ((CardPicBean) item).getIndexpic(), image);
        if (showTitle) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextColor(titleFontColor);
            titleView.setTextSize(titleFontSize);
            titleView.setMaxLines(titleLineNum);
            titleView.setGravity(titleAlign ? Gravity.CENTER_HORIZONTAL : Gravity.START);
            // The gap above the title is the same one counted in getItemLayoutHeight, so the text
            // fits the cell's height.
            titleView.setPadding(0, SizeUtils.dp2px(titleLineDistance), 0, 0);
            cell.addView(titleView);
        }
        return cell;
    }
}
