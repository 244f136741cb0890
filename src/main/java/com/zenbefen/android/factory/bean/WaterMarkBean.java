/*
 * A Serializable holder. The all-args constructor takes imagePath, width, height, translationX and
 * translationY in declaration order, so reordering the fields reorders that constructor's
 * parameters.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/** The watermark image and the on-screen size and offset of its control. */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class WaterMarkBean implements Serializable {
    private String imagePath;
    private int width;
    private int height;
    private int translationX;
    private int translationY;
}
