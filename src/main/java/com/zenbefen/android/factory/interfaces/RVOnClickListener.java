/*
 * Declares a callback for a list item click, giving a string, position and view.
 */
package com.zenbefen.android.factory.interfaces;

import android.view.View;

/**
 * recyclerView item 点击
 */
public interface RVOnClickListener {

    void onItemClickListner(String string, int postisoin, View view);

}
