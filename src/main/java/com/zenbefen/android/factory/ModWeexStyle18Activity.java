/*
 * Hosts the bundled Weex script weexJs/ModWeexStyle18.js, closes on the back key, and, when the
 * intent's "extra" bundle carries a query-style "mxu_params" string with an "id" key, copies that
 * value into the bundle under "id".
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

public class ModWeexStyle18Activity  extends ModWeexActivity {
    @Override
    public Bundle getBundle() {
        Intent intent = getIntent();
        if (intent == null) {
            return new Bundle();
        }
        Bundle bundle = getIntent().getBundleExtra("extra");
        if (bundle == null) {
            return new Bundle();
        }

        // For example, mxu_params "type=2&id=42" adds id "42"; a missing or empty value leaves the
        // bundle unchanged.
        String id = separateValueFromMxuParams(bundle.getString("mxu_params") , "id");
        if (!TextUtils.isEmpty(id)) {
            bundle.putString("id" , id);
        }
        return bundle;
    }

    /**
     * Splits on "&" and then "=", returning the second piece of the first pair whose key matches.
     * Pairs without "=" are skipped, so "id=a=b" yields "a", and null means no match or empty
     * input.
     */
    private String separateValueFromMxuParams(String param , String key) {
        if (TextUtils.isEmpty(param))
            return null;

         String[] values = param.split("&");
         if (values == null || values.length == 0)
             return null;
         for (String value : values) {
             String[] valueArr =  value.split("=");
             if (valueArr == null || valueArr.length < 2) {
                 continue;
             }

             if (TextUtils.equals(valueArr[0] , key))
                 return valueArr[1];
         }

        return null;
    }

    /**
     * The back key finishes the activity; every other key returns false without calling the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public String getLocalWeexRes() {
        return "weexJs/ModWeexStyle18.js";
    }
}
