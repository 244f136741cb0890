/*
 * Shows a paged comment list and a send box for one content item. The RecyclerViewLayout calls
 * onLoadMore for both refresh and paging; it builds the offset and count from the adapter's size
 * and fills the adapter from the server's answer. send checks the text, goes through login when no
 * user token is set, posts the comment and, on a valid answer, clears the box and refreshes the
 * list. The new comment then appears through the same onLoadMore path.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.adapter.NewCommentListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The comments of the content "id" (config "comment/comment_url"), a page at a time, each with its replies;
 * the field below sends one as the logged-in user (config "comment/comment_create"). With "showInput" the
 * field is open at once.
 */
public class CommentListActivity extends BaseSimpleActivity implements RecyclerDataLoadListener {
    private RecyclerViewLayout commentList;
    private EditText commentEdit;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_list_layout);
        actionBar.setTitle(getString(R.string.detail_comments));
        // bundle comes from the base activity; this id is sent as cmid in both the list request
        // and the create request.
        id = bundle.getString("id");
        commentEdit = findViewById(R.id.comment_list_et);
        findViewById(R.id.comment_list_send).setOnClickListener(v -> send());
        commentList = findViewById(R.id.comment_list_rv);
        commentList.setListLoadCall(this);
        commentList.setAdapter(new NewCommentListAdapter(mContext, mDataRequestUtil, sign, fdb));
        commentList.showLoading();
        commentList.startRefresh();
        // String.valueOf and parseBoolean accept the extra whether it is stored as a boolean or as
        // the string "true". A missing extra becomes "null", which parses as false.
        if (Boolean.parseBoolean(String.valueOf(bundle.get("showInput")))) {
            commentEdit.requestFocus();
            Util.showSoftInput(commentEdit);
        }
    }

    @Override
    public void onLoadMore(final RecyclerListener listLayout, final boolean isRefresh) {
        final BaseSimpleRecycleAdapter adapter = listLayout.getAdapter();
        Map<String, String> params = new HashMap<>();
        params.put("cmid", id);
        // A refresh starts at offset 0, while a page load starts after the items already shown.
        // For example, with 20 items on screen the next request asks for offset 20.
        params.put("offset", String.valueOf(isRefresh ? 0 : adapter.getAdapterItemCount()));
        params.put("count", String.valueOf(Variable.DEFAULT_COUNT));
        mDataRequestUtil.request(ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/comment_url", params), response -> {
            ArrayList<CommentBean> comments = JsonUtil.getCommentBeanList(response);
            // A refresh replaces the list. When paging, an empty page only shows the no-more-data
            // toast, and appending the empty list leaves the items unchanged.
            if (isRefresh) {
                adapter.clearData();
            } else if (comments.isEmpty()) {
                showToast(getString(R.string.no_more_data));
            }
            adapter.appendData(comments);
            // A full page means more may follow, so loading more stays on. A page shorter than
            // count turns it off.
            listLayout.setPullLoadEnable(comments.size() >= Variable.DEFAULT_COUNT);
            listLayout.showData(true);
        }, error -> {
            listLayout.showFailure();
            ValidateHelper.showFailureError(mActivity, error);
        });
    }

    /** Sends the comment (after a login, when nobody is logged in); once stored, the list is loaded again. */
    private void send() {
        // The text is trimmed, so a comment of only spaces counts as empty and is refused.
        String content = commentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast(getString(R.string.comment_empty));
            return;
        }
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            // After a successful login, send runs again from the start and reads the field anew,
            // so any text edited in the meantime is what gets sent.
            LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                @Override
                public void onLoginSuccess(Context context) {
                    send();
                }
            });
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("cmid", id);
        params.put("content", content);
        mDataRequestUtil.post(ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/comment_create"), result -> {
            // Only a valid answer clears the field and reloads the list. On any other answer the
            // text stays in the field for another try.
            if (ValidateHelper.isHogeValidData(mContext, result)) {
                commentEdit.setText("");
                Util.hideSoftInput(commentEdit);
                commentList.startRefresh();
            }
        }, error -> ValidateHelper.showFailureError(mActivity, error), params);
    }
}
