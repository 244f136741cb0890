/*
 * Shows the app's stored single-file upload tasks in a pull-to-refresh list and starts new uploads
 * when a sticky upload-start event arrives. For each new upload it builds a SingleUploadTask from
 * the event's VideoEditBean_v4 and packs the form fields into JSON, adding coordinates either from
 * cached values or from a one-off location lookup. It then hands the task to
 * SingleFileUploadService and appends it to the adapter. A broadcast receiver registered in
 * getContentView passes the service's start, progress, stop, success and error broadcasts to the
 * adapter. The event-bus registration made in onCreate and that receiver are both released in
 * onDestroy.
 */
package com.zenbefen.android.factory;

import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.baidu.location.BDLocation;
import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.adapter.VideoEditUploadingAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.SingleUploadTask;
import com.zenbefen.android.factory.bean.VideoEditBean_v4;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.constants.VideoEditConstants;
import com.zenbefen.android.factory.fileupload.SingleFileUploadService;
import com.zenbefen.android.factory.fileupload.SingleFileUploadServiceReceiver;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.SingleFileUploadUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.baidumap.bean.CurrentLocationListener;
import com.zenbefen.android.library.baidumap.util.LocationUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.ResourceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ModVideoEditStyle1UploadingFragment extends BaseSimpleFragment implements RecyclerDataLoadListener {

    /**
     * Created in initViews and returned as the fragment's content view; it stays null until
     * getContentView runs, which setUserVisibleHint relies on.
     */
    private RecyclerViewLayout recyclerViewLayout;
    /**
     * Overwritten by every startUploadTask call, so it holds only the most recently started task.
     */
    private SingleUploadTask uploadTask;
    private VideoEditUploadingAdapter uploadingAdapter;
    private UploadReceiver uploadReceiver;


    public static final ModVideoEditStyle1UploadingFragment newInstance(String sign) {
        ModVideoEditStyle1UploadingFragment localFragment = new ModVideoEditStyle1UploadingFragment();
        Bundle localBundle = new Bundle();
        localBundle.putString("sign", sign);
        localFragment.setArguments(localBundle);
        return localFragment;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventUtil.getInstance().register(this);
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // The receiver is registered before the list exists, but each of its callbacks checks the
        // adapter for null before using it.
        uploadReceiver = new UploadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zenbefen.android.factory.single_upload.broadcast");
        mContext.registerReceiver(uploadReceiver, filter);

        initUploadList();
        initViews();
        // A view can have only one parent, so the layout is detached from any existing parent
        // before it is returned to be attached again.
        ViewGroup viewgroup = (ViewGroup) recyclerViewLayout.getParent();
        if (viewgroup != null)
            viewgroup.removeView(recyclerViewLayout);

        return recyclerViewLayout;
    }

    private void initUploadList() {
        // The query result is used only when Variable.UploadOpen is false: then every stored
        // task's status is set to 2 and written back, and the static flag keeps this from
        // repeating while it stays true.
        ArrayList<SingleUploadTask> arraylist = (ArrayList<SingleUploadTask>) fdb.findAll(SingleUploadTask.class, "create_time", "ASC");
        if (!Variable.UploadOpen) {
            Variable.UploadOpen = true;
            for (int i = 0; i < arraylist.size(); i++) {
                SingleUploadTask singleuploadtask1 = arraylist.get(i);
                singleuploadtask1.setUploadStatu(2);
                Util.getFinalDb().update(singleuploadtask1);
            }
        }
    }

    private void initViews() {
        recyclerViewLayout = new RecyclerViewLayout(mContext);
        LinearLayoutManager linearManager = new LinearLayoutManager(mActivity);
        linearManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewLayout.setLayoutManager(linearManager);
        recyclerViewLayout.setBackgroundColor(ResourceUtils.getColor(R.color.app_bg_main));
        uploadingAdapter = new VideoEditUploadingAdapter(mContext, sign);
        // Starting with an empty list keeps getAdapterItemCount at 0, which is the condition
        // setUserVisibleHint uses to trigger loading.
        uploadingAdapter.appendData(new ArrayList<SingleUploadTask>());
        recyclerViewLayout.setAdapter(uploadingAdapter);
        uploadingAdapter.setRecyclerView(recyclerViewLayout.getRecyclerview());
        // Replays the current visibility hint now that recyclerViewLayout exists, because an
        // earlier call would have skipped the null layout.
        setUserVisibleHint(getUserVisibleHint());

        recyclerViewLayout.setListLoadCall(this);
        recyclerViewLayout.setPullRefreshEnable(true);
        recyclerViewLayout.setPullLoadEnable(false);
        // Asks for an initial refresh from the list layout, whose load callback was set to this
        // fragment just above.
        recyclerViewLayout.startRefresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only when the user can see the fragment, the view has been built, and the adapter
        // still holds no items, so returning to a filled list does not reload it.
        if (isVisibleToUser && recyclerViewLayout != null && (uploadingAdapter.getAdapterItemCount() == 0)) {
            recyclerViewLayout.showLoading();
            recyclerViewLayout.startRefresh();
        }
    }

    /**
     * Sticky delivery hands over an event posted before this fragment registered in onCreate;
     * onDestroy removes sticky EventBean events so they are not replayed to a later instance.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventStickyThread(EventBean eventbean) {
        if (eventbean != null && !TextUtils.isEmpty(eventbean.action) && TextUtils.equals(eventbean.action, VideoEditConstants.UPLOAD_START_SERVICES)) {
            Bundle bundle = (Bundle) eventbean.object;
            if (bundle != null) {
                VideoEditBean_v4 videoEditBean4 = (VideoEditBean_v4) bundle.getSerializable(Constants.DATA);
                if (videoEditBean4 != null) {
                    startUploadTask(videoEditBean4);
                }
            }
        }
    }



    /**
     * Chooses upload URLs by file type, builds JSON parameters, and starts the service, either
     * right away or from the location callback.
     */
    private void startUploadTask(VideoEditBean_v4 videoBean) {
        String localPath = videoBean.getLocalPath();
        uploadTask = new SingleUploadTask();
        uploadTask.setVideothumb(videoBean.getLocalIndex());
        // Decodes percent-escapes so the File below opens the real path; for example
        // "my%20clip.mp4" becomes "my clip.mp4".
        localPath = Uri.decode(localPath);

        uploadTask.setLocalPath(localPath);

        // A new task reports 0 chunks, so media files get a chunk count computed with 1024 * 1024
        // = 1,048,576-byte chunks.
        if (uploadTask.getChunks() == 0 && SingleFileUploadUtil.isMedia(localPath))
            uploadTask.setChunks(SingleFileUploadUtil.getFileChunks(new File(uploadTask.getLocalPath()), 1024 * 1024));

        // Video and audio use the breakpoint upload URL and a separate info URL from api_data; any
        // other type gets an empty upload URL and no info URL.
        if (TextUtils.equals(SingleFileUploadUtil.getFile_type(localPath), "video") || TextUtils.equals(SingleFileUploadUtil.getFile_type(localPath), "audio")) {
            uploadTask.setUploadUrl(ConfigureUtils.getUrl(api_data, "breakpoint_upload"));
            uploadTask.setUpdataUrl(ConfigureUtils.getUrl(api_data, "breakpoint_upload_video_info"));
        } else {
            uploadTask.setUploadUrl("");
        }


        final HashMap<String, Object> params = new HashMap<>();
        params.put("author", Variable.SETTING_USER_ID);
        params.put("comment", videoBean.getComment());
        params.put("title", videoBean.getTitle());
        params.put("tag_id", videoBean.getColumn_id());
        params.put("access_token", Variable.SETTING_USER_TOKEN);

        // When a cached latitude exists, the cached longitude and latitude are used and the upload
        // starts at once; otherwise coordinates are requested asynchronously.
        if (!Util.isEmpty(Variable.LAT)) {
            params.put("longitude", Variable.LNG);
            params.put("latitude", Variable.LAT);
            uploadTask.setUpdataParam(new JSONObject(params).toString());
            SingleFileUploadService.startUpload(mContext, uploadTask);
            uploadingAdapter.appendDataBean(uploadTask);
            recyclerViewLayout.showData(true);
        } else {
            // Captured in a final local because the uploadTask field may be replaced by a later
            // event before the location callback fires.
            final SingleUploadTask pendingTask = uploadTask;
            LocationUtil.getLocation(mContext, new CurrentLocationListener() {
                @Override
                public void onReceiveLocationSuccess(BDLocation bdlocation) {
                    // The coordinates are stored as strings by concatenating them with an empty
                    // string.
                    params.put("longitude", bdlocation.getLongitude() + "");
                    params.put("latitude", bdlocation.getLatitude() + "");
                    pendingTask.setUpdataParam(new JSONObject(params).toString());
                    SingleFileUploadService.startUpload(mContext, pendingTask);
                    uploadingAdapter.appendDataBean(pendingTask);
                    recyclerViewLayout.showData(true);
                }

                @Override
                public void onReceiveLocationFail() {
                    // When the location lookup fails, the upload still starts, with the parameters
                    // lacking longitude and latitude.
                    pendingTask.setUpdataParam(new JSONObject(params).toString());
                    SingleFileUploadService.startUpload(mContext, pendingTask);
                    uploadingAdapter.appendDataBean(pendingTask);
                    recyclerViewLayout.showData(true);
                }
            });
        }
    }

    /**
     * The isRefresh flag is ignored: each call reloads every stored task ordered by create_time
     * ascending and replaces the adapter contents. A null or empty result shows the empty state.
     * Load-more is disabled in initViews, so this runs for refreshes.
     */
    @Override
    public void onLoadMore(RecyclerListener recyclerListener, boolean isRefresh) {
        ArrayList<SingleUploadTask> data = (ArrayList<SingleUploadTask>) fdb.findAll(SingleUploadTask.class, "create_time", "ASC");
        if (data != null && data.size() > 0) {
            uploadingAdapter.clearData();
            uploadingAdapter.appendData(data);
            recyclerViewLayout.showData(true);
        } else {
            recyclerViewLayout.showEmpty();
        }
    }

    @Override
    public void left2Right() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the adapter's update-block flag set in onStop once the fragment is back in front.
        uploadingAdapter.setForbidUpdate(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        uploadingAdapter.setForbidUpdate(true);
    }

    @Override
    public void onDestroy() {
        // Unregisters through the hosting activity the receiver that getContentView registered on
        // mContext.
        getActivity().unregisterReceiver(uploadReceiver);
        // Drops sticky EventBean events so an already handled upload-start event is not delivered
        // again to a new fragment.
        EventUtil.getInstance().removeSticky(EventBean.class);
        EventUtil.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Each callback forwards to the adapter only when the adapter exists and has at least one
     * item; delete and complete broadcasts are ignored.
     */
    public class UploadReceiver extends SingleFileUploadServiceReceiver {
        @Override
        public void onProgress(SingleUploadTask uploadTask, int index) {
            if (null != uploadingAdapter) {
                if (null != uploadingAdapter && uploadingAdapter.getItemCount() > 0) {
                    uploadingAdapter.updataProgress(uploadTask, index);
                }
            }

        }

        @Override
        public void onSuccess(SingleUploadTask uploadTask) {
            if (null != uploadingAdapter) {
                if (null != uploadingAdapter && uploadingAdapter.getItemCount() > 0) {
                    uploadingAdapter.updataSuccess(uploadTask);
                }
            }
        }

        @Override
        public void onStart(SingleUploadTask uploadTask) {
            if (null != uploadingAdapter) {
                if (null != uploadingAdapter && uploadingAdapter.getItemCount() > 0) {
                    uploadingAdapter.updataStart(uploadTask);
                }
            }
        }

        @Override
        public void onStop(SingleUploadTask uploadTask) {
            if (null != uploadingAdapter) {
                if (null != uploadingAdapter && uploadingAdapter.getItemCount() > 0) {
                    uploadingAdapter.updataStop(uploadTask);
                }
            }
        }

        @Override
        public void onDelete(SingleUploadTask uploadTask) {
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onError(SingleUploadTask uploadTask, String errorMsg) {
            if (null != uploadingAdapter) {
                if (null != uploadingAdapter && uploadingAdapter.getItemCount() > 0) {
                    uploadingAdapter.updataError(uploadTask);
                }
            }
        }
    }

}
