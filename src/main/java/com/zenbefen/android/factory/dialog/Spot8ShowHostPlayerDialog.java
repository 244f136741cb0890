/*
 * Builds a bottom-anchored, full-width, transparent dialog bound to a
 * ModSpotStyle8LivePlayActivity. Button clicks call the activity's control() or finish(), and the
 * seek bar reports to the activity. The activity pushes state back through startRecord, setMax,
 * setProgress and setTimeProgress.
 */
package com.zenbefen.android.factory.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.ModSpotStyle8LivePlayActivity;
import com.zenbefen.android.factory.bean.SpotBean;
import com.zenbefen.android.factory.comptencentplayer.Interface.TencentLivePlayer;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;

/**
 * The player's controls over a recorded live, at the bottom of the play screen: title, play/pause
 * (tv_control, its tag true while playing), seek bar (the play screen seeks when it is let go), time, and
 * close, which leaves the play screen (as back does). The screen drives the player itself.
 */
public class Spot8ShowHostPlayerDialog extends Dialog {
    public ImageView tv_control;
    private final SeekBar seekBar;
    private final TextView timeView;

    public Spot8ShowHostPlayerDialog(Context context, final ModSpotStyle8LivePlayActivity activity, TencentLivePlayer player,
                                     SpotBean spotBean) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.spot8_host_player_dialog_layout);
        Window window = getWindow();
        // ColorDrawable(0) is fully transparent, so only the layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        // Clearing the dim and adding FLAG_NOT_TOUCH_MODAL keep the video visible and let touches
        // outside the dialog reach the play screen behind it.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        // Without this, back would only close the controls and leave the play screen open.
        setOnCancelListener(d -> activity.finish());

        Util.setText((TextView) findViewById(R.id.spot8_host_player_title), spotBean.getTitle());
        tv_control = findViewById(R.id.spot8_host_player_control);
        tv_control.setOnClickListener(v -> activity.control());
        seekBar = findViewById(R.id.spot8_host_player_seekbar);
        // The activity itself is the OnSeekBarChangeListener, so seek handling lives there.
        seekBar.setOnSeekBarChangeListener(activity);
        timeView = findViewById(R.id.spot8_host_player_time);
        findViewById(R.id.spot8_host_player_close).setOnClickListener(v -> activity.finish());
    }

    /** The controls of a recorded stream that starts playing. */
    public void startRecord() {
        tv_control.setTag(true);
        ThemeUtil.setImageResource(tv_control, R.drawable.spot_tx_live_player_play);
    }

    /**
     * setMax and setProgress must use the same units, because the seek bar measures progress
     * against max.
     */
    public void setMax(int max) {
        seekBar.setMax(max);
    }

    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }

    /** "position / length", e.g. "01:05/10:00". */
    public void setTimeProgress(int duration, int position) {
        // The arguments come as duration then position, but the text shows position first.
        timeView.setText(Util.generateTime(position) + "/" + Util.generateTime(duration));
    }
}
