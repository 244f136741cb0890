/*
 * Lists options, each with a title and a checkbox; a tap on a row or its checkbox selects that
 * option alone. reset selects the first option, and complete joins the parameter values of the
 * selected options. Every change redraws through update, which posts a full refresh 50 ms later on
 * the handler from Util.getHandler.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.VideoSelectorDialogBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVSimpleBaseAdapter;

public class VideoSelectorDialogAdapter extends RVSimpleBaseAdapter<RVBaseViewHolder> {
    private Context context;
    private boolean multiple;

    public VideoSelectorDialogAdapter(Context context, boolean multiple) {
        super(context);
        this.context = context;
        this.multiple = multiple;
    }

    public void update() {
        // The refresh runs 50 ms later on the handler rather than at once, and each call within
        // that time posts its own refresh.
        Util.getHandler(context).postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        }, 50);
    }

    @Override
    protected RVBaseViewHolder createHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.video_list_selection_item, parent, false);
        return new RVBaseViewHolder(convertView);
    }

    @Override
    protected void bindHolder(RVBaseViewHolder holder, final int position) {
        final VideoSelectorDialogBean bean = (VideoSelectorDialogBean) items.get(position);
        holder.setTextView(R.id.selection_title, bean.getTitle());
        CheckBox checkBox = (CheckBox) holder.retrieveView(R.id.selection_checkbox);
        // The checkbox is set from the bean on every bind, since a recycled view keeps the checked
        // state of its previous item.
        if (bean.isSelected()) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        checkBox.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The tapped position becomes the only selected bean, so tapping index 2 of 4
                // leaves only index 2 selected. The row listener below runs the same loop, so
                // either tap gives the same result.
                for (int i = 0; i < items.size(); i++) {
                    if (i == position) {
                        ((VideoSelectorDialogBean) items.get(i)).setSelected(true);
                    } else {
                        ((VideoSelectorDialogBean) items.get(i)).setSelected(false);
                    }
                }
                update();
            }
        });
        holder.itemView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                for (int i = 0; i < items.size(); i++) {
                    if (i == position) {
                        ((VideoSelectorDialogBean) items.get(i)).setSelected(true);
                    } else {
                        ((VideoSelectorDialogBean) items.get(i)).setSelected(false);
                    }
                }
                update();
            }
        });
    }

    /**
     * Selects the first option and clears the rest; with an empty list nothing changes, but a
     * refresh is still posted.
     */
    public void reset() {
        for (int i = 0; i < items.size(); i++) {
            VideoSelectorDialogBean bean = (VideoSelectorDialogBean) items.get(i);
            if (i == 0) {
                bean.setSelected(true);
            } else {
                bean.setSelected(false);
            }
        }
        update();
    }

    /**
     * Concatenates getParamValue of every selected bean in list order and returns "" when none is
     * selected. After a tap or reset, the result is just the one selected value.
     */
    public String complete() {
        String ret = "";
        for (int i = 0; i < items.size(); i++) {
            VideoSelectorDialogBean bean = (VideoSelectorDialogBean) items.get(i);
            if (bean.isSelected()) {
                ret += bean.getParamValue();
            }
        }
        return ret;
    }
}
