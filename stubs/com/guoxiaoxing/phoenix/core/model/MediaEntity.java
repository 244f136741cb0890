// Small replacement of the Phoenix media picker's MediaEntity (library not served): a picked file.
package com.guoxiaoxing.phoenix.core.model;

public class MediaEntity {
    private String localPath;

    public String getFinalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
