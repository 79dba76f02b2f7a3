/*
 * Event object carrying one int type code, fixed at construction and read back through getType.
 */
package com.example.lx.commlib.utils;

/**
 * EventBus事件. type 5: 选图GridView的某一项被点击
 */
public class EventBusObject {

    private int type;

    public EventBusObject(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
