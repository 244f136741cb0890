/*
 * Shows a list of audio entries, one row per ModHarvestDataBean, with title, click count,
 * formatted duration and a month-day publish date, and marks the row at the playing index with a
 * play sign. The caller supplies the list and the playing index through the constructor or
 * setListData, moves the marker with setIndexCurPlay, and receives row taps through
 * OnItemClickListener. Each setter redraws the whole list with notifyDataSetChanged.
 */
package com.zenbefen.android.factory.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.ModHarvestDataBean;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.util.DataConvertUtil;

import java.util.ArrayList;

public class ModHarvestStyle2AudioPlayerListAdapter extends RecyclerView.Adapter<ModHarvestStyle2AudioPlayerListAdapter.ViewHolder> {
    private ArrayList<ModHarvestDataBean> items;

    /**
     * Leaves items null, so getItemCount reports 0 until setListData is called, and leaves
     * indexCurPlay at 0.
     */
    public ModHarvestStyle2AudioPlayerListAdapter(){}

    public ModHarvestStyle2AudioPlayerListAdapter(ArrayList<ModHarvestDataBean> items,int indexCurPlay) {
        this.items = items;
        this.indexCurPlay=indexCurPlay;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.harvest2_audio_player_listitem, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder,final int position) {
        // A value of -1 means no row is marked. Otherwise only the matching row shows the sign;
        // for example, indexCurPlay 2 marks the third row. The else branch must hide the sign
        // explicitly, because recycled rows may still show it from an earlier bind.
        if(indexCurPlay!=-1&&position==indexCurPlay){
            holder.img_play_sign.setVisibility(View.VISIBLE);
        }else{
            holder.img_play_sign.setVisibility(View.GONE);
        }
        holder.txt_audio_title.setText(items.get(position).getTitle());
        holder.txt_audio_play_num.setText(items.get(position).getClick_num());
        // The duration string is parsed as a long before Util.generateTime formats it, so a
        // non-numeric duration throws NumberFormatException during binding.
        holder.txt_audio_play_time.setText(Util.generateTime(Long.parseLong(items.get(position).getDuration())));
        holder.txt_create_date.setText(DataConvertUtil.getRefrshTime(items.get(position).getPub_time(),"MM-dd"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener!=null) {
                    // Reports the position captured at bind time. It stays current for changes
                    // made through this adapter, because each of them calls notifyDataSetChanged,
                    // which rebinds every row.
                    mListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items==null?0:items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView txt_audio_title,txt_audio_play_num,txt_audio_play_time,txt_create_date;
        ImageView img_play_sign;
        public ViewHolder(View itemView) {
            super(itemView);
            txt_audio_title=itemView.findViewById(R.id.txt_audio_title);
            txt_audio_play_num=itemView.findViewById(R.id.txt_audio_play_num);
            txt_audio_play_time=itemView.findViewById(R.id.txt_audio_play_time);
            txt_create_date=itemView.findViewById(R.id.txt_create_date);
            img_play_sign=itemView.findViewById(R.id.img_play_sign);
        }
    }

    /**
     * Index of the row that shows the play sign, or -1 for none.
     */
    private int indexCurPlay;//当前播放
    public void setListData(ArrayList<ModHarvestDataBean> items,int indexCurPlay){
        this.items=items;
        this.indexCurPlay=indexCurPlay;
        notifyDataSetChanged();
    }

    public void setIndexCurPlay(int indexCurPlay) {
        this.indexCurPlay=indexCurPlay;
        // A full refresh is used because both the previously marked row and the newly marked row
        // must rebind.
        notifyDataSetChanged();
    }

    private OnItemClickListener mListener;

    //自定义接口
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    //暴露方法给外界
    public void setOnItemClickListener(OnItemClickListener listener) {
        // With a null listener, row taps do nothing.
        mListener = listener;
    }
}
