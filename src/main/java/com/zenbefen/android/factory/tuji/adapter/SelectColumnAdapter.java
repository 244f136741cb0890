/*
 * Renders SelectColumnBean rows with a selection icon, backgrounds rounded by list position, and
 * optional highlighting of a search term, while tracking selected IDs up to an optional cap. The
 * ID-list constructor seeds both selectedids and ids. clickEnter toggles an item in both lists,
 * swaps its icon in place and reports the change through OnItemClickListener.count. selectedids
 * decides the icon on each bind, while ids is what getIds hands out. setSearchText only stores the
 * term, so it affects rows bound afterwards.
 */
package com.zenbefen.android.factory.tuji.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.tuji.bean.SelectColumnBean;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectColumnAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {
    private Context mContext;
    private int color1 = 0xFFA7ABB1;
    private int color2 = 0xFF7BA4F9;
    /**
     * 选中的字符串ID
     */
    private List<String> selectedids = new ArrayList<>();
    /**
     * Kept in step with selectedids by clickEnter and clearSelect; returned as the live list by
     * getIds.
     */
    private List<String> ids = new ArrayList<>();

    private String searchText;

    private int maxCount = -1;//-1：无限制，

    /**
     * Notified with count(bean, checked) after every accepted toggle; a null listener is skipped.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void enter(SelectColumnBean bean);

        void count(SelectColumnBean bean, boolean isChecked);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public SelectColumnAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Each given ID goes into both lists, so those rows start selected; a null or empty list
     * selects nothing, and count becomes the cap checked in clickEnter.
     */
    public SelectColumnAdapter(Context context, ArrayList<String> id, int count) {
        super(context);
        this.mContext = context;
        this.maxCount = count;
        if (id != null && id.size() > 0) {
            for (int i = 0; i < id.size(); i++) {
                ids.add(id.get(i));
                selectedids.add(id.get(i));
            }
        }
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_column_item2, parent, false);
        RVBaseViewHolder holder = new RVBaseViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        final RVBaseViewHolder viewHolder = holder;
        // The bean is read at the holder's current adapter position and captured for the click
        // handlers set below.
        final SelectColumnBean b = (SelectColumnBean) items.get(viewHolder.getAdapterPosition());
        Log.i("TAG",b.toString());
        RelativeLayout mContent = (RelativeLayout) holder.retrieveView(R.id.content_rl);
        // The divider is made visible first because a recycled holder may have it hidden from an
        // end row.
        holder.setVisibility(R.id.column_bottom_line, View.VISIBLE);
        // A lone item gets the fully rounded background and no divider; otherwise the first row is
        // rounded on top, the last is rounded at the bottom with no divider, and the rest use the
        // middle background; three rows get top, middle, bottom.
        if (items.size() == 1) {
            mContent.setBackgroundDrawable(ThemeUtil.getDrawable(R.drawable.main_list_bg));
            holder.setVisibility(R.id.column_bottom_line, View.GONE);
        } else if (position == 0) {
            mContent.setBackgroundDrawable(ThemeUtil.getDrawable(R.drawable.main_list_top_round_bg));
        } else if (position == items.size() - 1) {
            holder.setVisibility(R.id.column_bottom_line, View.GONE);
            mContent.setBackgroundDrawable(ThemeUtil.getDrawable(R.drawable.main_list_bottom_round_bg));
        } else {
            mContent.setBackgroundDrawable(ThemeUtil.getDrawable(R.drawable.main_list_middle_round_bg));
        }
        if (selectedids.contains(b.getId())) {
            holder.setImageResource(R.id.column_iv, R.drawable.selection_selected);
        } else {
            holder.setImageResource(R.id.column_iv, R.drawable.selection_normal);
        }
        //1最后一级，0有子级
        if (TextUtils.equals("1",b.getIs_last())) {
            // The enter arrow is hidden only for "1"; any other value shows it.
            holder.setVisibility(R.id.column_enter, View.GONE);
        } else {
            holder.setVisibility(R.id.column_enter, View.VISIBLE);
        }
        holder.setVisibility(R.id.column_iv, View.VISIBLE);
        // "0" hides the selection icon but keeps its space (INVISIBLE); other values leave it
        // visible.
        if (TextUtils.equals("0", b.getIs_last())) {
            holder.setVisibility(R.id.column_iv, View.INVISIBLE);
        }
        LinearLayout hs_layout = (LinearLayout) holder.retrieveView(R.id.column_hs_layout);
        // Recycled holders still hold the text views added on their previous bind, so the layout
        // is emptied before rebuilding.
        hs_layout.removeAllViews();
        // While searching, a non-empty fname becomes its own label with the icon_more arrow,
        // placed before the name; each label is highlighted only if it contains the search term.
        if (!TextUtils.isEmpty(searchText)) {

            if (!TextUtils.isEmpty(b.getFname())) {
                // Starts empty; getHtmlText or the else branch fills it.
                TextView fname = getTextView(mContext, color1, true, "");
                String mfname = b.getFname();
                if (mfname.contains(searchText)) {
                    hs_layout.addView(getHtmlText(fname, b.getFname()));
                } else {
                    fname.setText(mfname);
                    hs_layout.addView(fname);
                }
            }
            TextView name = getTextView(mContext, color1, false, "");
            String mname = b.getName();
            if (mname.contains(searchText)) {
                hs_layout.addView(getHtmlText(name, mname));
            } else {
                name.setText(mname);
                hs_layout.addView(name);
            }
        } else {
            TextView name = getTextView(mContext, color1, false, b.getName());
            hs_layout.addView(name);
        }
        // The text area, the icon and the enter arrow all route to clickEnter with the holder and
        // bean captured at this bind.
        hs_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                clickEnter(viewHolder, b);
            }
        });
        holder.retrieveView(R.id.column_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickEnter(viewHolder, b);
            }
        });
        holder.setOnClickListener(R.id.column_enter, new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                clickEnter(viewHolder, b);
            }
        });
    }

    /**
     * Splits the text around the first match, e.g. "abcdef" with term "cd" gives index_1 2,
     * index_2 4, "ab" and "ef", then renders gray, blue, gray through Html font tags. Callers
     * check contains first, since indexOf gives -1 otherwise.
     */
    public TextView getHtmlText(TextView fname, String mfname) {
        int index_1 = mfname.indexOf(searchText);
        int index_2 = index_1 + searchText.length();
        String str_1 = mfname.substring(0, index_1);
        String str_2 = mfname.substring(index_2, mfname.length());
        LogUtil.e("字符串 : " + index_1 + " | " + str_1 + " | " + str_2);
        fname.setText(Html.fromHtml("<html><font color='" + "#A7ABB1" + "'>" + str_1 + "</font><font color='" + "#7BA4F9" + "'>" + searchText + "</font><font color='" + "#A7ABB1" + "'>" + str_2 + "</font></html>"));
        return fname;
    }

    /**
     * Toggles the bean's ID and updates the icon directly on the given holder, without a list
     * refresh.
     */
    private void clickEnter(final RVBaseViewHolder holder, final SelectColumnBean bean) {
        if (selectedids.contains(bean.getId())) {
            selectedids.remove(bean.getId());
            holder.setImageResource(R.id.column_iv, R.drawable.selection_normal);
            ids.remove(bean.getId());
            if (onItemClickListener != null) {
                onItemClickListener.count(bean, false);
            }
        } else {
            // The cap applies only when adding: with maxCount 3 and three IDs selected, a toast is
            // shown and nothing changes, with no callback.
            if (maxCount != -1 && selectedids.size() == maxCount) {
                CustomToast.showToast(mContext, "最多可选" + maxCount + "个栏目");
                return;
            }
            if (!selectedids.contains(bean.getId())) {
                selectedids.add(bean.getId());
            }
            holder.setImageResource(R.id.column_iv, R.drawable.selection_selected);
            ids.add(bean.getId());
            if (onItemClickListener != null) {
                onItemClickListener.count(bean, true);
            }
        }
    }

    /**
     * clear runs before each list is replaced, so a list obtained earlier from getIds is emptied
     * too. No refresh is triggered, so icons change only on the next bind.
     */
    public void clearSelect() {
        ids.clear();
        ids = new ArrayList<>();
        selectedids.clear();
        selectedids = new ArrayList<>();
    }

    public List<String> getIds() {
        return ids;
    }

    /**
     * Builds a 16-size label with 2dp side padding. isRight attaches icon_more as the right
     * compound drawable and passes the view to Util.setCompoundDrawables with 8dp and 12dp values;
     * otherwise every compound drawable is cleared.
     */
    public TextView getTextView(Context context, int color, boolean isRight, String text) {
        TextView mTv = Util.getNewTextView(context);
        mTv.setTextSize(16);
        mTv.setTextColor(color);
        mTv.setText(text);
        mTv.setPadding(Util.toDip(2), 0, Util.toDip(2), 0);
        if (isRight) {
            Resources resources = context.getResources();
            Drawable drawable = resources.getDrawable(R.drawable.icon_more);
            mTv.setCompoundDrawables(null, null, drawable, null);
            Util.setCompoundDrawables(mTv, Util.toDip(8), Util.toDip(12), 2);
        } else {
            mTv.setCompoundDrawables(null, null, null, null);
        }
        return mTv;
    }
}
