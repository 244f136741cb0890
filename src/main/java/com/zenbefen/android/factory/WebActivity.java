/*
 * Hosts a single web-page fragment for the URL in the intent's "extra" bundle and passes back
 * presses, swipes, activity results and orientation changes to it. getModuleDate runs on create
 * and on each new intent: it reads the bundle, picks the web style from config, calls gotoChild to
 * attach a fragment, and records an entry statistic. onDestroy records a leave statistic.
 * gotoChild chooses among YouZanWebFragment, OutLinkFragment and X5OutLinkFragment based on the
 * host, the URL text and whether the device is an emulator. isWebBackEnable, set from outside
 * through setWebBackEnable, lets the page block the back key.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.base.WebBaseFragment;
import com.zenbefen.android.factory.constants.WebSchemeUtil;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ThirdStatisticsUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.ThirdPlatVariable;

import java.net.MalformedURLException;
import java.net.URL;

public class WebActivity extends BaseActivity implements HomeEvent {

    /**
     * Taken from the intent's "extra"; getModuleDate expects it to be present and to carry "url".
     */
    private Bundle bundle;
    private String url;
    private String webstyle;
    /**
     * Created once in gotoChild and reused on later intents.
     */
    private BaseSimpleFragment mFragment;
    /**
     * Statistics are recorded only when this id is non-empty.
     */
    private String targetId;
    /**
     * When false, the back key is consumed while a web fragment is shown.
     */
    private boolean isWebBackEnable = true;

    @Override
    protected void onCreate(Bundle savedInstanceStata) {
        super.onCreate(savedInstanceStata);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getModuleDate();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getModuleDate();
    }

    private void getModuleDate() {
        // Reads the configured web view style, defaulting to "web".
        webstyle = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/webViewStyle", "web");
        Intent DataIntent = getIntent();
        bundle = DataIntent.getBundleExtra("extra");
        url = bundle.getString("url");
        if (TextUtils.equals(webstyle, "OutLink")) {
            bundle.putString("sign", "outlink");
        }
        // The fragment is attached before the id is read; a new intent reuses the existing
        // fragment with the new arguments.
        gotoChild(bundle);
        targetId = bundle.getString("id");
        recordEvent(true);

    }

    /**
     * Sends the activity's extra bundle, tagged "comment" on entry and "leave" on exit, only when
     * targetId is non-empty.
     */
    private void recordEvent(boolean isEntering) {
        if (!TextUtils.isEmpty(targetId)) {
            Bundle bd = new Bundle();
            bd.putString("id", targetId);
            bd.putString("url", url);
            ThirdStatisticsUtil.onEventSHW(bundle, isEntering ? "comment" : "leave");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the key-down of the back key is handled here; every other key falls through to
        // return false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // With no fragment, the base back handling runs and the key is reported as unhandled.
            if (mFragment == null) {
                super.goBack();
                return false;
            }
            if (mFragment instanceof WebBaseFragment) {
                if (!isWebBackEnable) {
                    return true;
                }
                // A full-screen custom view, such as a playing video, is closed first and the key
                // is consumed.
                if (null != WebBaseFragment.mWebViewUtil && WebBaseFragment.mWebViewUtil.inCustomView()) {
                    WebBaseFragment.mWebViewUtil.new GeoClient().onHideCustomView();
                    return true;
                }
            }
            // When the page cannot go back in its own history, landscape is first switched to
            // portrait. The activity leaves only when the back key is pressed in portrait.
            if (mFragment instanceof WebBaseFragment && !((WebBaseFragment) mFragment).webGoBack()) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (!isWebBackEnable) {
                        return true;
                    }
                    goBack();
                }
            }
            // Same rule for the X5 fragment.
            if (mFragment instanceof X5OutLinkFragment && !((X5OutLinkFragment) mFragment).webGoBack()) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (!isWebBackEnable) {
                        return true;
                    }
                    goBack();
                }
            }
            // Same rule for the YouZan fragment.
            if (mFragment instanceof YouZanWebFragment && !((YouZanWebFragment) mFragment).webGoBack()) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (!isWebBackEnable) {
                        return true;
                    }
                    goBack();
                }
            }

        }
        return false;
    }

    @Override
    public void left2Right() {
        if (mFragment != null) {
            mFragment.left2Right();
        }

    }

    @Override
    public void right2Left() {
        if (mFragment != null) {
            mFragment.right2Left();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean isMenuOpen() {
        return false;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void rightClick() {

    }

    @Override
    public void toHome() {
        goBack();
    }


    /**
     * Parses the URL to get its host. A null or malformed URL throws MalformedURLException, which
     * is only logged, so no fragment is attached. The child bundle gets this activity's sign and
     * the URL as "outLink". When "is_sign_up" is true, the id and module sign are copied as well.
     */
    @Override
    public void gotoChild(Bundle bundle) {
        try {
            URL urls = new URL(url);
            String host = urls.getHost();
            if (bundle == null) {
                return;
            }
            bundle.putString("sign", sign);
            bundle.putString("outLink", url);
            bundle.putBoolean("is_sign_up", this.bundle.getBoolean("is_sign_up", false));
            if (this.bundle.getBoolean("is_sign_up", false)) {
                bundle.putString("id", this.bundle.getString("id"));
                bundle.putString("mod_sign", this.bundle.getString("mod_sign"));
            }
            // The YouZan fragment is chosen when the host is recognised and YouZan is valid, and
            // only if no fragment exists yet.
            if (WebSchemeUtil.isKouDaiTong(host) && ThirdPlatVariable.isYouZanValid() && mFragment == null) {
                mFragment = new YouZanWebFragment();
            }
            if (mFragment == null) {
                // A URL containing "TBS_ISX5", or running on an emulator, uses OutLinkFragment;
                // otherwise X5OutLinkFragment is used.
                if (url.contains("TBS_ISX5")) {
                    mFragment = new OutLinkFragment();
                } else {
                    if (Util.isSimulator(mContext)) {
                        mFragment = new OutLinkFragment();
                    } else {
                        mFragment = new X5OutLinkFragment();
                    }
                }
            }
            mFragment.setArguments(bundle);
            FragmentManager mFragmentManager = getSupportFragmentManager();
            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.replace(android.R.id.content, mFragment);
            // commitAllowingStateLoss lets the swap go through even after the state has been
            // saved, for example on a later intent, at the cost of losing it if the activity is
            // restored.
            mFragmentTransaction.commitAllowingStateLoss();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Records the leave event with the same id and bundle as the entry event.
        recordEvent(false);
    }

    public void setWebBackEnable(boolean WebBackEnable) {
        isWebBackEnable = WebBackEnable;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only OutLinkFragment gets this full-screen handling. The walk climbs from the content
        // view toward the root, touching siblings at each level.
        if (mFragment != null && mFragment instanceof OutLinkFragment) {
            View mContent = findViewById(android.R.id.content);
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // hide every sibling up the hierarchy, remembering its visibility in the tag
                if (null != mContent && null != mContent.getParent()) {
                    // Stops at the first parent that is not a ViewGroup, which is the top of the
                    // view tree.
                    while (null != mContent.getParent() && mContent.getParent() instanceof ViewGroup) {
                        ViewGroup parent = (ViewGroup) mContent.getParent();
                        for (int i = 0; i < parent.getChildCount(); i++) {
                            if (parent.getChildAt(i) != mContent) {
                                if (parent.getChildAt(i) != null) {
                                    // The tag holds the old visibility as an Integer, for example
                                    // View.VISIBLE (0), so portrait can restore it.
                                    parent.getChildAt(i).setTag(parent.getChildAt(i).getVisibility());
                                    Util.setVisibility(parent.getChildAt(i), View.GONE);
                                }
                            } else {
                                continue;
                            }
                        }
                        mContent = parent;

                    }
                }

            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // restore the visibility saved in the tag
                if (null != mContent && null != mContent.getParent()) {
                    while (null != mContent.getParent() && mContent.getParent() instanceof ViewGroup) {
                        ViewGroup parent = (ViewGroup) mContent.getParent();
                        for (int i = 0; i < parent.getChildCount(); i++) {
                            if (parent.getChildAt(i) != mContent) {
                                // Only tags holding an Integer, as saved when entering landscape,
                                // are restored; other siblings are left unchanged.
                                if (parent.getChildAt(i) != null && parent.getChildAt(i).getTag() instanceof Integer) {
                                    Util.setVisibility(parent.getChildAt(i), (Integer) (parent.getChildAt(i).getTag()));
                                }
                            } else {
                                continue;
                            }
                        }
                        mContent = parent;

                    }
                }

            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the fragment, which gotoChild is expected to have created.
        mFragment.onActivityResult(requestCode, resultCode, data);
    }

}
