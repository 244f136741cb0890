/*
 * Shows an answerer's "my answers" screen: a header card with the expert's avatar, name and count
 * of unanswered questions, above a two-page pager that holds the waiting list and the answered
 * list. getContentView finds the views, builds both child pages, wires the listeners, highlights
 * tab 0, then replays the visibility hint. The header is fetched from the member endpoint only
 * while a user token is set. It is fetched again when the fragment becomes visible and on
 * login-success, permission-failure or answer-submitted events. current_pos is shared by the two
 * tab click handlers and the pager listener, so the highlighted tab follows the page.
 */
package com.zenbefen.android.factory.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.adapter.ModHelpStyle3ViewPagerAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.SeekHelpBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.ui.views.viewpager.MyViewPager;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.HelpUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

public class ModHelpStyle3MyAnswerFragment extends BaseSimpleFragment {
    private LinearLayout help3_my_answer_expert_header_rl;
    private CircleImageView help3_my_answer_expert_user_civ;
    private TextView help3_my_answer_expert_question_num_tv;
    private TextView help3_my_answer_expert_name_tv;
    private MyViewPager help3_my_answer_vp;
    private TextView help3_my_answer_wait_answer_tv;
    private TextView help3_my_answer_already_answer_tv;

    /**
     * Set by the success callback in getSeekHelpHeaderData and read by the header click handler to
     * build the expert-reply bundle.
     */
    private SeekHelpBean seekHelpBean;
    /**
     * Resolved once in initView from the module's button background colour, with fallback #ef4c3d.
     * It marks the selected tab and the highlighted count in the header.
     */
    private int button_color;
    private List<Fragment> fragmentList;
    private ModHelpStyle3WaitAnswerFragment wait_answer_fragment;
    private ModHelpStyle3AlreadyAnswerFragment already_answer_fragment;

    //0:等待回答,1:已经回答
    private int current_pos = 0;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);

        // initView must run first, because initFragment and setListener use the views it finds.
        // selectPos(0) matches the pager's first page and the initial current_pos of 0.
        initView();
        initFragment();
        setListener();
        selectPos(0);
        // A hint delivered before the views existed could not fill the header, so the current hint
        // is replayed now that they are built.
        setUserVisibleHint(getUserVisibleHint());
        // Registered only after the views exist so event callbacks can reach them; onDestroy
        // undoes this.
        EventUtil.getInstance().register(this);
        return mContentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a change to visible reloads the header; hiding leaves it as it is.
        if (isVisibleToUser) {
            showHeaderView();
        }
    }

    @Override
    public void onEventMainThread(EventBean eventBean) {
        if (eventBean == null) {
            return;
        }
        // All three actions lead to the same header reload; any other action is ignored.
        switch (eventBean.action) {
            case "AUTHORITY_LOGIN_SUCCESS"://登录成功之后需要重新加载
            case "AUTHORITY_PRMS_FAIL":
            case "answer_success": //提交回答成功之后刷新
                showHeaderView();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtil.getInstance().unregister(this);
    }

    /**
     * With a token, the header is fetched and setDataToView decides whether it shows; without one
     * it is hidden. Any exception is swallowed and the header keeps its previous state.
     */
    private void showHeaderView() {
        try {
            if (!Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
                getSeekHelpHeaderData();
            } else {
                Util.setVisibility(help3_my_answer_expert_header_rl, View.GONE);
            }
        } catch (Exception e) {
        }
    }

    private void initView() {
        // Inflated without a parent; this root is what getContentView returns.
        mContentView = mLayoutInflater.inflate(R.layout.help3_my_answer_layout, null);
        help3_my_answer_expert_header_rl = mContentView.findViewById(R.id.help3_my_answer_expert_header_rl);
        help3_my_answer_expert_user_civ = mContentView.findViewById(R.id.help3_my_answer_expert_user_civ);
        help3_my_answer_expert_name_tv = mContentView.findViewById(R.id.help3_my_answer_expert_name_tv);
        help3_my_answer_expert_question_num_tv = mContentView.findViewById(R.id.help3_my_answer_expert_question_num_tv);
        help3_my_answer_vp = mContentView.findViewById(R.id.help3_my_answer_vp);
        help3_my_answer_wait_answer_tv = mContentView.findViewById(R.id.help3_my_answer_wait_answer_tv);
        help3_my_answer_already_answer_tv = mContentView.findViewById(R.id.help3_my_answer_already_answer_tv);
        button_color = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ef4c3d");
    }

    /**
     * Both pages get the same Bundle carrying this fragment's sign. The order they are added sets
     * the page indexes, 0 for waiting and 1 for answered, which selectPos and current_pos rely on.
     */
    private void initFragment() {
        if (fragmentList == null) {
            fragmentList = new ArrayList<>();
        }
        Bundle bundle = new Bundle();
        bundle.putString("sign", sign);
        wait_answer_fragment = new ModHelpStyle3WaitAnswerFragment();
        already_answer_fragment = new ModHelpStyle3AlreadyAnswerFragment();
        wait_answer_fragment.setArguments(bundle);
        already_answer_fragment.setArguments(bundle);
        fragmentList.add(wait_answer_fragment);
        fragmentList.add(already_answer_fragment);
        // The child fragment manager ties the two pages to this fragment's lifecycle rather than
        // to the activity's.
        ModHelpStyle3ViewPagerAdapter adapter = new ModHelpStyle3ViewPagerAdapter(getChildFragmentManager(), fragmentList);
        help3_my_answer_vp.setAdapter(adapter);
    }


    private void setListener() {
        help3_my_answer_wait_answer_tv.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View mView) {
                // A tap on the tab already selected returns early. Otherwise setCurrentItem also
                // fires onPageSelected, which repeats the same current_pos and colour update.
                if (current_pos == 0) {
                    return;
                }
                current_pos = 0;
                selectPos(0);
                help3_my_answer_vp.setCurrentItem(0);
            }
        });
        help3_my_answer_already_answer_tv.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View mView) {
                if (1 == current_pos) {
                    return;
                }
                current_pos = 1;
                selectPos(1);
                help3_my_answer_vp.setCurrentItem(1);
            }
        });
        // Opens the expert-reply page for the expert in seekHelpBean, passing the account id,
        // avatar URL and name. The target joins this sign with "ModHelpStyle3ExpertReply", and the
        // module sign comes from the SendHelpToModuleSign attribute, empty if unset.
        help3_my_answer_expert_header_rl.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("seekhelp_account_id", seekHelpBean.getSeekhelp_account_id());
                bundle.putString("url", seekHelpBean.getSeekhelp_avatar());
                bundle.putString("ExpertStr", seekHelpBean.getSeekhelp_name());
                String target = Go2Util.join(sign, "ModHelpStyle3ExpertReply", null);
                Go2Util.goTo(mContext, target, "", ConfigureUtils.getMultiValue(module_data, "attrs/SendHelpToModuleSign", ""), bundle);
            }
        });

        help3_my_answer_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Swipes and tab taps both end here, which keeps current_pos and the tab colours
                // in step.
                current_pos = i;
                selectPos(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * The selected tab gets button_color and the other gets #1A1A1A. Any position other than 0 or
     * 1 changes nothing.
     */
    private void selectPos(int position) {
        switch (position) {
            case 0://等待我回答
                help3_my_answer_wait_answer_tv.setTextColor(button_color);
                help3_my_answer_already_answer_tv.setTextColor(ConfigureUtils.parseColor("#1A1A1A"));
                break;
            case 1: //已经回答
                help3_my_answer_wait_answer_tv.setTextColor(ConfigureUtils.parseColor("#1A1A1A"));
                help3_my_answer_already_answer_tv.setTextColor(button_color);
                break;
        }
    }

    /**
     * 获取用户信息
     */
    private void getSeekHelpHeaderData() {
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_member");
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String s) {
                // An invalid response is dropped silently, and the error listener below also does
                // nothing, so a failed fetch leaves the header unchanged.
                if (!ValidateHelper.isValidData(mActivity, s, false)) {
                    return;
                }
                seekHelpBean = HelpUtil.getSeekHelpData(s);
                setDataToView(seekHelpBean);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String s) {

            }
        });
    }

    /**
     * 设置信息
     */
    private void setDataToView(SeekHelpBean bean) {
        // The token is checked again when the response arrives. If either check fails, the header
        // is hidden.
        if (bean.is_seekhelp_show() && !Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
            Util.setVisibility(help3_my_answer_expert_header_rl, View.VISIBLE);
            String str = "还有" + bean.getSeekhelp_unreply_num() + "个问题在等你回答";
            SpannableString spannableString = new SpannableString(str);
            // The span starts at index 2, right after the two-character prefix, and is as long as
            // the count string. For example, a count of "12" builds "还有12个问题在等你回答" and colours
            // indexes 2 to 3.
            spannableString.setSpan(new ForegroundColorSpan(button_color), 2, bean.getSeekhelp_unreply_num().length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            help3_my_answer_expert_question_num_tv.setText(spannableString);
            Util.setText(help3_my_answer_expert_name_tv, bean.getSeekhelp_name());
            // The avatar is loaded at 24dp square, with the default avatar drawable as
            // placeholder.
            ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean.getSeekhelp_avatar(), help3_my_answer_expert_user_civ, R.drawable.help3_user_info_avatar, SizeUtils.dp2px(24), SizeUtils.dp2px(24));
        } else {
            Util.setVisibility(help3_my_answer_expert_header_rl, View.GONE);
        }
    }
}
