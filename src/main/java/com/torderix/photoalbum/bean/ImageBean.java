package com.torderix.photoalbum.bean;

import java.io.File;

/**
 * One picture on the device (or just taken): its file path and whether it is picked.
 */
public class ImageBean {
    public long id;
    public String path;
    public boolean isChecked;

    public ImageBean() {
    }

    public ImageBean(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /**
     * path must be set; a null path throws NullPointerException here.
     */
    public File getImageFile() {
        return new File(path);
    }
}
