/*
 * Fills course cards from CourseSelect.Data. Every card loads its thumbnail from the remote url
 * and shows the title and course name. Tapping a card always hands its material to
 * Utility.goToCourseDetail, and there is no local-image branch.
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
import com.torvoro.preschool.entity.CourseSelect;
import com.torvoro.preschool.utils.Utility;

import java.util.List;

public class CourseSelectAdapter extends CommonAdapter {

    private Context context;

    public CourseSelectAdapter(Context context, List<CourseSelect.Data> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context = context;
    }

    @Override
    protected void convertView(View item, Object o, int position) {
        ImageView imageView = CommonViewHolder.get(item,R.id.course_fragment_image);
        TextView tvName = CommonViewHolder.get(item,R.id.course_fragment_name);
        TextView tvNameLevel = CommonViewHolder.get(item,R.id.course_fragment_name_level);
        try {
            final CourseSelect.Data course = (CourseSelect.Data) o;
            RoundImageLoadUtils loadUtils = new RoundImageLoadUtils(context);
            // Every thumbnail comes from the remote url, whatever the item holds, so an empty url
            // leaves the loader's default in place.
            loadUtils.showImage(course.getThumb(), imageView);
            tvName.setText(course.getTitle());
            tvNameLevel.setText(course.getCourseName());
            // The listener is reset on each bind, so a recycled card opens the course now shown in
            // it.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utility.goToCourseDetail(course.getMaterial(), context);
                }
            });
        } catch (Exception e) {
            // Any failure, such as an item of the wrong type, is only logged, and the card keeps
            // its previous content.
            e.printStackTrace();
        }
    }
}
