/*
 * Actions on shop goods, each receiving an id as a String.
 */
package com.torvoro.preschool.interfaces;

/**
 * 商品操作回调: 兑换, 装扮 (goods id) and 送花 (user id).
 */
public interface GoodsListener {
    void onExchange(String id);

    void onDressUp(String id);

    void onSendFlower(String id);
}
