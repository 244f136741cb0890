/*
 * One list row for an audio entry in the style-2 harvest detail. It fills in title, play count,
 * duration and publish date, marks the row that is playing, and passes row clicks to the listener
 * it is given.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.ModHarvestDataBean;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.util.DataConvertUtil;

public class HarvestStyle2AudioDetailViewHolder extends HarvestStyle2BaseViewHolder {

    public HarvestStyle2AudioDetailViewHolder(Context context, ViewGroup parent) {
        super(context, LayoutInflater.from(context).inflate(R.layout.harvest2_audio_detail_listitem, parent, false));
    }

    @Override
    public void setData(ModHarvestDataBean bean) {
        super.setData(bean);

        setTextView(R.id.txt_audio_title, bean.getTitle());
        setTextView(R.id.txt_audio_play_num, bean.getClick_num());

        // The duration must be a numeric string: Long.parseLong throws on null or non-numeric
        // input, and nothing here catches it.
        setTextView(R.id.txt_audio_play_time, Util.generateTime(Long.parseLong(bean.getDuration())));
        setTextView(R.id.txt_create_date, DataConvertUtil.getRefrshTime(bean.getPub_time(),"MM-dd"));

    }

    @Override
    public void setCurPos(int pos, int curPos) {
        // The play sign shows only when pos is non-negative and equals curPos: pos 3 with curPos 3
        // shows it, and pos -1 hides it even when curPos is also -1.
        if (pos >= 0) {
            if (pos != curPos) {
                setVisibiity(R.id.img_play_sign, false);
            } else {
                setVisibiity(R.id.img_play_sign, true);
            }
        } else {
            setVisibiity(R.id.img_play_sign, false);
        }
    }

    @Override
    public void setAudioPlayListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }

}
