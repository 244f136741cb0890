/*
 * Reuses the row binding of PersonalMessageAdapter, with the module data looked up from sign, and
 * adds a tap that opens the detail page given at construction. The chat's id is the only
 * parameter, passed under "id" to Go2Util.startDetailActivity along with sign and detailPage.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.MessageBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's chats: the other user's avatar and name, the last message and its time; a tap opens the
 * chat on the module's detail page (attrs/relatedDirectMessageDetail) with the chat's id.
 */
public class ChatMessageAdapter extends PersonalMessageAdapter {
    private final String sign;
    private final String detailPage;

    public ChatMessageAdapter(Context context, String sign, String detailPage) {
        super(context, ConfigureUtils.getModuleData(sign));
        this.sign = sign;
        this.detailPage = detailPage;
    }

    @Override
    protected void bind(View row, MessageBean bean, ImageView avatar, TextView title) {
        super.bind(row, bean, avatar, title);
        // The listener is set on every bind, so a recycled row always opens the chat it now shows.
        row.setOnClickListener(v -> {
            Map<String, String> params = new HashMap<>();
            params.put("id", bean.getId());
            Go2Util.startDetailActivity(mContext, sign, detailPage, params, null);
        });
    }
}
