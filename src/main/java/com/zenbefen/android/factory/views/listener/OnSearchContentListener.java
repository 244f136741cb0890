package com.zenbefen.android.factory.views.listener;

/**
 * Given to a search result list by whoever shows it. The program calls nothing on it, so it declares nothing.
 */
public interface OnSearchContentListener {
}
