/*
 * Popup window listing ListOtherLanguageBean entries in a vertical RecyclerView with dividers, one
 * third of the screen wide. The constructor builds everything; tapping a row forwards its position
 * to the caller's OnItemClick and then dismisses the popup. showPopupWindow works as a toggle,
 * showing the popup near the top-right corner or dismissing it if it is already showing.
 */
package com.zenbefen.android.factory.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.adapter.ModListContainerStyle1PopupWindowAdapter;
import com.zenbefen.android.factory.bean.ListOtherLanguageBean;
import com.zenbefen.android.factory.util.Util;

import java.util.List;

public class ModListContainerStyle1PopupWindow extends PopupWindow {
    /**
     * Inflated once, without a parent, in the constructor and kept as the popup's content.
     */
    private final View contentView;

    public ModListContainerStyle1PopupWindow(Activity mContext, List<ListOtherLanguageBean> datas, final OnItemClick onItemClick) {
        //加载弹出层的布局
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.list_container1_pop_window_layout, null);
        //宽度和高度
        mContext.getWindowManager().getDefaultDisplay().getHeight();
        // Width comes from the display width, e.g. 1080 pixels gives a 360-pixel popup; height
        // wraps the list.
        int w = mContext.getWindowManager().getDefaultDisplay().getWidth();
        //设置弹出层的布局
        this.setContentView(contentView);
        /**设置宽高**/
        this.setWidth(w / 3);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        // Focusable plus outside-touchable lets a tap outside the popup dismiss it.
        this.setOutsideTouchable(true);
        //刷新状态
        this.update();
        //实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable();
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        RecyclerView mRecyclerContainerStyle = contentView.findViewById(R.id.recyclerView);
        mRecyclerContainerStyle.setLayoutManager(new LinearLayoutManager(mContext));
        ModListContainerStyle1PopupWindowAdapter adapter = new ModListContainerStyle1PopupWindowAdapter(mContext, datas);
        mRecyclerContainerStyle.setAdapter(adapter);
        mRecyclerContainerStyle.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        adapter.setOnItemClickListener(new ModListContainerStyle1PopupWindowAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                // The caller is notified before dismiss, so its handler runs while the popup is
                // still showing.
                onItemClick.OnClick(position);
                dismiss();
            }
        });
    }

    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            // Placed at offsets dip2px(8) and dip2px(58) from the top-right corner of the window
            // holding parent; a call while showing dismisses instead, so one button can open and
            // close it.
            this.showAtLocation(parent, Gravity.TOP | Gravity.RIGHT, Util.dip2px(8), Util.dip2px(58));
        } else {
            this.dismiss();
        }
    }

    public interface OnItemClick {
        void OnClick(int position);
    }
}
