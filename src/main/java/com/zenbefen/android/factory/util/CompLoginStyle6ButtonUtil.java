/*
 * Enables a submit button only when every given EditText has text and, if a check view is
 * supplied, that view's Boolean tag is true. listenEditView adds a text watcher to each field and
 * a click toggle to the check view, and both rerun checkButton. checkButton in turn calls
 * enableButton. The check view's tag must already hold a Boolean before the first click or edit,
 * because it is cast directly.
 */
package com.zenbefen.android.factory.util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.zenbefen.android.factory.util.ui.ThemeUtil;

/**
 * 登录组件通用方法
 */
public class CompLoginStyle6ButtonUtil {

	//注册按钮可用性监听
	public static void listenEditView(final View checkBox, final View middleView, final View btn, final int color, final float radius, final EditText... editNames){
		for(int i =0;i<editNames.length;i++){

			// This runs before the watcher on this field is attached, so it does not trigger a
			// check.
			if(TextUtils.isEmpty(editNames[i].getText().toString())){
				editNames[i].setText("");
			}

			// Any edit in any field rechecks all fields, not just the one edited.
			editNames[i].addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					checkButton(checkBox,btn,color,radius,editNames);
				}
			});
			// This sits inside the loop, so the listener is set once per field. Each
			// setOnClickListener replaces the previous one, leaving a single toggle.
			if(checkBox != null){
				checkBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Flips the Boolean tag and shows middleView while it is true, so
						// middleView must be non-null whenever checkBox is.
						v.setTag(!(boolean)v.getTag());
						middleView.setVisibility((boolean)v.getTag() ? View.VISIBLE : View.GONE);
						checkButton(checkBox,btn,color,radius,editNames);
					}
				});
			}
		}
	}
	private static void checkButton(View checkBox, View btn, int color, float radius, EditText... editNames){
		boolean content = true;

		for(int i =0;i<editNames.length;i++){
			// The non-short-circuit & still reads every field. The result is true only if all
			// fields are non-empty, and it is true when no fields are passed.
			content = content & !TextUtils.isEmpty(editNames[i].getText().toString());
		}

		boolean enable;

		if(checkBox!=null){
			// The check view's tag must be a Boolean, or this cast throws.
			enable = content & (boolean)checkBox.getTag();
		}else {
			enable = content;
		}

		enableButton(btn,enable,color,radius);
	}
	/**改变按钮是否可用 并且设置颜色*/
	public static void enableButton(View view, boolean enable, int enableColor, float radius){

		// When the state is unchanged, the method returns early, so the background and alpha are
		// not reapplied.
		if(enable == view.isEnabled())
			return;

		// A color of 0 leaves the background as it is. Any other color becomes a solid background
		// with the radius converted by Util.toDip.
		if(enableColor != 0 && enableColor != 0){
			ThemeUtil.setSolideBg(view,enableColor, Util.toDip(radius));
		}

		view.setEnabled(enable);

		// An enabled button is fully opaque and a disabled one is drawn at 60% alpha.
		if(enable){
			view.setAlpha(1);
		}else{
			view.setAlpha(0.6f);
		}
	}

}
