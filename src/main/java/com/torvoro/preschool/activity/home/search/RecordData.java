/*
 * Holds one search-history entry; only name is read from the database here.
 */
package com.torvoro.preschool.activity.home.search;

public class RecordData  {
    public String uid;
    public String name,vid,img;

}
