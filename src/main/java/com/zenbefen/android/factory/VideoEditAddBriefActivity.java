/*
 * Lets the user type a video brief and returns it to the caller. A save item added to the action
 * bar puts the EditText text into the result Intent under "brief", sets RESULT_OK and closes the
 * screen.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.util.ResourceUtils;

public class VideoEditAddBriefActivity extends BaseSimpleActivity {

    private EditText add_brief;

    /*保存*/
    public static final int save = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_add_brief);
        add_brief = (EditText) findViewById(R.id.detail_brief);
        /** 设置页面标题 */
        actionBar.setTitle(ResourceUtils.getString(R.string.video_edit_hint_abstract));
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        /*保存*/
        TextView tv = Util.getNewTextView(mContext);
        tv.setText(ResourceUtils.getString(R.string.video_save));
        tv.setPadding(Util.dip2px(13), Util.dip2px(13), Util.dip2px(13), Util.dip2px(13));
        tv.setTextColor(Util.getColor(mContext,R.color.app_nav_second_text));
        tv.setTextSize(17);
        actionBar.addMenu(save, tv, false);
    }

    @Override
    public void onMenuClick(int menuId, View v) {
        switch (menuId){
            case save:
                // The text is returned as typed, including an empty string. Callers read it from
                // the "brief" extra.
                setResult(RESULT_OK, new Intent().putExtra("brief", add_brief.getText().toString()));
                finish();
                break;
            default:
                // Any other menu id goes to the base class handler.
                super.onMenuClick(menuId, v);
                break;
        }
    }
}
