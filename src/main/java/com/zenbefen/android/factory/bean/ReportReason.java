/*
 * An id and a reason text, both strings, with accessors from Lombok's @Data.
 */
package com.zenbefen.android.factory.bean;

import lombok.Data;

@Data
public class ReportReason {
    private String id;
    private String reason;
}
