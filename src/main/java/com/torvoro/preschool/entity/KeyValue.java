/*
 * Mutable pair of strings with plain getters and setters; both start null until set.
 */
package com.torvoro.preschool.entity;

/**
 * A key and its value, e.g. the last login phone and password.
 */
public class KeyValue {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
