/*
 * Maps card module ids to what the module lab shows for them: a membership test against a fixed id
 * list, a localized title put into a TextView, and an icon put into an ImageView. The title and
 * icon methods call equals on the id, so it must not be null. When an id has no match, the target
 * view is hidden with GONE.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.util.ui.ThemeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Card通用处理类
 */
public class CardModuleUtil {


	/** 头条底部模块列表 */
	public static boolean isFooter(String moduleId){
		// "news" is in this list, but it gets neither a title nor an icon in the two methods
		// below.
		String[] headerModules = {"live","vod","news","special","tuji"};
		List<String> moduleList = new ArrayList<String>(Arrays.asList(headerModules));

		// ArrayList.contains compares with equals, so a null moduleId returns false here rather
		// than throwing.
		return moduleList.contains(moduleId);
	}

	/** 据模块id获取模块在模块实验室中的名称 */
	public static void getModuleLabModuleText(String module_id, TextView textView){
		// The empty default marks "no match". Only "newfeature" gets a title here but no icon in
		// getModuleLabModuleResource.
		String title = "";
		if (module_id.equals("live")) {
			title = BaseApplication.getInstance().getString(R.string.card_live);
		}else if (module_id.equals("vod")) {
			title = BaseApplication.getInstance().getString(R.string.card_video);
		}else if (module_id.equals("special")) {
			title = BaseApplication.getInstance().getString(R.string.card_special);
		}else if (module_id.equals("tuji")) {
			title = BaseApplication.getInstance().getString(R.string.card_tuji);
		}else if (module_id.equals("newfeature")) {
			title = BaseApplication.getInstance().getString(R.string.card_newfuncation);
		}


		// Any unmatched id, for example "news", leaves the title empty, so the view is hidden
		// instead of showing blank text.
		if(!TextUtils.isEmpty(title)) {
			textView.setText(title);
			textView.setVisibility(View.VISIBLE);
		}else {
			textView.setVisibility(View.GONE);
		}
	}

	/** 据模块id获取模块在模块实验室中的属性数据 */
	public static void getModuleLabModuleResource(Context mContext,String module_id,ImageView iconView){
		// Zero marks "no match" and hides the icon view below.
		int icon = 0;
		// "live" and "vod" share the same video icon.
		if (module_id.equals("live") || module_id.equals("vod")) {
			icon = R.drawable.card_newvideo_icon;
		}else if (module_id.equals("tuji")) {
			icon = R.drawable.card_newpic_icon;
		}else if (module_id.equals("special")){
			icon = R.drawable.card_specialpic_icon;
		}

		if(icon == 0){
			iconView.setVisibility(View.GONE);
		}else{
			ThemeUtil.setImageResource(mContext,iconView, icon);
			iconView.setVisibility(View.VISIBLE);
		}
	}
}
