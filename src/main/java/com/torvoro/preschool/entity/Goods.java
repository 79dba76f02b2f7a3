/*
 * Holds one points-mall item as Gson fills it. Only is_exchange has a setter, so just that flag
 * can be changed locally. type starts as "", so comparing it needs no null test unless the JSON
 * sends type as null, which Gson writes over the default.
 */
package com.torvoro.preschool.entity;

/**
 * 积分商城商品 (头像框 border, 徽章 badge, 花朵 flower). Filled by Gson.
 */
public class Goods {
    private String id;
    private String name;
    private String type = "";
    private String img;
    private int price;
    private int is_exchange;
    private int is_use;
    private int is_received;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getImg() {
        return img;
    }

    public int getPrice() {
        return price;
    }

    public int getIs_exchange() {
        return is_exchange;
    }

    public void setIs_exchange(int is_exchange) {
        this.is_exchange = is_exchange;
    }

    public int getIs_use() {
        return is_use;
    }

    public int getIs_received() {
        return is_received;
    }
}
