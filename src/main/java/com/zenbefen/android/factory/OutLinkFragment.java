package com.zenbefen.android.factory;

import com.zenbefen.android.factory.base.WebBaseFragment;

/** An outlink in the platform's WebView. */
public class OutLinkFragment extends WebBaseFragment {
}
