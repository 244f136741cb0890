/*
 * Shows harvest search results (ModHarvestDetailBean) in two layouts, a section title row and a
 * normal item, chosen from each bean's css_id. When the list uses a GridLayoutManager, title rows
 * span the full width and items take one cell each. Tapping an item opens the bean's link through
 * Go2Util.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.ModHarvestDetailBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;
import com.zenbefen.android.util.SizeUtils;

public class ModHarvestStyle1SearchAdapter extends BaseSimpleSmartRecyclerAdapter<ModHarvestDetailBean, RVBaseViewHolder> {

    /**
     * Compared against css_id values parsed as integers: css_id "0" makes a title row, and an
     * empty css_id makes a normal item.
     */
    public final static int ITEM_TYPE_TITLE = 0;
    public final static int ITEM_TYPE_NORMAL = 1;

    private int imgSize;

    public ModHarvestStyle1SearchAdapter(Context context) {
        super(context);
        // 46dp converted to pixels, used as both width and height of each result image.
        imgSize = SizeUtils.dp2px(46);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Any view type other than 0 falls to the item layout, so a css_id of "3" still renders as
        // a normal item.
        if (viewType == ITEM_TYPE_TITLE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.harvest1_search_list_title, null);
            return new RVBaseViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.harvest1_search_list_item, null);
            return new RVBaseViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RVBaseViewHolder holder, int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        // A null bean leaves the row's title and picture untouched, but the click listener is
        // still installed and does nothing.
        final ModHarvestDetailBean dataBean = items.get(position);
        if (dataBean != null) {
            holder.setTextView(R.id.harvest1_search_title, dataBean.getName());
            holder.setImageView(R.id.harvest1_search_pic, dataBean.getIndexpic(), imgSize, imgSize);
        }
        // Set on every bind so a recycled holder drops the listener of the bean it showed before.
        holder.setOnClickListener(R.id.harvest1_search_item_layout, new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (dataBean != null) {
                    Go2Util.goTo(mContext, "", dataBean.getLinkurl(), "", null);
                }
            }
        });
    }

    @Override
    public int getAdapterItemViewType(int position) {
        ModHarvestDetailBean bean = items.get(position);
        if (bean != null && !TextUtils.isEmpty(bean.getCss_id())) {
            // A non-numeric css_id makes Integer.parseInt throw a NumberFormatException.
            return Integer.parseInt(bean.getCss_id());
        } else {
            return ITEM_TYPE_NORMAL;
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Other layout managers get no span lookup and show rows as they would by default.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With a span count of 4, a title row returns 4 and fills the row, while each
                    // item returns 1 so four fit side by side.
                    int viewType = getAdapterItemViewType(position);
                    if (viewType == ITEM_TYPE_TITLE) {
                        return gridManager.getSpanCount();
                    } else {
                        return 1;
                    }
                }
            });
        }
    }
}
