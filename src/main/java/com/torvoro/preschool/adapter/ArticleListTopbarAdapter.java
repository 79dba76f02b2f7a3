/*
 * Fills a horizontal bar of categories. Each cell shows a Category's name and sets the TextView's
 * selected state from that category's isSeleted flag.
 */
package com.torvoro.preschool.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.lx.commlib.common.CommonAdapter;
import com.example.lx.commlib.common.CommonViewHolder;
import com.torvoro.preschool.R;
import com.torvoro.preschool.entity.Category;

import java.util.List;

public class ArticleListTopbarAdapter extends CommonAdapter{

    public ArticleListTopbarAdapter(Context context, List datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void convertView(View item, Object o, int position) {
        try {
            TextView textView = CommonViewHolder.get(item,R.id.item_activity_article_list_hlistview_textview);
            Category categories = (Category) o;
            textView.setText(categories.getName().toString());
            // Both branches set the state explicitly because a recycled cell may still carry the
            // selected state of another category.
            if (categories.isSeleted()){
                textView.setSelected(true);
            }else{
                textView.setSelected(false);
            }
        } catch (Exception e) {
            // A failure such as a null name is only logged, and the recycled cell keeps its old
            // text.
            e.printStackTrace();
        }
    }

}
