/*
 * Binds each Guoxue item to a row with a rounded thumbnail, a title and a badge icon. The type
 * fixed at construction picks the same badge for every row: 1 gives gs_luyin, and any other value
 * gives eg_shipin.
 */
package com.torvoro.preschool.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lx.commlib.common.CommonAdapter;
import com.example.lx.commlib.common.CommonViewHolder;
import com.example.lx.commlib.utils.imageloader.RoundImageLoadUtils;
import com.torvoro.preschool.R;
import com.torvoro.preschool.entity.Guoxue;

import java.util.List;

/**
 * 国学列表
 */
public class GuoxueAdapter extends CommonAdapter {

    private Context context;
    private List datas;
    private int type;

    /**
     * type cannot change after construction, so every row of one adapter shares the same badge.
     */
    public GuoxueAdapter(Context context, List datas, int layoutId, int type) {
        super(context, datas, layoutId);
        this.context = context;
        this.datas = datas;
        this.type = type;
    }

    @Override
    protected void convertView(View item, Object object, final int position) {
        ImageView imageView = CommonViewHolder.get(item, R.id.item_guoxue_list_imgeview);
        ImageView img = CommonViewHolder.get(item, R.id.item_guoxue_list_img);
        TextView textView = CommonViewHolder.get(item, R.id.item_guoxue_list_textview);

        try {
            // The badge is set before the cast, so a row whose object is not a Guoxue still gets
            // its icon before the exception is printed.
            if (type == 1) {
                img.setImageResource(R.mipmap.gs_luyin);
            } else {
                img.setImageResource(R.mipmap.eg_shipin);
            }
            Guoxue guoxue = (Guoxue) object;
            // A new RoundImageLoadUtils is created on every bind, whereas the Home adapters keep
            // one in a field.
            RoundImageLoadUtils loadUtils = new RoundImageLoadUtils(context);
            loadUtils.showImage(guoxue.getThumb(), imageView);
            textView.setText(guoxue.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
