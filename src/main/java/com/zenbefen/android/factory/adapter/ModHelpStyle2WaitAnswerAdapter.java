/*
 * Binds question rows of HelpListDetailBean showing avatar, title, member name and creation date.
 * The mode is fixed at construction: WAIT_ANSWER puts the account name in front of the title, and
 * WAIT_REPLY shows the plain title. Tapping a row opens the detail page built from the module
 * uniqueid and passes the row id in a Bundle.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.HelpListDetailBean;
import com.zenbefen.android.factory.modhelpstyle2.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.SizeUtils;

import java.util.Map;

public class ModHelpStyle2WaitAnswerAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {
    /**
     * Mode values for the constructor's type argument; any other value sets no title at all.
     */
    public static final int WAIT_ANSWER = 0;
    public static final int WAIT_REPLY = 1;
    private int type;
    private Context mContext;
    private String sign;
    public ModHelpStyle2WaitAnswerAdapter(Context context, Map<String, String> module_data,int type) {
        super(context);
        this.type = type;
        mContext = context;
        sign = ConfigureUtils.getMultiValue(module_data, "uniqueid","");
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    /**
     * Returns the position itself, so every row gets a distinct type code, while
     * onCreateViewHolder ignores viewType and always inflates the same layout.
     */
    @Override
    public int getAdapterItemViewType(int position) {
        return position;
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.help2_wait_answer_list_item, parent, false);
        return new RVBaseViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        if (items == null || items.size() <= position) {
            return;
        }

        final HelpListDetailBean helpListDetailBean = (HelpListDetailBean) items.get(position);

        holder.setImageView(R.id.help2_wait_answer_user_civ,helpListDetailBean.getMember_avatar(), SizeUtils.dp2px(20), SizeUtils.dp2px(20),R.drawable.help2_user_info_avatar);

        switch (type){
            case WAIT_ANSWER:
                // With an account name, such as "abc" with title "Q", the title becomes "@abc Q";
                // a blank name shows the plain title.
                if (Util.isEmpty(helpListDetailBean.getAccount_name())){
                    holder.setTextView(R.id.help2_wait_answer_title_tv, helpListDetailBean.getTitle());
                }else{
                    holder.setTextView(R.id.help2_wait_answer_title_tv, "@" + helpListDetailBean.getAccount_name() + " " + helpListDetailBean.getTitle());
                }
                break;
            case WAIT_REPLY:
                holder.setTextView(R.id.help2_wait_answer_title_tv, helpListDetailBean.getTitle());
                break;
        }

        holder.setTextView(R.id.help2_wait_answer_name_tv,helpListDetailBean.getMember_name());

        if (!Util.isEmpty(helpListDetailBean.getCreate_time())) {
            // create_time is taken as seconds and turned into milliseconds by appending "000"
            // ("1700" becomes 1700000) before it is formatted.
            holder.setTextView(R.id.help2_wait_answer_time_tv, DataConvertUtil.getRefrshTime(ConvertUtils.toLong(helpListDetailBean.getCreate_time() + "000"), "yyyy-MM-dd"));
        } else {
            holder.setTextView(R.id.help2_wait_answer_time_tv, "");
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Only the id is passed, with no statistics labels, unlike the hot list.
                bundle.putString("id", helpListDetailBean.getId());
                Go2Util.goTo(mContext, Go2Util.join(sign, "ModHelpStyle2Detail", null), "", "", bundle);
            }
        });

    }
}
