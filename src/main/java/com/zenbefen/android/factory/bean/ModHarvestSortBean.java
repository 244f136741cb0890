/*
 * Holds an id and a title, both strings, with Lombok-generated accessors.
 */
package com.zenbefen.android.factory.bean;

import lombok.Data;

@Data
public class ModHarvestSortBean {
    private String id;
    private String title;
}
