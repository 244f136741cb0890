/*
 * Unlike most beans here, the counts and flags are ints, so has_live and is_focus compare as
 * numbers and default to 0.
 */
package com.zenbefen.android.factory.bean;

import lombok.Data;

/** A province on the map page: is_focus 1 when the user follows it, num the contents of recent days. */
@Data
public class ModHarvestMapBean {
    private String id;
    private String short_name;
    private ModHarvestIndexPicBean indexpic;
    private int has_live;
    private int num;
    private int is_focus;
}
