// Stand-in for the Gridsum web tracker (an analytics service outside the program): it sends nothing.
package com.gridsum.tracker;

import android.app.Application;
import android.util.Pair;

import java.util.ArrayList;

public class GridsumWebDissector {
    private static final GridsumWebDissector INSTANCE = new GridsumWebDissector();

    public static GridsumWebDissector getInstance() {
        return INSTANCE;
    }

    public void setApplication(Application application) {
    }

    /** page: the Activity or Fragment the event happened on. */
    public void trackEvent(Object page, String type, String name, String detail, int value, ArrayList<Pair<String, String>> extras) {
    }
}
