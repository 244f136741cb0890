/*
 * Shows a list of toggleable actions whose label switches between two parallel string arrays,
 * depending on whether the row's position is stored in mLinkedList. Tapping a row adds its
 * position to the list or removes it, then redraws every row, so that list is the only selection
 * state. The item count comes from the list passed to the constructor, while each label is looked
 * up in the arrays by position.
 */
package com.zenbefen.android.factory.tuji.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;

import java.util.ArrayList;
import java.util.LinkedList;

public class EditStateAdapter extends RecyclerView.Adapter<EditStateAdapter.MyViewHolder> {
    protected ArrayList<String> mlist;
    /**
     * Positions of toggled rows, kept as decimal strings (the third row is "2"), in tap order; the
     * remove-then-add toggle in the click handler keeps out duplicates.
     */
    protected LinkedList<String> mLinkedList = new LinkedList<>();
    /**
     * Indexed by adapter position; shown when that position is in mLinkedList.
     */
    protected String[] mEditStateCheck = {"取消置顶","取消热门","取消轮播图","取消样式"};
    protected String[] mEditStateUnCheck = {"设置置顶","设置热门","设为轮播图","设置样式"};

    public EditStateAdapter(ArrayList<String> list) {
        this.mlist = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edit_state, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The untoggled label is set first so a recycled holder does not keep the toggled text of
        // the row it showed before.
        holder.tv_edit_state.setText(mEditStateUnCheck[position]);
        if (mLinkedList.size() > 0) {
            for (String s : mLinkedList) {
                if (TextUtils.equals(s,String.valueOf(position))){
                    holder.tv_edit_state.setText(mEditStateCheck[position]);
                }
            }
        }
        final int pos = position;
        Log.i("TAG", "final int position" + pos);
        holder.itemview.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // remove returns true when the position was present, so one call both tests and
                // untoggles; tapping row 1 twice first adds "1", then removes it.
                if (!mLinkedList.remove(String.valueOf(pos))) {
                    mLinkedList.add(String.valueOf(pos));
                }
                // A full refresh rebinds every row, so the tapped row picks its label from the
                // updated list.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        View itemview;
        TextView tv_edit_state;
        ImageView iv_edit_state;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.itemview = itemView;
            tv_edit_state = itemview.findViewById(R.id.tv_edit_state);
            iv_edit_state = itemview.findViewById(R.id.iv_edit_state);
        }
    }
}
