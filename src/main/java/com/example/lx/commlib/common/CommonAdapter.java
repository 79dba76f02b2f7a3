/*
 * A base ListView/GridView adapter that maps a list of items to rows inflated from one layout
 * resource. getCount and getItem read the shared list. getView inflates a row only when no
 * recycled one is offered, then hands the row, its item and its position to the subclass's
 * convertView to fill in.
 */
package com.example.lx.commlib.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用适配器: 每一行由 layoutId 填充, 子类在 convertView 中绑定数据
 * Keeps the caller's list object itself, not a copy. A null list shows no rows.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    private Context context;
    private List<T> datas;
    private int layoutId;

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        this.context = context;
        this.datas = datas;
        this.layoutId = layoutId;
    }

    /**
     * This only swaps the reference. The caller must call notifyDataSetChanged before the list
     * redraws with the new items.
     */
    public void setDatas(List<T> datas) {
        this.datas = datas;
    }

    public List<T> getDatas() {
        return datas;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public T getItem(int position) {
        // The list calls this only for positions below getCount, so datas is non-null here and the
        // index is in range.
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a row that comes back keeps its views and is bound again.
        if (convertView == null) {
            // attachToRoot is false because the list attaches the row itself, while parent still
            // supplies the layout params declared on the row's XML root.
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        convertView(convertView, getItem(position), position);
        return convertView;
    }

    /**
     * 绑定一行的数据
     *
     * @param item     行视图
     * @param t        该行的数据
     * @param position 行位置
     */
    protected abstract void convertView(View item, T t, int position);
}
