/*
 * An abstract contract with no state or behaviour of its own. The list shows it as one row and
 * hands it the rows through setDataList. CompUtil.getCompSubscribe, its shown factory, returns
 * null, so code using it has to cope with having no component.
 */
package com.zenbefen.android.factory.views.comp;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Map;

/**
 * A subscribe component a list shows as one of its rows: a style of it fills the row; the list hands it its
 * rows (setDataList) so it can take its place among them.
 */
public abstract class CompSubscirbeBase extends LinearLayout {

    public CompSubscirbeBase(Context context) {
        super(context);
    }

    /** The statistics label of the list it shows in. */
    public abstract void setParams(String params);

    public abstract void setModule_data(Map<String, String> module_data);

    public abstract void setServerType(int serverType);

    public abstract void setAdapter(RecyclerView.Adapter adapter);

    public abstract void refreshData();

    /** The rows with the component's own row (placeholder) put in its place. */
    public abstract ArrayList setDataList(ArrayList list, Object placeholder);
}
