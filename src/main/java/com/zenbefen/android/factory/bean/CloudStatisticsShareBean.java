/*
 * Serializable, so it can be put into an Intent or Bundle whole; Lombok's @Data writes the
 * accessors, equals and hashCode.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

import lombok.Data;

/** What a screen hands the next one for its statistics: the content's title, module and the action before. */
@Data
public class CloudStatisticsShareBean implements Serializable {
    private String title;
    private String module_id;
    private String statiticsPreAction;
}
