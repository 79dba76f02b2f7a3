/*
 * Looks up a child view of a row by id and caches the result in a SparseArray stored as the row
 * view's tag, so repeated binds of a recycled row skip findViewById. This cache takes over the
 * row's tag, so the tag must not hold anything else.
 */
package com.example.lx.commlib.common;

import android.util.SparseArray;
import android.view.View;

/**
 * 通用ViewHolder: 行视图的子View缓存在行视图的tag中, 每个id只查找一次
 */
public class CommonViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            // A missing id stores null, and the next call searches again because a null entry
            // counts as not cached.
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
