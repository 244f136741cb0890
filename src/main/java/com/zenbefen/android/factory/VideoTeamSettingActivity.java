/*
 * Settings screen for a draft, photo set ("tuji") or video, editing an abstract and a list of
 * chosen columns. onCreate fills the abstract from the bundle and loads the passed column ids and
 * names into ColumnListAdapter. Tapping the column row opens the VideoSelectColumn screen with the
 * current selection. Its result comes back through the event bus in onEventMainThread, which
 * reloads the adapter. Saving requires at least one selected column, posts the abstract and
 * columns under an action chosen by MODULE_TYPE, and closes the screen.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.adapter.ColumnListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.BaseModuleBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ToastUtil;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.ResourceUtils;

import java.util.ArrayList;

public class VideoTeamSettingActivity extends BaseSimpleActivity implements View.OnClickListener {

    /**
     * Menu id given to the action bar and matched in onMenuClick.
     */
    private static final int SAVE = 1;

    private EditText setting_summary_et;
    private String columnContent;
    private LinearLayout select_video_column;
    private RecyclerView column_list;

    private ArrayList<String> mSelectColumnIdsList;
    private ArrayList<String> mSelectedcolummNamesList;
    private TextView mSave;

    private ColumnListAdapter mColumnListAdapter;
    private BaseModuleBean mModuleBean;
    /**
     * Read from the bundle in onCreate. "" posts the draft action, "tuji" and "video" post their
     * own actions and are forwarded to the column picker. A missing type leaves this null, which
     * matches none of the three, so save then finishes without posting.
     */
    private String MODULE_TYPE = "";

    @Override
    protected void initActionBar() {
        super.initActionBar();

        actionBar.setTitle(ResourceUtils.getString(R.string.edit_setting_title));
        mSave = Util.getNewTextView(mContext);
        mSave.setText(ResourceUtils.getString(R.string.save));
        mSave.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mSave.setGravity(Gravity.CENTER);
        mSave.setTextColor(ContextCompat.getColor(mContext, R.color.app_main_color));
        actionBar.addMenu(SAVE, mSave);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEventMainThread receive the picker's result; onDestroy unregisters.
        EventUtil.getInstance().register(this);
        setContentView(R.layout.video_edit_activity_setting);
        setting_summary_et = (EditText) findViewById(R.id.setting_abstract_et);
        select_video_column = (LinearLayout) findViewById(R.id.select_column);
        column_list = (RecyclerView) findViewById(R.id.column_list);
        column_list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        select_video_column.setOnClickListener(this);
        mColumnListAdapter = new ColumnListAdapter(mContext, true);
        column_list.setAdapter(mColumnListAdapter);
        mModuleBean = (BaseModuleBean) bundle.getSerializable(Constants.DATA);
        MODULE_TYPE = bundle.getString(Constants.Type);
        // The module's stored comment fills the abstract first.
        if (mModuleBean != null) {
            String publish_abstract = mModuleBean.getComment();

            if (!TextUtils.isEmpty(publish_abstract)) {
                setting_summary_et.setText(publish_abstract);
                setting_summary_et.setSelection(publish_abstract.length());
            }

        }
        // An explicit "SETTING_ABSTRACT" is applied later, so it overrides the module comment when
        // both are present.
        columnContent = bundle.getString("SETTING_ABSTRACT", "");
        if (!Util.isEmpty(columnContent)) {
            setting_summary_et.setText(columnContent);
            setting_summary_et.setSelection(columnContent.length());
        }

        mSelectColumnIdsList = bundle.getStringArrayList(Constants.selectColumnIds);
        mSelectedcolummNamesList = bundle.getStringArrayList(Constants.selectColumnNames);
        setData2Adapter();
        // Colours the save item according to whether any column id arrived.
        setMenuColor();
    }

    @Override
    public void onMenuClick(int position, View view) {
        // The base activity sees every menu click first.
        super.onMenuClick(position, view);
        switch (position) {
            case SAVE:
                save();
                Util.hideSoftInput(view);
                break;
        }
    }

    private void save() {
        String columnContent = setting_summary_et.getText().toString();
        // With no column selected, the screen shows a hint and stays open.
        if (mColumnListAdapter.getSelectIds().isEmpty()) {
            ToastUtil.showToast(mContext, getString(R.string.setting_hint_column));
            return;
        }
        // Refreshes the fields from the adapter so the posted lists include edits made in the
        // list.
        mSelectColumnIdsList = (ArrayList<String>) mColumnListAdapter.getSelectIds();
        mSelectedcolummNamesList = (ArrayList<String>) mColumnListAdapter.getItems();
        Bundle bundle1 = new Bundle();
        bundle1.putStringArrayList("SETTING_COLUMN_IDS", mSelectColumnIdsList);
        bundle1.putStringArrayList("SETTING_COLUMN_NAMES", mSelectedcolummNamesList);
        bundle1.putString("SETTING_ABSTRACT", columnContent);
        // The action name depends on the module type, so each listener receives only its own kind
        // of settings.
        if (TextUtils.equals(MODULE_TYPE,"")) {
            EventUtil.getInstance().post(sign, "ACTION_SETTING_DRAFT", bundle1);
        }else if (TextUtils.equals(MODULE_TYPE,"tuji")){
            EventUtil.getInstance().post(sign, "ACTION_SETTING_TUJI", bundle1);
        }else if (TextUtils.equals(MODULE_TYPE,"video")){
            EventUtil.getInstance().post(sign, "ACTION_SETTING_VIDEOS", bundle1);
        }

        finish();
    }

    @Override
    public void onEventMainThread(EventBean event) {
        super.onEventMainThread(event);
        // Handles only the picker's action_choose_column result. It replaces both lists, reloads
        // the adapter and updates the save colour.
        if (event != null && !TextUtils.isEmpty(event.action) && TextUtils.equals(event.action, Constants.action_choose_column)) {
            Bundle bundle1 = (Bundle) event.object;
            if (bundle1 != null) {
                mSelectColumnIdsList = bundle1.getStringArrayList(Constants.selectColumnIds);
                mSelectedcolummNamesList = bundle1.getStringArrayList(Constants.selectColumnNames);
                setData2Adapter();
                setMenuColor();
            }
        }
    }

    /**
     * Skips the update when there are no names. The ids list may still be null when passed on.
     */
    private void setData2Adapter() {
        if (mSelectedcolummNamesList != null) {
            mColumnListAdapter.clearData();
            mColumnListAdapter.setData(mSelectedcolummNamesList, mSelectColumnIdsList);
            mColumnListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown runs.
        EventUtil.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void left2Right() {
    }

    @Override
    public void onClick(View v) {
        // Syncs the fields with the adapter on every click so the picker receives the current
        // selection.
        mSelectColumnIdsList = (ArrayList<String>) mColumnListAdapter.getSelectIds();
        mSelectedcolummNamesList = (ArrayList<String>) mColumnListAdapter.getItems();
        if (v.getId() == R.id.select_column) {
            Bundle bundle = new Bundle();
            // The type is forwarded only for "tuji" or "video". Other values send no type.
            if (!TextUtils.equals(MODULE_TYPE,"")) {
                if (TextUtils.equals(MODULE_TYPE, "tuji")) {
                    bundle.putString(Constants.Type, "tuji");
                } else if (TextUtils.equals(MODULE_TYPE, "video")) {
                    bundle.putString(Constants.Type, "video");
                }
            }
            bundle.putStringArrayList(Constants.selectColumnIds, mSelectColumnIdsList);
            bundle.putStringArrayList(Constants.selectColumnNames, mSelectedcolummNamesList);
            // Opens the column picker by the name "VideoSelectColumn", passing this screen's sign.
            Go2Util.startDetailActivity(mContext, sign, "VideoSelectColumn", null, bundle);
        }
    }

    /**
     * Uses the checked colour when at least one column id is selected, otherwise the unchecked
     * colour.
     */
    public void setMenuColor() {
        if (mSelectColumnIdsList != null && mSelectColumnIdsList.size() != 0) {
            mSave.setTextColor(getResources().getColor(R.color.app_nav_second_text));
        } else {
            mSave.setTextColor(getResources().getColor(R.color.app_nav_second_text_uncheck));
        }
    }

}
