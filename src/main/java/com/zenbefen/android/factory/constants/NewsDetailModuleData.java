package com.zenbefen.android.factory.constants;

/** Config paths of the detail pages. */
public class NewsDetailModuleData {
    /** The bar's title size (sp); 0 or none keeps the layout's. */
    public static final String naviTitleSize = "attrs/navBarTitleSize";
}
