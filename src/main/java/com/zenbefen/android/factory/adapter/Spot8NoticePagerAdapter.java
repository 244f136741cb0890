/*
 * Feeds a ViewPager carousel of upcoming live notices. It reports 40 times the list size as its
 * count and maps each position back by modulo, so the pages repeat. Page views removed in
 * destroyItem go into mViewCache and are rebound in instantiateItem. Each page runs a
 * CountDownTimer, stored in timers and keyed by its time view, until the notice starts. A reminder
 * button toggles a server-side reminder through setSpotNoticeRemind and NoticeRemindListener, and
 * requires a login first. Countdown end, login success and reminder changes each post
 * "ModSpotRefreshList" under sign. The owner must call cancelAllTimer to stop the countdowns.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.SpotBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.SpotUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.ShapeUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Spot8NoticePagerAdapter extends PagerAdapter {
    private Context mContext;
    /**
     * Holds views removed by destroyItem; instantiateItem takes from the front before inflating
     * new ones.
     */
    private LinkedList<View> mViewCache;
    private ArrayList<SpotBean> noticeList;
    private LayoutInflater mLayoutInflater;
    private int width;
    private int height;
    private Drawable subscribeOn;
    private Drawable subscribeOFF;
    private String sign;
    private int mainColor;
    protected Map<String, String> module_data;
    protected Map<String, String> api_data;
    /**
     * Seconds until the notice starts. The field is overwritten on every instantiateItem call and
     * only read within that call.
     */
    private double time;
    /**
     * Keyed by the hashCode of a page's time TextView, so rebinding a recycled view can find and
     * cancel that view's previous countdown.
     */
    private SparseArray<CountDownTimer> timers;

    public Spot8NoticePagerAdapter(Context mContext, String sign, ArrayList<SpotBean> data) {
        this.mContext = mContext;
        this.sign = sign;
        noticeList = data;
        width = Variable.WIDTH;
        height = (int) (width * 0.56);
        timers = new SparseArray<>();
        mViewCache = new LinkedList<>();
        mLayoutInflater = LayoutInflater.from(mContext);
        module_data = ConfigureUtils.getModuleData(sign);
        // Stays null when the module has no configuration; the reminder URL is then looked up from
        // a null map.
        api_data = module_data != null ? ConfigureUtils.toMap(module_data.get("api")) : null;
        mainColor = ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/colorScheme", "#FD5056");
        // A configured color of -1 or 0 falls back to the fixed default red, 0xFFFD5056.
        if(mainColor == -1 || mainColor == 0){
            mainColor = 0xFFFD5056;
        }
        // One background uses the theme color for the "remind" state and the other uses grey for
        // the "reminded" state. Both are built from 12dp and 1dp measures and are shared by every
        // page.
        subscribeOn = ShapeUtil.getDrawable(Util.dip2px(12), 0, Util.dip2px(1), mainColor);
        subscribeOFF = ShapeUtil.getDrawable(Util.dip2px(12), 0, Util.dip2px(1), 0xFFB7B7B7);
    }

    public void clearData() {
        if (noticeList == null) {
            return;
        }
        noticeList.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the list given at construction; a null argument is ignored.
     */
    public void appendData(ArrayList list) {
        if (list == null) {
            return;
        }
        noticeList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Multiplying by 40 makes the pager look endless. With 3 notices it reports 120 pages, and
        // page 7 shows notice 7 % 3 = 1.
        return noticeList == null ? 0 : noticeList.size() * 40;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and rebuild every page after
        // notifyDataSetChanged, so cleared or appended notices are rebound.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        // With no notices, no page is built and nothing is added to the container.
        if (noticeList == null || noticeList.size() == 0) {
            return null;
        }
        View view;
        ViewHolder holder;
        if (mViewCache.size() == 0) {
            // Inflated without a parent because the view is added to the container explicitly at
            // the end of this method.
            view = mLayoutInflater.inflate(R.layout.spot8_notice_item_layout, null, false);
            holder = new ViewHolder();
            holder.mSpot8_notice_item_img = (RoundedImageView) view.findViewById(R.id.spot8_notice_item_img);

            holder.spot8_notice_sort_item_subscribe_action = (TextView) view.findViewById(R.id.spot8_notice_sort_item_subscribe_action);
            holder.spot8_notice_sort_item_subscribe_action_parent = (RelativeLayout) view.findViewById(R.id.spot8_notice_sort_item_subscribe_action_parent);
            holder.spot8_notice_sort_item_subscribe_loading = view.findViewById(R.id.spot8_notice_sort_item_subscribe_loading);

            holder.mSpot8_notice_item_title = (TextView) view.findViewById(R.id.spot8_notice_item_title);
            holder.mSpot8_notice_item_time = (TextView) view.findViewById(R.id.spot8_notice_item_time);

            ViewGroup.LayoutParams params = holder.mSpot8_notice_item_img.getLayoutParams();
            if (params != null) {
                params.width = width;
                params.height = height;
                holder.mSpot8_notice_item_img.setLayoutParams(params);
            }
            view.setTag(holder);
        } else {
            // A cached view keeps its ViewHolder in its tag, so the view lookups are skipped on
            // reuse.
            view = mViewCache.removeFirst();
            holder = (ViewHolder) view.getTag();
        }
        final ViewHolder finalViewHolder = holder;
        // Maps the inflated pager position back into the real list; see getCount.
        int pagerPosition=position%noticeList.size();
        final SpotBean spotBean = noticeList.get(pagerPosition);
        SpotUtil.loadImage(mContext, spotBean.getIndexPic(), holder.mSpot8_notice_item_img, width,
                height, 0);
        if (!Util.isEmpty(spotBean.getTitle())) {
            // The same run of spaces is written with or without a title, so the text starts at the
            // same offset either way.
            holder.mSpot8_notice_item_title.setText("              " + spotBean.getTitle());
        } else {
            holder.mSpot8_notice_item_title.setText("              ");
        }
        String start_time = spotBean.getStart_time();
        // start_time is parsed as whole seconds and compared against the current epoch seconds.
        // For example, a start 90 seconds ahead gives time = 90 and a 90,000 ms countdown. A null
        // or non-numeric start time throws here.
        time = Long.parseLong(start_time) - System.currentTimeMillis() / 1000;
        // The label is set before the sign check, so the initial remaining time is written even
        // when the view is about to be hidden.
        holder.mSpot8_notice_item_time.setText(mContext.getResources().
                getString(R.string.spot8_notice_time, DataConvertUtil.getTimeByLong((long) (time * 1000))));
        if (time > 0) {
            Util.setVisibility(holder.mSpot8_notice_item_time,View.VISIBLE);
            // Cancels any countdown still running on this TextView from its previous binding
            // before a new one is started.
            CountDownTimer timer = timers.get(holder.mSpot8_notice_item_time.hashCode());
            if (timer != null) {
                timer.cancel();
            }
            // The tag records which notice this TextView now shows. onTick writes only while the
            // tag still equals this notice's start time, so a timer from an earlier binding cannot
            // overwrite the text.
            holder.mSpot8_notice_item_time.setTag(spotBean.getStart_time());
            // Ticks once per second; millisUntilFinished is formatted through the same string
            // resource as the initial label.
            CountDownTimer timer1 = new CountDownTimer((long) (time * 1000), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    String start_time = (String) finalViewHolder.mSpot8_notice_item_time.getTag();
                    if (TextUtils.equals(spotBean.getStart_time(), start_time)) {
                        finalViewHolder.mSpot8_notice_item_time.setText(mContext.getResources().
                                getString(R.string.spot8_notice_time, DataConvertUtil.getTimeByLong(millisUntilFinished)));
                    }
                }

                @Override
                public void onFinish() {
                    // When the countdown ends, the owning list is asked to refresh under this
                    // module's sign.
                    EventUtil.getInstance().post(sign, "ModSpotRefreshList",true);
                }
            }.start();
            // Replaces the map entry for this TextView, so only the newest timer per view is kept.
            timers.put(holder.mSpot8_notice_item_time.hashCode(), timer1);
        } else {
            // A notice that has already started, or starts now, shows no countdown.
            Util.setVisibility(holder.mSpot8_notice_item_time,View.GONE);
        }


        final TextView spot8_notice_sort_item_subscribe_action = holder.spot8_notice_sort_item_subscribe_action;
        final RelativeLayout spot8_notice_sort_item_subscribe_action_parent = holder.spot8_notice_sort_item_subscribe_action_parent;//订阅按钮的外层，为背景drawable标签
        final View spot8_notice_sort_item_subscribe_loading = holder.spot8_notice_sort_item_subscribe_loading;

        // is_open_remind == 1 means a reminder is already set. It is drawn as grey "reminded"
        // text; otherwise the theme-colored "remind" button is shown.
        if(spotBean.getIs_open_remind() ==1){
            spot8_notice_sort_item_subscribe_action.setText(ResourceUtils.getString(R.string.spot8_notice_remind_action1));//已预约
            spot8_notice_sort_item_subscribe_action.setTextColor(0xFFB7B7B7);
            spot8_notice_sort_item_subscribe_action_parent.setBackground(subscribeOFF);

        }else {
            spot8_notice_sort_item_subscribe_action.setText(ResourceUtils.getString(R.string.spot8_notice_remind_action0));//预约
            spot8_notice_sort_item_subscribe_action.setTextColor(mainColor);
            spot8_notice_sort_item_subscribe_action_parent.setBackground(subscribeOn);

        }
        // The tag holds the current reminder state as a Boolean; the click handler reads it to
        // decide which operation to send.
        spot8_notice_sort_item_subscribe_action.setTag(spotBean.getIs_open_remind() ==1 ? true : false);
        spot8_notice_sort_item_subscribe_action.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(final View v) {
                // Without a user token, a toast is shown and login is started; a successful login
                // triggers a list refresh instead of toggling the reminder.
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    CustomToast.showToast(mContext, R.string.spot_live_login, 100);
                    LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                        @Override
                        public void onLoginSuccess(Context c) {
                            EventUtil.getInstance().post(sign, "ModSpotRefreshList",true);
                        }
                    });
                } else {
                    // The spinner replaces the button until setRemindStatue or failed restores the
                    // button's visibility.
                    spot8_notice_sort_item_subscribe_loading.setVisibility(View.VISIBLE);
                    spot8_notice_sort_item_subscribe_action.setVisibility(View.INVISIBLE);
                    // Sends the current state from the tag; setSpotNoticeRemind requests the
                    // opposite state from the server.
                    setSpotNoticeRemind(spotBean.getId(), (Boolean) v.getTag(), spotBean.getStart_time(),
                            new NoticeRemindListener() {
                                @Override
                                public void setRemindStatue(boolean statue) {
                                    // Stores the new state in the tag so the next tap sends the
                                    // opposite operation.
                                    v.setTag(statue);
                                    if (statue) {
                                        spot8_notice_sort_item_subscribe_action.setText(ResourceUtils.getString(R.string.spot8_notice_remind_action1));
                                        spot8_notice_sort_item_subscribe_action.setTextColor(0xFFB7B7B7);
                                        spot8_notice_sort_item_subscribe_action_parent.setBackground(subscribeOFF);
                                    } else {
                                        spot8_notice_sort_item_subscribe_action.setText(ResourceUtils.getString(R.string.spot8_notice_remind_action0));
                                        spot8_notice_sort_item_subscribe_action.setTextColor(mainColor);
                                        spot8_notice_sort_item_subscribe_action_parent.setBackground(subscribeOn);
                                    }
                                    EventUtil.getInstance().post(sign, "ModSpotRefreshList",true);
                                    spot8_notice_sort_item_subscribe_loading.setVisibility(View.GONE);
                                    spot8_notice_sort_item_subscribe_action.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void failed() {
                                    // On failure only the visibility is restored, leaving the tag,
                                    // text and background unchanged.
                                    spot8_notice_sort_item_subscribe_loading.setVisibility(View.GONE);
                                    spot8_notice_sort_item_subscribe_action.setVisibility(View.VISIBLE);
                                }
                            });
                }

            }
        });


        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        LogUtil.d("spot", "destroyItem " + position);
        // The page object is the view itself (see isViewFromObject), so it can be removed directly
        // and cached for reuse.
        View view = (View) object;
        container.removeView(view);
        mViewCache.add(view);
    }

    public final class ViewHolder {
        public RoundedImageView mSpot8_notice_item_img;
        public TextView mSpot8_notice_item_title;
        public TextView spot8_notice_sort_item_subscribe_action;
        public RelativeLayout spot8_notice_sort_item_subscribe_action_parent;
        public TextView mSpot8_notice_item_time;
        public View spot8_notice_sort_item_subscribe_loading;
    }

    /**
     * Cancels every countdown but leaves the entries in the map.
     */
    public void cancelAllTimer() {
        for (int i = 0; i < timers.size(); i++) {
            timers.get(timers.keyAt(i)).cancel();
        }
    }


    /**
     * statue_remind is the current state: false sends op "open" and true sends op "close". The
     * response must carry an ErrorCode of "0" to count as success. On success the listener
     * receives the flipped state and a toast shows ErrorText or a default success text. A non-zero
     * code, unparsable JSON or a network error shows a failure toast and calls failed().
     */
    public void setSpotNoticeRemind(String spot_id, final boolean statue_remind, String run_time, final NoticeRemindListener spotRemindListener) {
        String url = ConfigureUtils.getUrl(api_data, "spot_notice_remind");
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", spot_id);
        if (!statue_remind) {
            params.put("op", "open");
        } else {
            params.put("op", "close");
        }

        params.put("run_time", run_time);
        DataRequestUtil.getInstance(mContext).post(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String info) {
                try {
                    JSONObject object = new JSONObject(info);
                    String ErrorCode = JsonUtil.parseJsonBykey(object, "ErrorCode");
                    String ErrorText = JsonUtil.parseJsonBykey(object, "ErrorText");
                    // ErrorCode is compared as the string "0", so a missing code counts as
                    // failure.
                    if (TextUtils.equals(ErrorCode, "0")) {
                        spotRemindListener.setRemindStatue(!statue_remind);
                        if (!Util.isEmpty(ErrorText)) {
                            CustomToast.showToast(mContext, ErrorText, 102);
                        } else {
                            CustomToast.showToast(mContext, ResourceUtils.getString(R.string.spot_notice_remind_suc), 102);
                        }

                    } else {
                        if (!Util.isEmpty(ErrorText)) {
                            CustomToast.showToast(mContext, ErrorText, 101);
                        } else {
                            CustomToast.showToast(mContext, ResourceUtils.getString(R.string.spot_notice_remind_fail), 101);
                        }
                        spotRemindListener.failed();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    CustomToast.showToast(mContext, ResourceUtils.getString(R.string.spot_notice_remind_fail), 101);
                    spotRemindListener.failed();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String errorInfo) {
                spotRemindListener.failed();
                CustomToast.showToast(mContext, ResourceUtils.getString(R.string.spot_notice_remind_fail), 101);
            }
        }, params);
    }

    /**
     * The callback through which setSpotNoticeRemind reports back: setRemindStatue receives the
     * new reminder state after success, and failed is called for any error.
     */
    public interface NoticeRemindListener {
        void setRemindStatue(boolean statue);

        void failed();
    }
}
