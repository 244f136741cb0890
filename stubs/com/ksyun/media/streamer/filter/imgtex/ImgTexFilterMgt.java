// Stand-in for the recording SDK's filter chain (device SDK, can't be had): holds the filters set.
package com.ksyun.media.streamer.filter.imgtex;

import java.util.ArrayList;
import java.util.List;

public class ImgTexFilterMgt {
    private final List<ImgTexFilterBase> filters = new ArrayList<>();

    public void setFilter(List<? extends ImgFilterBase> list) {
        filters.clear();
        if (list != null) {
            filters.addAll(list);
        }
    }

    /** null clears the chain. */
    public void setFilter(ImgTexFilterBase filter) {
        filters.clear();
        if (filter != null) {
            filters.add(filter);
        }
    }
}
