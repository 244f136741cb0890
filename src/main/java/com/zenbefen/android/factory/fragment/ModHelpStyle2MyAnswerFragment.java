/*
 * Shows a "my answers" screen: an expert header card above a two-page ViewPager with a
 * waiting-answer page and an answered page. getContentView inflates the views and creates both
 * child fragments with a shared Bundle carrying "sign". It also wires tab clicks and page swipes
 * to keep current_pos and the tab colors in step, then highlights tab 0. Header data is fetched
 * from "userInfo/m_member" when the fragment becomes visible or when a login, permission-failure
 * or answer_success event arrives, but only while a user token is set. The result is stored in
 * seekHelpBean and controls whether the header is shown and what it says. The event registration
 * made in getContentView is undone in onDestroy.
 */
package com.zenbefen.android.factory.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.ModHelpStyle2ViewPagerAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.SeekHelpBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modhelpstyle2.R;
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

public class ModHelpStyle2MyAnswerFragment extends BaseSimpleFragment {

    private LinearLayout help2_my_answer_expert_header_rl;//我是答题专家头部
    private CircleImageView help2_my_answer_expert_user_civ;//头像
    private TextView help2_my_answer_expert_name_tv;//专家名称
    private TextView help2_my_answer_expert_question_num_tv;//等待回答的问题数量

    private MyViewPager help2_my_answer_vp;//ViewPager
    private TextView help2_my_answer_wait_answer_tv;//待回答
    private TextView help2_my_answer_already_answer_tv;//已回答

    private ModHelpStyle2WaitAnswerFragment wait_answer_fragment;//待回答
    private ModHelpStyle2AlreadyAnswerFragment already_answer_fragment;//已回答

    private List<Fragment> fragmentList;
    /**
     * Index of the selected tab, 0 or 1. Tab clicks compare against it so that tapping the active
     * tab does nothing.
     */
    private int current_pos;
    /**
     * Set only by a valid header response; the header click listener reads its account id, avatar
     * and name from it.
     */
    private SeekHelpBean seekHelpBean;
    /**
     * Color for the active tab and the highlighted question count; defaults to #ef4c3d when the
     * config has none.
     */
    private int button_color;

    @Override
    protected View getContentView(LayoutInflater layoutInflater) {
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
        initView();
        initFragment();
        setListener();
        // Colors tab 0 as active to match the pager's first page.
        selectPos(0);
        // Re-applies the current visibility hint so that the header loads when the fragment is
        // created already visible, since the override below calls showHeaderView.
        setUserVisibleHint(getUserVisibleHint());
        EventUtil.getInstance().register(this);
        return mContentView;
    }

    /**
     * Each time the fragment becomes visible, the header data is fetched again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            showHeaderView();
        }
    }

    @Override // 如果登录成功会进行页面的刷新
    public void onEventMainThread(EventBean eventBean) {
        if (eventBean == null) return;
        switch (eventBean.action) {
            // Each of these events re-checks the token and then reloads or hides the header.
            case "AUTHORITY_PRMS_FAIL":
            case "AUTHORITY_LOGIN_SUCCESS":
            case "answer_success":
                showHeaderView();
                break;
        }
    }

    @Override // 注销广播
    public void onDestroy() {
        super.onDestroy();
        EventUtil.getInstance().unregister(this);
    }

    private void showHeaderView() {
        // Any exception is swallowed, so a failed header update leaves the screen unchanged.
        try {
            if (!Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
                getSeekHelpHeaderData();
            } else {
                // Without a token, the header is hidden and no request is made.
                Util.setVisibility(help2_my_answer_expert_header_rl, View.GONE);
            }
        } catch (Exception e) {

        }
    }

    private void initView() {
        mContentView = mLayoutInflater.inflate(R.layout.help2_my_answer_layout, null);
        help2_my_answer_expert_header_rl = (LinearLayout) mContentView.findViewById(R.id.help2_my_answer_expert_header_rl);
        help2_my_answer_expert_user_civ = (CircleImageView) mContentView.findViewById(R.id.help2_my_answer_expert_user_civ);
        help2_my_answer_expert_name_tv = (TextView) mContentView.findViewById(R.id.help2_my_answer_expert_name_tv);
        help2_my_answer_expert_question_num_tv = (TextView) mContentView.findViewById(R.id.help2_my_answer_expert_question_num_tv);
        help2_my_answer_vp = (MyViewPager) mContentView.findViewById(R.id.help2_my_answer_vp);
        help2_my_answer_wait_answer_tv = (TextView) mContentView.findViewById(R.id.help2_my_answer_wait_answer_tv);
        help2_my_answer_already_answer_tv = (TextView) mContentView.findViewById(R.id.help2_my_answer_already_answer_tv);
        button_color = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ef4c3d");
    }

    private void initFragment() {
        // Created lazily, then handed to the pager adapter with the waiting-answer page first and
        // the answered page second.
        if (fragmentList == null) {
            fragmentList = new ArrayList<>();
        }
        // One Bundle instance is shared by both child fragments and carries only "sign".
        Bundle bundle = new Bundle();
        bundle.putString("sign", sign);
        wait_answer_fragment = new ModHelpStyle2WaitAnswerFragment();
        already_answer_fragment = new ModHelpStyle2AlreadyAnswerFragment();
        wait_answer_fragment.setArguments(bundle);
        already_answer_fragment.setArguments(bundle);
        fragmentList.add(wait_answer_fragment);
        fragmentList.add(already_answer_fragment);
        ModHelpStyle2ViewPagerAdapter adapter = new ModHelpStyle2ViewPagerAdapter(getChildFragmentManager(), fragmentList);

        help2_my_answer_vp.setAdapter(adapter);
    }

    private void setListener() {
        help2_my_answer_wait_answer_tv.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Updates the position, the colors and the pager page. onPageSelected then sets
                // the same values again.
                if (current_pos != 0) {
                    current_pos = 0;
                    selectPos(0);
                    help2_my_answer_vp.setCurrentItem(0);
                }
            }
        });
        help2_my_answer_already_answer_tv.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (1 != current_pos) {
                    current_pos = 1;
                    selectPos(1);
                    help2_my_answer_vp.setCurrentItem(1);
                }
            }
        });
        // Opens the expert reply module built from sign, passing the account id, avatar URL and
        // name from seekHelpBean. The target module sign comes from the config key
        // "attrs/SendHelpToModuleSign".
        help2_my_answer_expert_header_rl.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                //跳转到专家回复模块
                Bundle bundle = new Bundle();
                bundle.putString("seekhelp_account_id", seekHelpBean.getSeekhelp_account_id());
                bundle.putString("url", seekHelpBean.getSeekhelp_avatar());
                bundle.putString("ExpertStr", seekHelpBean.getSeekhelp_name());
                Go2Util.goTo(mContext, Go2Util.join(sign, "ModHelpStyle2ExpertReply", null), "", ConfigureUtils.getMultiValue(module_data, "attrs/SendHelpToModuleSign", ""), bundle);
            }
        });
        help2_my_answer_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab colors in step when the user swipes instead of tapping.
                current_pos = position;
                selectPos(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The active tab gets button_color and the other tab gets #1A1A1A; positions other than 0 and
     * 1 change nothing.
     */
    private void selectPos(int pos) {
        switch (pos) {
            case 0:
                help2_my_answer_wait_answer_tv.setTextColor(button_color);
                help2_my_answer_already_answer_tv.setTextColor(ConfigureUtils.parseColor("#1A1A1A"));
                break;
            case 1:
                help2_my_answer_wait_answer_tv.setTextColor(ConfigureUtils.parseColor("#1A1A1A"));
                help2_my_answer_already_answer_tv.setTextColor(button_color);
                break;
        }
    }

    /**
     * 获取seekHelp首页的数据
     */
    private void getSeekHelpHeaderData() {

        // Built from the global api_map rather than this module's api_data.
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_member");

        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String bufferStr) {
                // Invalid responses are dropped, leaving the header as it was.
                if (ValidateHelper.isValidData(mActivity, bufferStr, false)) {
                    seekHelpBean = HelpUtil.getSeekHelpData(bufferStr);
                    setDataToView(seekHelpBean);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String bufferStr) {

            }
        });
    }

    private void setDataToView(SeekHelpBean seekHelpBean) {

        // 如果未开启我是答题专家，则隐藏header
        if (!seekHelpBean.is_seekhelp_show() || Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
            Util.setVisibility(help2_my_answer_expert_header_rl, View.GONE);
            return;
        }

        Util.setVisibility(help2_my_answer_expert_header_rl, View.VISIBLE);
        String content = "还有" + seekHelpBean.getSeekhelp_unreply_num() + "个问题在等你回答";
        SpannableString spannableString = new SpannableString(content);
        // The span colors the number that follows the two-character prefix "还有". For example, an
        // unreplied count of "12" gives "还有12个问题在等你回答", and characters 2 to 4 are colored.
        spannableString.setSpan(new ForegroundColorSpan(button_color), 2, 2 + seekHelpBean.getSeekhelp_unreply_num().length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        help2_my_answer_expert_question_num_tv.setText(spannableString);
        Util.setText(help2_my_answer_expert_name_tv, seekHelpBean.getSeekhelp_name());
        ImageLoaderUtil.loadingImgWithOutAnim(mContext, seekHelpBean.getSeekhelp_avatar(),
                help2_my_answer_expert_user_civ, R.drawable.help2_user_info_avatar,SizeUtils.dp2px(24),SizeUtils.dp2px(24));
    }

}
