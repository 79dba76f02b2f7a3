/*
 * Fills level cards from CourseLevel.Data with a thumbnail, a title and a course name. A nonzero
 * thumb_local is used as a drawable resource id, and tapping that card opens CourseLevelActivity
 * with the kemu id and the item's ID as the level. Other cards load their thumb url and pass their
 * material to Utility.goToCourseDetail when tapped.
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
import com.torvoro.preschool.entity.CourseLevel;
import com.torvoro.preschool.utils.Utility;

import java.util.List;

public class CourseAdapter2 extends CommonAdapter {

    private Context context;

    public CourseAdapter2(Context context, List<CourseLevel.Data> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context = context;
    }

    @Override
    protected void convertView(View item, Object o, int position) {
        ImageView imageView = CommonViewHolder.get(item,R.id.course_fragment_image);
        TextView tvName = CommonViewHolder.get(item,R.id.course_fragment_name);
        TextView tvNameLevel = CommonViewHolder.get(item,R.id.course_fragment_name_level);
        try {
            final CourseLevel.Data course = (CourseLevel.Data) o;
            // Zero means there is no bundled image, so only then is the remote thumbnail fetched.
            if (course.getThumb_local()!=0){
                imageView.setImageResource(course.getThumb_local());
            }else {
                RoundImageLoadUtils loadUtils = new RoundImageLoadUtils(context);
                loadUtils.showImage(course.getThumb(), imageView);
            }
            tvName.setText(course.getTitle());
            tvNameLevel.setText(course.getCourseName());
            // The listener is reset on each bind, so a recycled card opens the item it now shows.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeating the thumb_local test keeps the image source and the destination in
                    // step; a local image always leads to the level screen.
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
            // Any failure, such as an item of another type, is only logged, and the card keeps its
            // previous content.
            e.printStackTrace();
        }
    }
}
