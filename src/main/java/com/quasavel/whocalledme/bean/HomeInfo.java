package com.quasavel.whocalledme.bean;

import java.io.Serializable;

/**
 * One call-screen theme: a picture (type 2) or a video (type 3). dataUrl is where its file is
 * downloaded from, path where the file is once downloaded, dataIconUrl its preview picture.
 */
public class HomeInfo implements Serializable {
    private int dataId;
    private String name;
    private int type;
    private String path;
    private String dataUrl;
    private String dataIconUrl;
    private boolean downloaded;

    public int getDataId() {
        return dataId;
    }

    public void setDataId(int dataId) {
        this.dataId = dataId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    public String getDataIconUrl() {
        return dataIconUrl;
    }

    public void setDataIconUrl(String dataIconUrl) {
        this.dataIconUrl = dataIconUrl;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }
}
