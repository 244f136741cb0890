/*
 * Base for module detail screens. It creates the network manager with itself as the callback
 * target, then builds a floating menu with edit and delete items. Helpers turn an image bean, the
 * review callback URLs and extension data into JSON strings for requests. menu_delete asks for
 * confirmation before handing the deletion to the manager. The network and menu callbacks are
 * empty for subclasses to fill.
 */
package com.zenbefen.android.factory.base.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.BaseModuleBean;
import com.zenbefen.android.factory.bean.ImageItemBean;
import com.zenbefen.android.factory.interfaces.TeamEditNetWorkInterfaces;
import com.zenbefen.android.factory.util.TeamEditNetWorkManager;
import com.zenbefen.android.factory.util.ui.DialogUtil;
import com.zenbefen.android.factory.widget.MenuAnimator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BaseFindModuleDetailActivity<T> extends BaseFindModuleActivity<T> implements TeamEditNetWorkInterfaces,
        MenuAnimator.OnClickListener {

    public MenuAnimator floatMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The manager is created before the menu so that menu actions such as menu_delete can use
        // it as soon as they are clickable.
        teamEditNetWorkManager = new TeamEditNetWorkManager(mContext, this);

        initFloatView();
    }

    public void initFloatView() {
        floatMenu = new MenuAnimator(mContext);
        floatMenu.addLeftItem(getResources().getDrawable(R.drawable.menu_edit), R.id.menu_edit);
        floatMenu.addLeftItem(getResources().getDrawable(R.drawable.menu_delete), R.id.menu_delete);
        floatMenu.addMainItem(getResources().getDrawable(R.drawable.menu_detail), getResources().getDrawable(R.drawable.menu_close));
        floatMenu.setOnclikListener(this);
        floatMenu.hideMenuItem(1, 2);
    }


    /**
     * Values are stored as strings, so a width of 640 becomes "640". Keys come from a HashMap, so
     * their order in the output is not fixed. A null bean gives "".
     */
    public String indexpcToString(ImageItemBean indexpicBean) {
        if (indexpicBean != null) {
        Map<String, String> map = new HashMap<>();
            map.put("host", indexpicBean.getHost());
            map.put("dir", indexpicBean.getDir());
            map.put("filepath", indexpicBean.getFilepath());
            map.put("filename", indexpicBean.getFilename());
            map.put("width", String.valueOf(indexpicBean.getImgwidth()));
            map.put("height", String.valueOf(indexpicBean.getImgheight()));
        JSONObject postobject = new JSONObject(map);
        return postobject.toString();
    }
        return "";
    }

    /**
     * Both URLs come from TeamEditNetWorkManager.callBackUrl for the same module, differing only
     * in the second argument ("2" for pass, "3" for reject); is_final_url is always sent as an
     * empty string.
     */
    public String callbackToString(String module_id) {
        Map<String, String> map = new HashMap<>();
        map.put("pass_url", TeamEditNetWorkManager.callBackUrl(module_id, "2"));
        map.put("reject_url", TeamEditNetWorkManager.callBackUrl(module_id, "3"));
        map.put("is_final_url", "");
        JSONObject jsonObject = new JSONObject(map);
        return jsonObject.toString();
    }

    /**
     * Produces a one-key object of the form {"rid": value} for the extension field of a request.
     */
    public String extendsToString(String rid) {

        Map<String, String> map = new HashMap<>();
        map.put("rid", rid);
        JSONObject jsonObject = new JSONObject(map);
        return jsonObject.toString();
    }

    @Override
    public void getContentInfo(String jsonString) {

    }

    @Override
    public void ErrorState() {

    }

    @Override
    public void ErrorContentInfo(String errorMessage) {

    }

    @Override
    public void onDeleteState(String id) {

    }

    @Override
    public void onUpdateTitleAndAbstractState(String currentTimeRefresh) {

    }


    @Override
    public void onClick(int position) {

    }

    public void menu_delete(final BaseModuleBean bean, final String outer_id, final String contentFromid, final String del_url) {

        DialogUtil.showCustomDialog(mContext,
                "",
                getString(R.string.edit_delete_content),
                getString(R.string.edit_confrim),
                new DialogUtil.OnDialogClickListener() {

                    @Override
                    public void onClick() {

                        // A bean whose workcall status is "6" passes 0 as the fourth argument. Any
                        // other status, or a null bean, passes 1.
                        if (bean != null && TextUtils.equals(bean.getWorkcall_status(), "6")) {
                            teamEditNetWorkManager.ondDeleteState(bean, outer_id, contentFromid, 0, del_url);
                        } else {
                            teamEditNetWorkManager.ondDeleteState(bean, outer_id, contentFromid, 1, del_url);
                        }

                    }
                },
                true, getString(R.string.edit_cancel),
                new DialogUtil.OnDialogClickListener() {

                    // Cancel does nothing here.
                    @Override
                    public void onClick() {

                    }
                },
                0
        );
    }
}
