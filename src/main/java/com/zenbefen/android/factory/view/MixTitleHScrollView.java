/*
 * Shows a strip of rolling news headlines next to an icon, kept hidden until showRollNews gets a
 * non-empty list. setModule_data reads the layout options from the module attrs, so it must run
 * before showRollNews. showRollNews then takes one of two paths: the MarqueeView path (setData,
 * when RollingNewsStyle is "1") or a horizontal ticker built by hand (setView). In ticker mode a
 * Timer task changes the shared offset moveSum on its own thread and posts to MyHandler, which
 * lays converLayout out again at that offset. stopTimer and runRoll run as a pair on each refresh
 * and on window detach and attach.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didiglobal.booster.instrument.ShadowTimer;
import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.MarqueeView;
import com.zenbefen.android.util.ConvertUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MixTitleHScrollView extends LinearLayout {

    private Context context;
    private View view;
    private ImageView imageView;
    private RelativeLayout imgContainer;
    private LinearLayout converLayout;
    private MarqueeView cycle_marqueeView;
    private int moveSpeed = 2;// 每次移动标题的距离
    /**
     * Timer period in milliseconds: with moveSpeed 2 the ticker moves 2 px every 30 ms, about 67
     * px per second.
     */
    private static final int SPEED = 30;
    private int moveSum = 0;// 标题移动的总距离
    private int lineWidth = 0;// 标题总的宽度
    private int lineHeight = 0;// 标题总的高度
    private Timer timer;
    private MyTask task;
    private MyHandler roolHandler;
    private int moveEnd = 0;
    private String rollImageOutLink;
    private boolean rollNewsAboveCards;
    private int rollFixViewHeight;
    /**
     * Key/value pairs parsed from the rollNewsType attr; only topOutMargin and bottomOutMargin are
     * read.
     */
    private Map<String, String> diatance = new HashMap<>();
    private int default_top_sideDiatance;
    private int default_bootom_sideDiatance;
    private String mRollingNewsStyle;
    /**
     * The summed title width must be larger than this before the titles are doubled and set
     * rolling; it is the screen width minus 95 dp.
     */
    private int titleWidth;
    private Map<String, String> module_data;

    public MixTitleHScrollView(Context context) {
        super(context);
        this.context = context;
        setOrientation(HORIZONTAL);
        titleWidth = Variable.WIDTH - Util.dip2px(95);
        initView(context);
    }

    public static MixTitleHScrollView getInstance(Context context) {
        return new MixTitleHScrollView(context);
    }

    public MarqueeView getViewFlipper() {
        return cycle_marqueeView;
    }

    /**
     * Returns this so calls can be chained. The style, icon link and above-cards flag it stores
     * are read later by showRollNews and setView, so it must be called before them; the margins
     * and fixed height go straight onto the inflated view.
     */
    public MixTitleHScrollView setModule_data(Map<String, String> module_data) {
        this.module_data = module_data;
        String rollNewsType = ConfigureUtils.getMultiValue(module_data, "attrs/rollNewsType", "");
        mRollingNewsStyle = ConfigureUtils.getMultiValue(module_data, "attrs/RollingNewsStyle", "");
        rollNewsAboveCards = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/rollNewsAboveCards", "0"));
        rollFixViewHeight = ConfigureUtils.getMultiNum(module_data, "attrs/rollFixViewHeight", 0);
        rollImageOutLink = ConfigureUtils.getMultiValue(module_data, "attrs/rollImageOutLink", "");
        try {
            if (!TextUtils.isEmpty(rollNewsType)) {
                // Each ";"-separated entry is split on ":"; an entry with no ":" throws, the catch
                // swallows it, and the entries after it and both margins stay unparsed.
                String[] aType = rollNewsType.split(";");
                for (String key : aType) {
                    String[] valueType = key.split(":");
                    diatance.put(valueType[0], valueType[1]);
                }
                default_top_sideDiatance = ConvertUtils.toInt(diatance.get("topOutMargin"));
                default_bootom_sideDiatance = ConvertUtils.toInt(diatance.get("bottomOutMargin"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LinearLayout.LayoutParams layoutParams0 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (rollFixViewHeight != 0) {
            layoutParams0.height = Util.toDip(rollFixViewHeight);
            view.setPadding(Util.toDip(10), 0, Util.toDip(10), Util.toDip(5));
        }
        layoutParams0.setMargins(0, Util.toDip(default_top_sideDiatance), 0, Util.toDip(default_bootom_sideDiatance));
        view.setLayoutParams(layoutParams0);
        return this;
    }

    private void initView(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.mix_title_scroll_layout, null);
        imageView = (ImageView) view.findViewById(R.id.scroll_title_icon);
        imgContainer = (RelativeLayout) view.findViewById(R.id.scroll_title_icon_container);
        converLayout = (LinearLayout) view.findViewById(R.id.conver);
        cycle_marqueeView = (MarqueeView) view.findViewById(R.id.cycle_marqueeView);
        HorizontalScrollView scrollView = (HorizontalScrollView) view.findViewById(R.id.scrollview);
        // Swallows touches that reach the scroll view itself so the user can't drag it; the only
        // movement comes from MyHandler.
        scrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return true;
            }
        });
        addView(view);
        view.setVisibility(GONE);
    }


    /**
     * The old timer is stopped first so its task can't keep moving the previous layout; a null or
     * empty list hides the whole strip.
     */
    public void showRollNews(final List<NewsBean> newsList) {
        stopTimer();
        if (newsList != null && newsList.size() > 0) {
            // The handler must exist before setView runs, because runRoll only schedules the task
            // when roolHandler is set. With no looper argument it binds to the calling thread's
            // looper, where its layout calls then run.
            if (roolHandler == null) {
                roolHandler = new MyHandler();
            }
            imgContainer.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Go2Util.goTo(context, "", rollImageOutLink, "", null);
                }
            });
            if("1".equals(mRollingNewsStyle)){
                setData(newsList);
            }else{
                setView(newsList);
            }
            converLayout.measure(converLayout.getMeasuredWidth(), converLayout.getMeasuredHeight());
            lineWidth = converLayout.getMeasuredWidth();
            lineHeight = converLayout.getMeasuredHeight();
            // When the titles are doubled, half of lineWidth is one copy's width, so after moving
            // that far the second copy sits where the first began and the reset to 0 looks
            // seamless; e.g. lineWidth 1200 gives moveEnd -600.
            moveEnd = -(lineWidth / 2);
            view.setVisibility(VISIBLE);
        } else {
            view.setVisibility(GONE);
        }

    }

    /**
     * Adds one TextView per title, and a second copy of every title only when their summed width
     * overflows titleWidth. It leaves measuredWidth holding that total, which onAttachedToWindow
     * reads.
     */
    private void setView(List<NewsBean> newsList) {
        cycle_marqueeView.setVisibility(GONE);
        converLayout.setVisibility(VISIBLE);
        converLayout.removeAllViews();
        measuredWidth = 0;
        int size = newsList.size();
        for (int i = 0; i < size * 2; i++) {
            TextView newTextView = Util.getNewTextView(context);
            int poi = i % size;
            if (poi >= size) {
                return;
            }
            if (rollNewsAboveCards) {
                ThemeUtil.setImageResource(imageView, R.drawable.list_scroll_icon_toutiao);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                params.width = Util.toDip(70);
                if (rollFixViewHeight != 0) {
                    params.height = Util.toDip(rollFixViewHeight);
                } else {
                    params.height = Util.toDip(45);
                }
                imageView.setLayoutParams(params);
                imageView.setPadding(Util.dip2px(5), Util.dip2px(12), Util.dip2px(5), Util.dip2px(12));
            } else {
                ImageLoaderUtil.loadingImg(context, newsList.get(0).getImgUrl(), imageView, Util.toDip(63), Util.toDip(20));
            }
            String content = newsList.get(poi).getTitle();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The 80 px left margin spaces the titles apart but is not counted in measuredWidth.
            layoutParams.setMargins(80, 0, 0, 0);
            newTextView.setId(i);
            newTextView.setTextSize(16);
            newTextView.setText(content);
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            newTextView.measure(w, h);
            if (i < size) {
                measuredWidth += newTextView.getMeasuredWidth();
            }
            // In the first pass every title is added; in the second pass a copy is added only when
            // the total exceeds titleWidth. E.g. with titleWidth 800, titles 300, 400 and 500 wide
            // give a total of 1200, six views and rolling; titles 200 and 300 give 500, two views
            // and no rolling.
            if (measuredWidth > titleWidth) {
                converLayout.addView(newTextView, i, layoutParams);
            } else {
                if (i < size) {
                    converLayout.addView(newTextView, i, layoutParams);
                }
            }
            // A single title is forced to titleWidth + 1 px, which makes the overflow test pass,
            // so its copy is added and it rolls.
            if (size == 1 && newTextView.getLayoutParams() != null) {
                measuredWidth = titleWidth + 1;
                newTextView.getLayoutParams().width = measuredWidth;
            }
            // poi, not i, is captured so both copies open the same list entry.
            final int finalPoi = poi;
            newTextView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    goToDetail(newsList,finalPoi);
                }
            });
        }
        if (measuredWidth > titleWidth) {
            stopTimer();
            runRoll();

        }
        converLayout.invalidate();
        view.invalidate();
    }

    private void goToDetail(List<NewsBean> newsList,int position){
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("id", newsList.get(position).getId());
        paramsMap.put("title", newsList.get(position).getTitle());
        Go2Util.goTo(context, Go2Util.join(newsList.get(position).getModule_id(), "", paramsMap), newsList.get(position).getOutlink(), "", null);
    }

    int measuredWidth = 0;

    /**
     * A non-null task marks the ticker as running, so repeated calls don't schedule twice; the
     * first tick runs at once, then every SPEED ms.
     */
    public void runRoll() {
        if (timer == null) {
            timer = new ShadowTimer("\u200bcom.hoge.android.factory.view.MixTitleHScrollView");
        }
        if (task == null) {
            task = new MyTask();
            if (roolHandler != null) {
                timer.schedule(task, 0, SPEED);
            }
        }
    }

    /**
     * A cancelled Timer can't be reused and a scheduled TimerTask can't be scheduled again, so
     * both are set to null and runRoll builds new ones. moveSum is kept, so a restart resumes from
     * the current offset.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts rolling again only in ticker mode with overflowing titles; marquee mode hides
        // converLayout, so it never starts the timer here.
        if (view.getVisibility() == VISIBLE && converLayout.getVisibility() == VISIBLE
                && measuredWidth > titleWidth) {
            runRoll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTimer();
        super.onDetachedFromWindow();
    }


    /**
     * Hides the ticker row, sets the first item's column index picture as the icon, and gives the
     * list to MarqueeView with a factory that inflates one title view per item. A null or empty
     * list leaves the marquee shown but not started.
     */
    public void setData(final List<NewsBean> newsList) {
        converLayout.setVisibility(GONE);
        cycle_marqueeView.setVisibility(VISIBLE);
        if (newsList != null && newsList.size() > 0) {
            ImageLoaderUtil.loadingImg(context, newsList.get(0).getColumn_info_index_pic(), imageView, Util.toDip(63), Util.toDip(20));
            cycle_marqueeView.setNewsList(newsList);
            cycle_marqueeView.setIMarqueeCallback(new MarqueeView.IMarqueeItem() {

                @Override
                public View getItemView(int position, Object itemData) {
                    NewsBean bean = (NewsBean) itemData;
                    View view = LayoutInflater.from(context).inflate(R.layout.list_item_marquee_view_tv, null);
                    TextView title = (TextView) view.findViewById(R.id.mix10_item_title);
                    title.setText(bean.getTitle());
                    return view;
                }
            });
            cycle_marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {

                @Override
                public void onItemClick(int position, View view) {
                    NewsBean bean = newsList.get(position);
                    goToDetail(newsList,position);
                }
            });
            cycle_marqueeView.start();
        }
    }

    /**
     * Moves converLayout by laying it out directly at horizontal offset moveSum, using the sizes
     * measured in showRollNews; the message contents are ignored.
     */
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            converLayout.layout(moveSum, 0, moveSum + lineWidth, lineHeight);
        }
    }


    /**
     * Runs on the Timer thread; it only changes moveSum and posts a message, because views must be
     * touched on the handler's thread.
     */
    private class MyTask extends TimerTask {

        @Override
        public void run() {
            // E.g. with moveEnd -600: after 300 ticks moveSum is -600 and a message is still
            // posted; tick 301 gives -602, which resets moveSum to 0 without posting, so the next
            // tick draws at -2.
            moveSum -= moveSpeed;
            if (moveSum < moveEnd) {
                moveSum = 0;
            } else {
                roolHandler.sendEmptyMessage(1);
            }
        }

    }

}
