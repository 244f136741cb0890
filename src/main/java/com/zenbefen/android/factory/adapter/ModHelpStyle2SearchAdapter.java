/*
 * Binds an alphabetical list of HelpAccountBean accounts, each row showing a name and an avatar. A
 * letter heading appears only where the first character differs from the row above. A click hands
 * the row's bean back through the GoBackListener set with setGoBackListener, so the caller decides
 * what picking an account does.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.HelpAccountBean;
import com.zenbefen.android.factory.modhelpstyle2.R;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.util.SizeUtils;

public class ModHelpStyle2SearchAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {
    private GoBackListener goBackListener;
    public ModHelpStyle2SearchAdapter( Context context) {
        super(context);
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public int getAdapterItemViewType(int position) {
        return super.getAdapterItemViewType(position);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.help2_search_list_item, parent, false);
        return new RVBaseViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, final int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        if (items == null || items.size() <= position) {
            return;
        }
        // The heading check assumes items are ordered by first character; unsorted data would
        // repeat the same letter heading several times.
        final HelpAccountBean bean = (HelpAccountBean) items.get(position);
        String cur_first_char = bean.getFirstchar();
        String preview_first_char = "";
        // The first row is compared with an empty string, so its heading shows whenever its first
        // character is non-empty.
        if (position -1 >= 0){
            preview_first_char = ((HelpAccountBean)items.get(position - 1)).getFirstchar();
        }

        if (cur_first_char.equals(preview_first_char)){
            holder.setVisibility(R.id.help2_search_index_tv,View.GONE);
        }else{
            holder.setVisibility(R.id.help2_search_index_tv,View.VISIBLE);
            holder.setTextView(R.id.help2_search_index_tv, cur_first_char);
        }

        holder.setTextView(R.id.help2_search_name_tv,bean.getName());
        // 头像
        holder.setImageView(R.id.help2_search_user_photo_civ, bean.getAvatar(), SizeUtils.dp2px(24f), SizeUtils.dp2px(24f),R.drawable.help2_user_info_avatar);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, clicks are ignored.
                if (goBackListener != null){
                    goBackListener.goBack(bean);
                }
            }
        });
    }

    public void setGoBackListener(GoBackListener goBackListener) {
        this.goBackListener = goBackListener;
    }

    /**
     * Callback that receives the account bean of the tapped row.
     */
    public interface GoBackListener{
        void goBack(HelpAccountBean bean);
    }
}
