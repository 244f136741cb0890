/*
 * Shows pending upload tasks with a square thumbnail, a title read from each task's JSON
 * parameters, and a status line driven by an integer upload state. The upload callbacks
 * updataStart, updataProgress, updataStop, updataError and updataSuccess find the task by id and
 * change its state. Most of them then patch the visible row directly through the attached
 * RecyclerView instead of rebinding it. On a row in state 2 or 3, the action control resets the
 * task to 0 and starts the upload again. setRecyclerView must be called before any callback that
 * looks up a row, and setForbidUpdate(true) turns all the callbacks into no-ops.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.SingleUploadTask;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.constants.VideoEditConstants;
import com.zenbefen.android.factory.fileupload.SingleFileUploadService;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.ResourceUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoEditUploadingAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {
    private Context mContext;
    private String sign;
    private int width = 0, height = 0;
    private RecyclerView recyclerView;
    /**
     * When true, getTargetTask reports every task as missing, so each updata callback returns
     * early and leaves the list unchanged.
     */
    private boolean forbidUpdate = false;

    public VideoEditUploadingAdapter(Context mContext, String sign) {
        super(mContext);
        this.mContext = mContext;
        this.sign = sign;
        // Thumbnails are square, with each side 12% of Variable.WIDTH; for a width of 1080 that is
        // (int) 129.6 = 129 pixels.
        width = (int) (0.12 * Variable.WIDTH);
        height = width;
    }

    /**
     * Null beans are dropped; otherwise the task is added at the end and the whole list rebinds.
     */
    public void appendDataBean(SingleUploadTask bean) {
        if (bean == null) {
            return;
        }
        items.add(bean);
        notifyDataSetChanged();
    }

    public boolean isForbidUpdate() {
        return forbidUpdate;
    }

    public void setForbidUpdate(boolean forbidUpdate) {
        this.forbidUpdate = forbidUpdate;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public RVBaseViewHolder getViewHolder(View convertView) {
        return new RVBaseViewHolder(convertView);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.video_edit1_uploading_item, parent, false);
        return new RVBaseViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(final RVBaseViewHolder holder, final int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        final SingleUploadTask bean = (SingleUploadTask) items.get(position);
        //展示缩略图和标题
        ImageView image = (ImageView) holder.retrieveView(R.id.video_edit_uploading_item_img);
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = width;
            layoutParams.height = height;
            image.setLayoutParams(layoutParams);
        }
        ImageLoaderUtil.loadingImg(mContext, bean.getVideothumb(), image, width, height);
        if (bean.getUpdataParam() != null) {
            JSONObject jsonObject = null;
            try {
                // Only the "title" key of the JSON in getUpdataParam is used, so for
                // {"title":"Clip"} the title view shows Clip. Malformed JSON is printed and the
                // title is not set.
                jsonObject = new JSONObject(bean.getUpdataParam());
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (TextUtils.equals("title", key)) {
                        holder.setTextView(R.id.video_edit_uploading_item_title, jsonObject.optString(key));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //根据上传数据源设置状态
        int uploadStatu = bean.getUploadStatu();
        // States 0 and 1 hide the action control, while states 2 and 3 show it. Any other value
        // clears the status text and hides the control.
        if (uploadStatu == 0) {
            holder.setTextView(R.id.video_edit_uploading_item_status, ResourceUtils.getString(R.string.video_upload_status0));
            holder.setVisibility(R.id.video_edit_upload_action, false);
        } else if (uploadStatu == 1) {
            // In state 1, a progress of 0 shows an empty status. Otherwise the formatted resource
            // string is followed by "%", so a progress of 45 shows the text formatted with 45,
            // then "%".
            if (bean.getProgress() != 0) {
                holder.setTextView(R.id.video_edit_uploading_item_status,
                        mContext.getResources().getString(R.string.video_upload_status1, bean.getProgress()) + "%");
            } else {
                holder.setTextView(R.id.video_edit_uploading_item_status, "");
            }
            holder.setVisibility(R.id.video_edit_upload_action, false);
        } else if (uploadStatu == 2) {
            holder.setTextView(R.id.video_edit_uploading_item_status, ResourceUtils.getString(R.string.video_upload_status2));
            holder.setVisibility(R.id.video_edit_upload_action, true);
        } else if (uploadStatu == 3) {
            holder.setTextView(R.id.video_edit_uploading_item_status, ResourceUtils.getString(R.string.video_upload_status3));
            holder.setVisibility(R.id.video_edit_upload_action, true);
        } else {
            holder.setTextView(R.id.video_edit_uploading_item_status, "");
            holder.setVisibility(R.id.video_edit_upload_action, false);
        }
        //点击事件，根据不同的状态处理
        holder.retrieveView(R.id.video_edit_upload_action).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The task is looked up again at click time through getAdapterPosition rather than
                // the bind-time position, so a click made after removals reaches the right item.
                // NO_POSITION, which means the row is being removed, ignores the click.
                if (items.size() == 0) {
                    return;
                }
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                SingleUploadTask data = (SingleUploadTask) items.get(adapterPosition);
                int uploadStatu = data.getUploadStatu();
                // Clicks in state 0 or 1 do nothing. In state 2 or 3 the task is set back to 0,
                // the row shows the state-0 text with the action hidden, and
                // SingleFileUploadService.startUpload is called with the task.
                if (uploadStatu == 0 || uploadStatu == 1) {
                } else if (uploadStatu == 2) {
                    data.setUploadStatu(0);
                    holder.setTextView(R.id.video_edit_uploading_item_status, ResourceUtils.getString(R.string.video_upload_status0));
                    holder.setVisibility(R.id.video_edit_upload_action, false);
                    SingleFileUploadService.startUpload(mContext, data);
                } else if (uploadStatu == 3) {
                    data.setUploadStatu(0);
                    holder.setTextView(R.id.video_edit_uploading_item_status, ResourceUtils.getString(R.string.video_upload_status0));
                    holder.setVisibility(R.id.video_edit_upload_action, false);
                    SingleFileUploadService.startUpload(mContext, data);
                }
            }
        });
    }

    /**
     * Marks the task as started: state 1, 0% shown, and the update time set to now. If the row is
     * off screen the holder is null, and the method returns before changing the task's state or
     * time.
     */
    public void updataStart(SingleUploadTask bean) {
        int position = getTargetTask(bean);
        if (position == -1) {
            return;
        }
        RVBaseViewHolder tempHolder = (RVBaseViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        SingleUploadTask singleUploadTask = (SingleUploadTask) items.get(position);
        if (singleUploadTask == null || tempHolder == null) {
            return;
        }
        singleUploadTask.setUpdate_time(System.currentTimeMillis());
        singleUploadTask.setUploadStatu(1);
        tempHolder.setTextView(R.id.video_edit_uploading_item_status, mContext.getResources().getString(R.string.video_upload_status1, 0) + "%");
        tempHolder.setVisibility(R.id.video_edit_upload_action, false);
    }

    public void updataProgress(SingleUploadTask bean, int progress) {
        int position = getTargetTask(bean);
        if (position == -1) {
            return;
        }
        SingleUploadTask singleUploadTask = (SingleUploadTask) items.get(position);
        // Progress arriving for a task in state 2 or 3 is ignored, so a late progress report does
        // not undo a stop or an error.
        if (singleUploadTask == null || singleUploadTask.getUploadStatu() == 2 || singleUploadTask.getUploadStatu() == 3) {
            return;
        }
        singleUploadTask.setUploadStatu(1);
        RVBaseViewHolder tempHolder = (RVBaseViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        if (tempHolder != null) {
            tempHolder.setVisibility(R.id.video_edit_upload_action, false);
            // The progress value is stored and the text redrawn only when the row is on screen and
            // the value differs from the stored one. For an off-screen row the state becomes 1 but
            // the stored progress keeps its older value, which onBindViewHolder shows later.
            if (progress != singleUploadTask.getProgress()) {
                singleUploadTask.setProgress(progress);
                tempHolder.setTextView(R.id.video_edit_uploading_item_status, mContext.getResources().getString(R.string.video_upload_status1, progress) + "%");
            }
        }
    }

    /**
     * On success the task leaves the list entirely, the list rebinds, and a sticky RefreshData
     * event is posted under VideoEditConstants.sign.
     */
    public void updataSuccess(SingleUploadTask bean) {
        int position = getTargetTask(bean);
        if (position == -1) {
            return;
        }
        SingleUploadTask singleUploadTask = (SingleUploadTask) items.get(position);
        if (singleUploadTask == null) {
            return;
        }
        items.remove(singleUploadTask);
        notifyDataSetChanged();
        EventUtil.getInstance().postSticky(VideoEditConstants.sign, Constants.RefreshData, "");
    }

    /**
     * Sets state 2 and stamps the current time. The row is patched only when visible, but the new
     * state still applies at the row's next bind.
     */
    public void updataStop(SingleUploadTask bean) {
        int position = getTargetTask(bean);
        if (position == -1) {
            return;
        }
        RVBaseViewHolder tempHolder = (RVBaseViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        SingleUploadTask singleUploadTask = (SingleUploadTask) items.get(position);
        if (singleUploadTask == null) {
            return;
        }
        singleUploadTask.setUpdate_time(System.currentTimeMillis());
        singleUploadTask.setUploadStatu(2);
        if (tempHolder != null) {
            tempHolder.setTextView(R.id.video_edit_uploading_item_status, ResourceUtils.getString(R.string.video_upload_status2));
            tempHolder.setVisibility(R.id.video_edit_upload_action, true);
        }
    }

    /**
     * Sets state 3 without touching the update time; as with stop, an off-screen row picks up the
     * state on its next bind.
     */
    public void updataError(SingleUploadTask bean) {
        int position = getTargetTask(bean);
        if (position == -1) {
            return;
        }
        RVBaseViewHolder tempHolder = (RVBaseViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        SingleUploadTask singleUploadTask = (SingleUploadTask) items.get(position);
        if (singleUploadTask == null) {
            return;
        }
        singleUploadTask.setUploadStatu(3);
        if (tempHolder != null) {
            tempHolder.setTextView(R.id.video_edit_uploading_item_status, ResourceUtils.getString(R.string.video_upload_status3));
            tempHolder.setVisibility(R.id.video_edit_upload_action, true);
        }
    }

    /**
     * Linear search by task id using TextUtils.equals, so two null ids count as equal. It returns
     * the first match, or -1 when there is no match or forbidUpdate is set.
     */
    private int getTargetTask(SingleUploadTask bean) {
        if (forbidUpdate) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            SingleUploadTask tempTask = (SingleUploadTask) items.get(i);
            if (TextUtils.equals(bean.getTaskid(), tempTask.getTaskid())) {
                return i;
            }
        }
        return -1;
    }
}
