/*
 * Forms the base of card-style grids. The constructor reads the title, brief and click-count
 * display settings from the module data through `CardModuleData`, using defaults that depend on
 * `cssid`. It then works out the width of a cell and the height of its image from the space
 * available. The count and item methods serve `gridList`. `getView` here returns null, and the
 * style and size values are protected so subclasses can read them.
 */
package com.zenbefen.android.factory.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.zenbefen.android.factory.constants.CardModuleData;

import java.util.List;
import java.util.Map;

public class CardGridBaseAdapter extends BaseAdapter {
    /**
     * Style id passed to every `CardModuleData` lookup; id 22 switches the title and brief colour
     * defaults to white.
     */
    protected int cssid;
    protected Map<String, String> listStyleSet;

    /**
     * Title settings; the defaults are font size 14, line spacing 4 and one line.
     */
    protected boolean showTitle;
    protected int titleFontColor;
    protected int titleLineDistance;
    protected int titleFontSize;
    protected int titleLineNum;
    protected boolean titleAlign;

    /**
     * Brief and click-count settings; the brief defaults are font size 12, line spacing 0 and one
     * line.
     */
    protected boolean showBrief;
    protected int briefFontColor;
    protected int briefLineDistance;
    protected int briefFontSize;
    protected int briefLineNum;
    protected boolean showClickImage;
    protected boolean showClick;

    protected int itemWidth;
    protected int itemHeight;
    protected int imageHeight;
    //图片宽高比
    protected float imageHeightAsWidthRatio;

    protected AbsListView.LayoutParams itemPar;

    protected List gridList = null;

    public CardGridBaseAdapter(Map<String, String> moduleData, List gridList, int columnCount, int availableWidth, int horizontalSpacing, int cssid) {
        this.cssid = cssid;
        this.gridList = gridList;
        listStyleSet = CardModuleData.getListStyleSet(moduleData);
        showTitle = CardModuleData.listShowTitle(listStyleSet, cssid);
        titleFontColor = CardModuleData.getTitleFontColor(listStyleSet, cssid, cssid == 22 ? "#ffffff" : "#000000");
        titleLineDistance = CardModuleData.getTitleLineDistance(listStyleSet, cssid, 4);
        titleFontSize = CardModuleData.getTitleFontSize(listStyleSet, cssid, 14);
        titleLineNum = CardModuleData.getTitleLineNum(listStyleSet, cssid, 1);
        titleAlign = CardModuleData.isTextAlign(listStyleSet, cssid);
        showBrief = CardModuleData.isShowBrief(listStyleSet, cssid, 1);
        briefFontColor = CardModuleData.getBriefFontColor(listStyleSet, cssid, cssid == 22 ? "#ffffff" : "#999999");
        briefLineDistance = CardModuleData.getBriefLineDistance(listStyleSet, cssid, 0);
        briefFontSize = CardModuleData.getBriefFontSize(listStyleSet, cssid, 12);
        briefLineNum = CardModuleData.getBriefLineNum(listStyleSet, cssid, 1);
        showClickImage = CardModuleData.isClickNumDisplayMode(listStyleSet, cssid);
        showClick = CardModuleData.listShowClickNum(listStyleSet, cssid);
        imageHeightAsWidthRatio = CardModuleData.getImageHeightAsWidthRatio(listStyleSet, cssid, "1.382608695652174");
        // Spacing is only counted between columns: with 1080 available, spacing 10 and 3 columns,
        // (1080 - 20) / 3 = 353 by integer division. `columnCount` must be at least 1, or the
        // division throws.
        itemWidth = (availableWidth - horizontalSpacing * (columnCount - 1)) / columnCount;
        // Height is the width divided by the ratio: 353 / 1.3826 gives 255 with the default.
        imageHeight = (int) (itemWidth / imageHeightAsWidthRatio);
    }

    @Override
    public int getCount() {
        return gridList != null ? gridList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Unlike `getCount`, this does not guard against a null list.
        return gridList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        return null;
    }
}
