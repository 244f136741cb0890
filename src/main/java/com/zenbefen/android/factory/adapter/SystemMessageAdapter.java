/*
 * Fills one list row per MessageBean from the DataListAdapter's items and reuses a recycled row
 * when the list passes one in. getView writes the content and the formatted time itself and leaves
 * the avatar and title to bind. Subclasses can override bind to show another kind of message in
 * the same row layout.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.MessageBean;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.DataConvertUtil;

import java.util.Map;

/**
 * The system messages of the message centre: title, content and time of each MessageBean.
 */
public class SystemMessageAdapter extends DataListAdapter {
    protected final Context mContext;

    public SystemMessageAdapter(Context context, Map<String, String> module_data) {
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation happens only when no recycled row is offered; the child views are looked up
        // again on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.user_message_item, parent, false);
        }
        // Every entry in items must be a MessageBean, or this cast throws.
        MessageBean bean = (MessageBean) items.get(position);
        // After bind, create_time is turned into a long and formatted as yyyy-MM-dd HH:mm for the
        // time view.
        bind(convertView, bean, (ImageView) convertView.findViewById(R.id.message_avatar), (TextView) convertView.findViewById(R.id.message_title));
        ((TextView) convertView.findViewById(R.id.message_content)).setText(bean.getContent());
        ((TextView) convertView.findViewById(R.id.message_time)).setText(
                DataConvertUtil.timestampToString(ConvertUtils.toLong(bean.getCreate_time()), "yyyy-MM-dd HH:mm"));
        return convertView;
    }

    /** A system message shows its title and no avatar. */
    protected void bind(View row, MessageBean bean, ImageView avatar, TextView title) {
        avatar.setVisibility(View.GONE);
        title.setText(bean.getTitle());
    }
}
