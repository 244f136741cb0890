/*
 * Collects, for tests, the views with a given id from a view tree, walking it depth-first so
 * parents come before their children and siblings keep their child order. Both walks stop at any
 * view that is not VISIBLE, so a hidden or gone view hides its whole subtree. of returns the
 * TextView texts and nth returns the views themselves.
 */
package com.zenbefen.android.factory;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The texts of the shown views with an id, in screen order (test helper). */
final class HarvestTexts {

    static List<String> of(View root, int id) {
        List<String> texts = new ArrayList<>();
        collect(root, id, texts);
        return texts;
    }

    private static void collect(View v, int id, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) return;
        // Only TextViews give a text, so a non-text view with this id is skipped here but still
        // counted by find.
        if (v.getId() == id && v instanceof TextView) texts.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, texts);
        }
    }

    static View nth(View root, int id, int n) {
        List<View> views = new ArrayList<>();
        find(root, id, views);
        // An n past the number of matches throws IndexOutOfBoundsException.
        return views.get(n);
    }

    private static void find(View v, int id, List<View> views) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() == id) views.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), id, views);
        }
    }
}
