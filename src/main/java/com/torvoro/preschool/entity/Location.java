/*
 * Maps one region row onto the location table through xUtils annotations. id is the primary key
 * and comes from the data rather than being generated. The public no-argument constructor lets
 * xUtils and Gson create instances before setting fields by reflection.
 */
package com.torvoro.preschool.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 省/市/区. Filled by Gson from "address" and saved in the local db, where LocationPickDialog
 * selects the children of a row by "pid" (provinces have pid "0").
 */
@Table(name = "location")
public class Location {
    @Column(name = "id", isId = true, autoGen = false)
    private String id;
    @Column(name = "pid")
    private String pid;
    @Column(name = "name")
    private String name;

    public Location() {
    }

    public String getId() {
        return id;
    }

    public String getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }
}
