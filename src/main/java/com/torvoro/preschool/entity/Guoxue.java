/*
 * Holds a tile's id, thumb and name, set once by the constructor; only thumb and name have
 * getters.
 */
package com.torvoro.preschool.entity;

/**
 * 国学/儿歌 tile built in the app.
 */
public class Guoxue {
    private int id;
    private String thumb;
    private String name;

    public Guoxue(int id, String thumb, String name) {
        this.id = id;
        this.thumb = thumb;
        this.name = name;
    }

    public String getThumb() {
        return thumb;
    }

    public String getName() {
        return name;
    }
}
