/*
 * Builds a header view that holds a horizontal CrossRecyclerView of square items backed by
 * ModHarvestStyle2MapSubAdapter. The constructor inflates and configures everything at once,
 * passing the function listener and theme color to the adapter. appendData replaces the whole
 * list, while insertData and removeData change single positions. Callers take the view from
 * getHeaderView and the inner list from getHorRecyclerView.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.adapter.ModHarvestStyle2MapSubAdapter;
import com.zenbefen.android.factory.decoration.ModHarvestStyle2MapHorSpaces;
import com.zenbefen.android.factory.listener.HarvestStyle2MapFunctionListener;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.CrossRecyclerView;
import com.zenbefen.android.util.ResourceUtils;

import java.util.ArrayList;

public class HarvestStyle2MapSubsHeaderView {

    private Context mContext;
    private View mHeaderView;
    private CrossRecyclerView mRecyclerView;
    private ModHarvestStyle2MapSubAdapter mSubsAdapter;
    private int main_color;
    private int mSubsItemHeight = 0;
    private HarvestStyle2MapFunctionListener mFunctionListener;

    public HarvestStyle2MapSubsHeaderView(Context context, int main_color, HarvestStyle2MapFunctionListener functionListener) {
        mContext = context;
        this.main_color = main_color;
        mFunctionListener = functionListener;
        init();
    }

    private void init() {
        // Item size is half of the screen width minus 26: if Variable.WIDTH is 1080 and
        // Util.toDip(26) returns 78, each item is (1080 - 78) / 2 = 501.
        mSubsItemHeight = (Variable.WIDTH - Util.toDip(26)) / 2;
        mSubsAdapter = new ModHarvestStyle2MapSubAdapter(mContext, mSubsItemHeight, main_color);
        mSubsAdapter.setItemFunctionListener(mFunctionListener);
        // Inflated with a null parent, so the layout's root layout params are not applied until
        // the caller attaches the view.
        mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.harvest2_map_list_header, null);
        mRecyclerView = (CrossRecyclerView) mHeaderView.findViewById(R.id.hav2_header_recycler_view);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new ModHarvestStyle2MapHorSpaces(Util.toDip(5)));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(mSubsAdapter);
    }

    @SuppressWarnings("unchecked")
    public void appendData(ArrayList dataList) {
        // A null list leaves the current items; otherwise the adapter is cleared first, so this
        // replaces rather than appends.
        if (dataList == null) {
            return;
        }
        mSubsAdapter.clearData();
        mSubsAdapter.appendData(dataList);
    }

    public void insertData(int pos, Object object) {
        if (object == null) {
            return;
        }
        // The list scrolls back to the start whatever pos was, so an item inserted at 0 comes into
        // view.
        mSubsAdapter.insertItem(pos, object);
        mRecyclerView.scrollToPosition(0);
    }

    public void removeData(int pos) {
        // Negative positions are ignored; the upper bound is left to the adapter.
        if (pos < 0) {
            return;
        }
        mSubsAdapter.removeItem(pos);
    }

    public void setVisibility(int visibility){
        ResourceUtils.setVisibility(mHeaderView, visibility);
    }

    public View getHeaderView(){
        return mHeaderView;
    }

    public CrossRecyclerView getHorRecyclerView(){
        return mRecyclerView;
    }
}
