/*
 * Reuses SystemMessageAdapter's rows and overrides its per-row bind step to show the sender. The
 * avatar is made visible and loaded with the 50 placeholder, and the title shows the sender's user
 * name.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.MessageBean;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.Map;

/**
 * The personal messages of the message centre: the sender's avatar and name, the content and time.
 */
public class PersonalMessageAdapter extends SystemMessageAdapter {

    public PersonalMessageAdapter(Context context, Map<String, String> module_data) {
        super(context, module_data);
    }

    @Override
    protected void bind(View row, MessageBean bean, ImageView avatar, TextView title) {
        // Visibility is set on every bind so the avatar does not depend on the row's earlier
        // state.
        avatar.setVisibility(View.VISIBLE);
        ImageLoaderUtil.loadingImg(mContext, bean.getAvatar(), avatar, ImageLoaderUtil.loading_50);
        title.setText(bean.getUser_name());
    }
}
