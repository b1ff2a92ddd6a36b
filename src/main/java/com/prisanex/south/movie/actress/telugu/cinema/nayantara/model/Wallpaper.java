/*
 * Immutable wall record holding its position id, file name and the full URL it is fetched from.
 */
package com.prisanex.south.movie.actress.telugu.cinema.nayantara.model;

public class Wallpaper {
    private int id;
    private String filename, fileUrl;

    public Wallpaper(int id, String filename, String fileUrl) {
        this.id = id;
        this.filename = filename;
        this.fileUrl = fileUrl;
    }

    public String getFilename() {
        return filename;
    }

    public String getFileUrl() {
        return fileUrl;
    }
}
