/*
 * Fills course cards with a thumbnail, a title and a course name. A nonzero thumb_local is used as
 * a drawable resource id; such a card opens CourseLevelActivity with the course's kemu id and its
 * ID as the level. Any other card loads its thumb url and, when tapped, hands its material to
 * Utility.goToCourseDetail.
 */
package com.torvoro.preschool.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lx.commlib.common.CommonAdapter;
import com.example.lx.commlib.common.CommonViewHolder;
import com.example.lx.commlib.utils.imageloader.RoundImageLoadUtils;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.course.CourseLevelActivity;
import com.torvoro.preschool.entity.Course;
import com.torvoro.preschool.utils.Utility;

import java.util.List;

public class CourseAdapter extends CommonAdapter {

    private Context context;

    public CourseAdapter(Context context, List<Course.Courses> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context = context;
    }

    @Override
    protected void convertView(View item, Object o, int position) {
        ImageView imageView = CommonViewHolder.get(item,R.id.course_fragment_image);
        TextView tvName = CommonViewHolder.get(item,R.id.course_fragment_name);
        TextView tvNameLevel = CommonViewHolder.get(item,R.id.course_fragment_name_level);
        try {
            final Course.Courses course = (Course.Courses) o;
            // Zero means there is no local image, so only then is the remote thumbnail loaded.
            if (course.getThumb_local()!=0){
                imageView.setImageResource(course.getThumb_local());
            }else {
                RoundImageLoadUtils loadUtils = new RoundImageLoadUtils(context);
                loadUtils.showImage(course.getThumb(), imageView);
            }
            tvName.setText(course.getTitle());
            tvNameLevel.setText(course.getCourseName());
            // The whole card is clickable, and the listener is reset on each bind so a recycled
            // card opens the course it now shows.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same thumb_local test picks the destination, so a card drawn from a
                    // local image always opens the level screen.
                    if (course.getThumb_local()!=0){
                        Intent intent = new Intent(context, CourseLevelActivity.class);
                        intent.putExtra("courseId",course.getKemuId());
                        intent.putExtra("level", course.getID());
                        context.startActivity(intent);
                    }else{
                        Utility.goToCourseDetail(course.getMaterial(), context);
                    }
                }
            });
        } catch (Exception e) {
            // Any failure, such as an item that is not a Course.Courses, is only logged, and the
            // card keeps its previous content.
            e.printStackTrace();
        }
    }
}
