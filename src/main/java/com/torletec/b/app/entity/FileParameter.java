package com.torletec.b.app.entity;

/**
 * One file part of a multipart upload: the part name and the local file path.
 */
public class FileParameter {

    private String name;
    private String path;

    public FileParameter(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
