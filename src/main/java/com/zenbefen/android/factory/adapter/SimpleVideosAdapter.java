/*
 * Shows a list of saved videos in a RecyclerView, each row with a thumbnail, creation date,
 * duration, and save and delete buttons. The caller fills the list through addAll, which replaces
 * the whole contents. Save registers the file in the MediaStore video table through updateVideo
 * and getVideoContentValues. Delete asks for confirmation, removes the file and the row, and
 * messages the handler passed to the constructor once the list is empty.
 */
package com.zenbefen.android.factory.adapter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.dialog.HGDialog;
import com.zenbefen.android.factory.bean.SimpleVideoInfoBean;
import com.zenbefen.android.factory.modvideoeditpro.R;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.utils.HogeVideoUtil;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.SizeUtils;
import com.ksyun.media.shortvideo.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class SimpleVideosAdapter extends RecyclerView.Adapter<SimpleVideosAdapter.ViewHolder> {
    /**
     * Backing list read by getItemCount and onBindViewHolder; only addAll and the delete
     * confirmation change it.
     */
    private ArrayList<SimpleVideoInfoBean> data = new ArrayList<>();
    private Context mContext;
    /**
     * Receives a message whose what is 12 when a deletion leaves the list empty, so it must be
     * non-null before that can happen.
     */
    private Handler mMainHandler;

    public SimpleVideosAdapter(Context context, Handler mainHandler){
        this.mContext = context;
        mMainHandler = mainHandler;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.simple_myvideos_adapter_item, null);
        return new ViewHolder(view);
    }

    /**
     * Replaces the contents rather than appending. If items is null, data.addAll throws after
     * clear has already run, the exception is printed, and the list is left empty;
     * notifyDataSetChanged runs either way.
     */
    public void addAll(ArrayList<SimpleVideoInfoBean> items){
        try {
            data.clear();
            data.addAll(items);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // fileInfo and position are captured by the click listeners below, so each handler acts on
        // the row as it was when this holder was last bound.
        final SimpleVideoInfoBean fileInfo = data.get(position);

        // The thumbnail is loaded from the video file's own path, with default_logo_50 as the
        // placeholder image.
        ImageLoaderUtil.loadingImg(mContext,new File(fileInfo.getFilePath()),holder.myvideo_item_iv, R.drawable.default_logo_50);

        //数据绑定
        holder.myvideo_item_date.setText(fileInfo.getCreate_date());
        // The duration is cast to int before it is formatted for display.
        holder.myvideo_item_duration.setText(HogeVideoUtil.getPlayTime((int) fileInfo.getDuration()));
        //监听事件
        holder.myvideo_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registers the file with the gallery each time it is tapped; nothing prevents
                // repeated inserts for the same file.
                updateVideo(fileInfo.getFilePath());
            }
        });

        holder.myvideo_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete dialog removes the bound position, which stays correct because the
                // full refresh after each deletion rebinds every row with its new index.
                deleteFile(position,fileInfo.getFilePath());
            }
        });

        holder.myvideo_item_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private final ImageView myvideo_item_iv;
        private final TextView myvideo_item_date;
        private final TextView myvideo_item_duration;
        private final View myvideo_save;
        private final View myvideo_delete;

        public ViewHolder(View itemView) {
            super(itemView);
            myvideo_item_iv = (ImageView) itemView.findViewById(R.id.myvideo_item_iv);
            myvideo_item_date =  (TextView) itemView.findViewById(R.id.myvideo_item_date);
            myvideo_item_duration =  (TextView) itemView.findViewById(R.id.myvideo_item_duration);

            // Converts 13 dp to pixels for both size arguments passed to the helper, together with
            // the duration label.
            ResourceUtils.setCompoundDrawables(myvideo_item_duration, SizeUtils.dp2px(13),SizeUtils.dp2px(13),0);

            // Save and delete listen on their container views, so the whole container is the tap
            // target.
            myvideo_save = itemView.findViewById(R.id.myvideo_save_ll);
            myvideo_delete =  itemView.findViewById(R.id.myvideo_delete_ll);
        }
    }

    /**
     * Nothing changes until the user confirms; the negative button has no listener, and the dialog
     * can be cancelled.
     */
    private void deleteFile(final int position, final String file) {
        new HGDialog.Builder(mContext)
                .setTitle("是否确定删除该视频？")
                .addPositiveBtn("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The file is deleted from storage before the row is removed, and then the
                        // adapter is told about the change in three ways, so all remaining rows
                        // rebind with shifted positions.
                        FileUtils.deleteFile(file);
                        data.remove(position);
                        notifyDataSetChanged();
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, data.size());

                        // Checked after the removal, so the message is sent only when this
                        // deletion removed the last row.
                        if(data.size() == 0) {
                            // 所有视频都删除后，通知主线程
                            Message msg = Message.obtain();
                            msg.what = 12;
                            mMainHandler.sendMessage(msg);
                        }
                        // The success toast is shown whether or not a message was sent.
                        CustomToast.showToast(mContext, "视频删除成功");
                    }
                })
                .addNegativeBtn("取消", null)
                .setCancelable(true)
                .build()
                .showMessageDialog();
    }

    /**
     * Inserts a MediaStore video row that points at the file at url, using the current time for
     * every date column. The Uri returned by insert is not checked, so the toast appears either
     * way.
     */
    public void updateVideo(String url){
        LogUtil.e("更新至相册");
        File file = new File(url);
        ContentResolver localContentResolver = mContext.getContentResolver();
        long time = System.currentTimeMillis();
        ContentValues localContentValues = getVideoContentValues(mContext,file,time);
        localContentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, localContentValues);

        CustomToast.showToast(mContext, "视频已保存到相册");
    }

    /**
     * Fills the MediaStore column names used for the insert: title and display name from the file
     * name, mime type fixed to video/3gp, all three timestamps set to paramLong, path from the
     * absolute path, and size from File.length(), which is 0 if the file does not exist.
     */
    public static ContentValues getVideoContentValues(Context paramContext, File paramFile, long paramLong){
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("title", paramFile.getName());
        localContentValues.put("_display_name", paramFile.getName());
        localContentValues.put("mime_type", "video/3gp");
        localContentValues.put("datetaken", Long.valueOf(paramLong));
        localContentValues.put("date_modified", Long.valueOf(paramLong));
        localContentValues.put("date_added", Long.valueOf(paramLong));
        localContentValues.put("_data", paramFile.getAbsolutePath());
        localContentValues.put("_size", Long.valueOf(paramFile.length()));
        return localContentValues;
    }
}
