/*
 * Three strings with Lombok accessors; outlink holds either kind of link, so a caller decides how
 * to open it.
 */
package com.zenbefen.android.factory.bean;

import lombok.Data;

/** A module of the app: its id, name and link (an inner link or web address). */
@Data
public class ModuleBean {
    private String module_id;
    private String name;
    private String outlink;
}
