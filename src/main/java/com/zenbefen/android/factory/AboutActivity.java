/*
 * Reuses WebActivity for an about page and changes only the bar's title, which it takes from the
 * intent's about_title extra.
 */
package com.zenbefen.android.factory;

import android.widget.TextView;

import com.zenbefen.android.app.qpd.R;

/** An about page (the user agreement, the privacy policy): the web page of "url", with "about_title" in the bar. */
public class AboutActivity extends WebActivity {

    @Override
    protected void onStart() {
        super.onStart();
        ((TextView) findViewById(R.id.actionbar_title)).setText(getIntent().getStringExtra("about_title"));
    }
}
