/*
 * Binds a list of accounts, each row showing name and avatar under a letter header that appears
 * above the first account of each firstchar group. The tapped account is handed back through
 * GoBackListener.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.HelpAccountBean;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.util.SizeUtils;

public class ModHelpStyle3SearchAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {
    /**
     * Receives the tapped account; while unset, taps do nothing.
     */
    private GoBackListener goBackListener;

    public ModHelpStyle3SearchAdapter(Context mContext) {
        super(mContext);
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
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean attachToRoot) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.help3_search_list_item, parent, false);
        RVBaseViewHolder holder = new RVBaseViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        if (items != null && items.size() > position) {
            final HelpAccountBean helpAccountBean = (HelpAccountBean) items.get(position);
            //索引
            String firstchar = helpAccountBean.getFirstchar();
            // The header appears only when firstchar differs from the previous row's, so items
            // must be sorted by firstchar to get one header per group; for firstchars A, A, B the
            // header shows at rows 0 and 2. Row 0 has no previous row, so it normally shows its
            // header.
            String lastFirstchar = position-1>=0?((HelpAccountBean)items.get(position-1)).getFirstchar():"";
            if(firstchar.equals(lastFirstchar)){
                // GONE rather than INVISIBLE removes the header's space, so rows in a group sit
                // directly under each other.
                holder.setVisibility(R.id.help3_search_index_tv,View.GONE);
            }else{
                holder.setVisibility(R.id.help3_search_index_tv,View.VISIBLE);
                holder.setTextView(R.id.help3_search_index_tv,firstchar);
            }
            //姓名
            holder.setTextView(R.id.help3_search_name_tv,helpAccountBean.getName());
            //头像
            holder.setImageView(R.id.help3_search_user_photo_civ,helpAccountBean.getAvatar(), SizeUtils.dp2px(24), SizeUtils.dp2px(24), R.drawable.help3_user_info_avatar);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(goBackListener != null){
                        goBackListener.goBack(helpAccountBean);
                    }
                }
            });
        }
    }

    public void setGoBackListener(GoBackListener goBackListener){
        this.goBackListener = goBackListener;
    }

    /**
     * Callback that passes the chosen account back to whoever registered it on the adapter.
     */
    public interface GoBackListener{
        void goBack(HelpAccountBean helpAccountBean);
    }
}
