/*
 * A value for one saved recording as shown in a list: its file name, a modified-time text and a
 * length text. All three are set once in the constructor and never changed.
 */
package com.torvoro.preschool.entity;

/**
 * 本地录音: file name, modified time and length ("mm:ss").
 */
public class Recorder {
    private String name;
    private String time;
    private String minetus;

    public Recorder(String name, String time, String minetus) {
        this.name = name;
        this.time = time;
        this.minetus = minetus;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getMinetus() {
        return minetus;
    }
}
