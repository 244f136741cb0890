/*
 * Binds questions waiting for action, in one of two modes fixed at construction: WAIT_ANSWER or
 * WAIT_REPLY. Each row shows avatar, title, asker and ask date. The mode changes only the title,
 * which in WAIT_ANSWER mode is prefixed with the addressed account. Tapping a row opens the detail
 * module under this module's sign with the question id.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.HelpListDetailBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.SizeUtils;

import java.util.Map;

public class ModHelpStyle3WaitAnswerAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {
    /**
     * Mode values for the flag constructor argument, matched by the title switch in
     * onBindViewHolder.
     */
    public static final int WAIT_ANSWER = 0;
    public static final int WAIT_REPLY = 1;

    private Context mContext;
    private String sign;//模块sign
    private int type;//0：待回答 1：待回复

    public ModHelpStyle3WaitAnswerAdapter(Context context, Map<String, String> modMap, int flag) {
        super(context);
        this.type = flag;
        this.mContext = context;
        // Module sign from the map's uniqueid key, used to build the detail route on click.
        sign = ConfigureUtils.getMultiValue(modMap, "uniqueid", "");
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean attachToRoot) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.help3_wait_answer_list_item, parent, false);
        RVBaseViewHolder holder = new RVBaseViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        if (items != null && items.size() > position) {
            final HelpListDetailBean helpListDetailBean = (HelpListDetailBean) items.get(position);

            //头像
            holder.setImageView(R.id.help3_wait_answer_user_civ, helpListDetailBean.getMember_avatar(), SizeUtils.dp2px(20), SizeUtils.dp2px(20), R.drawable.help3_user_info_avatar);

            // 标题
            switch (type) {
                case WAIT_ANSWER:
                    // With an account name the title reads "@name title", e.g. account ops and
                    // title Help becomes "@ops Help"; without one the plain title is shown.
                    if(Util.isEmpty(helpListDetailBean.getAccount_name())){
                        holder.setTextView(R.id.help3_wait_answer_title_tv, helpListDetailBean.getTitle());
                    }else {
                        holder.setTextView(R.id.help3_wait_answer_title_tv, "@" + helpListDetailBean.getAccount_name() + " " + helpListDetailBean.getTitle());
                    }
                    break;
                case WAIT_REPLY:
                    holder.setTextView(R.id.help3_wait_answer_title_tv, helpListDetailBean.getTitle());
                    break;
            }

            //提问人
            holder.setTextView(R.id.help3_wait_answer_name_tv, helpListDetailBean.getMember_name());

            //提问时间
            if (!Util.isEmpty(helpListDetailBean.getCreate_time())) {
                // create_time is in seconds; the appended "000" converts it to milliseconds before
                // formatting as year-month-day, and an empty value blanks the field so a recycled
                // row keeps no old date.
                holder.setTextView(R.id.help3_wait_answer_time_tv, DataConvertUtil.getRefrshTime(ConvertUtils.toLong(helpListDetailBean.getCreate_time() + "000"), "yyyy-MM-dd"));
            } else {
                holder.setTextView(R.id.help3_wait_answer_time_tv, "");
            }

            //点击事件

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the dynamic and hot list, only the id is passed; no statistics labels
                    // are added.
                    Bundle bundle = new Bundle();
                    bundle.putString("id",helpListDetailBean.getId());
                    Go2Util.goTo(mContext,Go2Util.join(sign,"ModHelpStyle3Detail",null),"","",bundle);
                }
            });

        }
    }

    @Override
    public int getAdapterItemViewType(int position) {
        // Each position reports its own view type number, so rows 0, 1 and 2 get types 0, 1 and 2.
        return position;
    }
}
