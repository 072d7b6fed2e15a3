package com.selveno.fileselector.entity;

import java.util.ArrayList;

/**
 * A named group of the device's pictures and videos, such as an album.
 */
public class Folder {

    private final String name;
    private final ArrayList<LocalFile> images = new ArrayList<>();

    public Folder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The folder's files, pictures and videos alike.
     */
    public ArrayList<LocalFile> getImages() {
        return images;
    }
}
