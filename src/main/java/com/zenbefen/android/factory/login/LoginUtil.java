/*
 * Routes users to login or bind screens and passes login outcomes back to one stored listener.
 * goLogin or goBind stores the listener in a static field and opens the screen through Go2Util.
 * onEventMainThread receives a LoginEvent, rebroadcasts success on the event bus, calls the
 * listener, and usually clears it afterwards. The static goLoginGo2 and goLoginComment helpers go
 * straight to their target when a user token exists. Otherwise they show a toast, open login after
 * 500 ms, and go to the target once login succeeds.
 */
package com.zenbefen.android.factory.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.CustomToast;

public class LoginUtil{

	/**
	 * The first call's context fixes mContext; later context arguments are ignored until
	 * unregister clears mInstance.
	 */
	public static LoginUtil getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new LoginUtil(context);
		}
		return mInstance;
	}

	private LoginUtil(Context context) {
		super();
		// A null context leaves mContext null, and that null is then passed to Go2Util and to
		// listener callbacks.
		if(context != null) {
			this.mContext = context.getApplicationContext();
		}
	}

	// 设置解绑
	public void setUnregister(boolean value) {
		// When true, onEventMainThread keeps mListener after dispatching instead of clearing it.
		this.isunregister = value;
	}

	public void register(Object subscriber) {
		// BaseSimpleActivity subscribers join the bus but are not recorded, so this.subscriber
		// keeps its previous value.
		if(!(subscriber instanceof BaseSimpleActivity)){
			this.subscriber = subscriber;
		}
		EventUtil.getInstance().register(subscriber);
	}

	public void unregister(Object subscriber) {
		if (subscriber != null) {
			EventUtil.getInstance().unregister(subscriber);
		}
		// Dropping the singleton makes the next getInstance start with no subscriber and the flag
		// false; the static mListener and lastTime survive.
		mInstance = null;
	}

	public void post(LoginEvent event) {
		EventUtil.getInstance().post(event);
	}
	public void post(EventBean event) {
		EventUtil.getInstance().post(event);
	}

	public void onEventMainThread(LoginEvent loginEvent) {
		onEventMainThread(loginEvent, null);
	}

	/**
	 * The broadcast is throttled by whole seconds. With lastTime 10000 ms, now 11999 gives 1 and
	 * is skipped, while now 12000 gives 2 and posts. lastTime starts at 0, so the first success
	 * always posts.
	 */
	public void onEventMainThread(LoginEvent loginEvent,Object subscriber){
		if (loginEvent.getState() == LoginEvent.LOGIN_STATE.LOGIN_SUCCESS) {
			long now = System.currentTimeMillis();// 登录成功
			int second = 2;
			if(!((now - lastTime) / 1000 < second)){
				// 2秒内只发送一次
				EventUtil.getInstance().post("", "AUTHORITY_LOGIN_SUCCESS", null);
				lastTime = now;
			}
		}
		// An event targeted at a different subscriber than the recorded one stops after the
		// broadcast and never reaches the listener.
		if(subscriber != null && this.subscriber != null && !this.subscriber.equals(subscriber)){
			return;
		}
		switch (loginEvent.getState()) {
			case LOGIN_SUCCESS:
				if (mListener != null) {
					mListener.onLoginSuccess(mContext);
				}
				break;
			case LOGIN_CANCEL:
				if (mListener != null) {
					mListener.onLoginCancel(mContext);
				}
				break;
			// Every state other than success or cancel is reported to the listener as success.
			default:
				if (mListener != null) {
					mListener.onLoginSuccess(mContext);
				}
				break;
		}
		// The listener is cleared when it names no subscribe action or names the recorded
		// subscriber's class, unless unregistering was disabled.
		if (mListener != null
				&& !isunregister
				&&(mListener.getSubscribeAction()==null||mListener.getSubscribeAction().equals(this.subscriber.getClass().getName()))) {
			// 非页面订阅的，执行过后即为null
			mListener=null;
		}
	}

	private static LoginUtil mInstance;
	/**
	 * Static, so each goLogin or goBind overwrites the previous listener, and it outlives the
	 * singleton being reset.
	 */
	private static ILoginListener mListener;
	private Context mContext;
	private boolean isunregister;
	private Object subscriber;	//传入的对象

	public void goLogin(String sign, ILoginListener listener) {
		mListener = listener;
		Go2Util.goLoginActivity(mContext, sign);
	}

	public void goLogin(String sign, String isFinish, ILoginListener listener){
		mListener = listener;
		Go2Util.goLoginActivity(mContext,sign,isFinish);
	}

	public void goBind(String sign, ILoginListener listener) {
		mListener = listener;
		Go2Util.goBindActivity(mContext, sign);
	}

	private static long lastTime;

	public static void goLoginGo2(final Context mContext,final String sign, final String cache_flag,final Bundle bundle){
		if(TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			CustomToast.showToast(mContext, Util.getString(R.string.login_first), 100);
			// The toast is shown first, and the login screen follows after a 500 ms delay.
			Util.getHandler(mContext).postDelayed(new Runnable() {
				@Override
				public void run() {
					LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
						@Override
						public void onLoginSuccess(Context context) {
							if (context instanceof Activity) {
								((Activity)context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
							}
							// The callback's context is used here, which is the singleton's
							// application context.
							Go2Util.goTo(context, Go2Util.join(sign, cache_flag, null), "", "", bundle);
						}
					});
				}
			},500);
		}else{
			Go2Util.goTo(mContext, Go2Util.join(sign, cache_flag, null), "", "", bundle);
		}
	}

	public static void goLoginGo2(final Context mContext,final String sign, final String cache_flag, final Bundle bundle, final int requestCode){
		if(TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			CustomToast.showToast(mContext, Util.getString(R.string.login_first), 100);
			Util.getHandler(mContext).postDelayed(new Runnable() {
				@Override
				public void run() {
					LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
						@Override
						public void onLoginSuccess(Context context) {
							if (context instanceof Activity) {
								((Activity)context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
							}
							// Unlike the variant without a request code, this uses the caller's
							// context captured from the method argument.
							Go2Util.startDetailActivityForResult(mContext,null,sign,cache_flag,null,bundle,requestCode);
						}
					});
				}
			},500);
		}else{
			Go2Util.startDetailActivityForResult(mContext,null,sign,cache_flag,null,bundle,requestCode);
		}
	}

	public static void goLoginComment(final Context mContext,final String id,final Bundle bundle){
		if(TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			CustomToast.showToast(mContext, Util.getString(R.string.login_first), 100);
			Util.getHandler(mContext).postDelayed(new Runnable() {
				@Override
				public void run() {
					LoginUtil.getInstance(mContext).goLogin(id, new ILoginListener() {
						@Override
						public void onLoginSuccess(Context context) {
							if (context instanceof Activity) {
								((Activity)context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
							}
							Go2Util.goToComment(context, id, true, bundle);
						}
					});
				}
			},500);
		}else{
			Go2Util.goToComment(mContext, id, true, bundle);
		}
	}

	/**
	 * Returns true unconditionally.
	 */
	public boolean needCallback(){
		return true;
	}
}
