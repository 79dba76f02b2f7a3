/*
 * Carries one int code, fixed at construction with no setter.
 */
package com.torvoro.preschool.entity;

/**
 * EventBus 事件. type 1 全国动态刷新, 2 圈子动态刷新, 3 关注动态刷新, 4 暂停播放.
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
