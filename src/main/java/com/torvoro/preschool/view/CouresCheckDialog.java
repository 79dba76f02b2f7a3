/*
 * Shows a two-step picker in a dialog. First the user taps a course tile, which hides the course
 * row and shows that course's image and one of two level grids. Then the user taps a level image.
 * Each course click writes a course prefix into checkedLevelName. The later level tap appends a
 * level digit, dismisses the dialog and passes the combined string to the listener set through
 * setOnLevelCheckedListener. gridView holds eight level images and gridView3 six, and which grid
 * appears depends on the course.
 */
package com.torvoro.preschool.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lx.commlib.common.CommonAdapter;
import com.example.lx.commlib.common.CommonViewHolder;
import com.example.lx.commlib.view.MyGridView;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.course.AlbumActivity;
import com.torvoro.preschool.interfaces.CourseCheckLevelDialogListener;

import java.util.ArrayList;
import java.util.List;

public class CouresCheckDialog extends AlertDialog implements View.OnClickListener {

    /**
     * Result string built across two taps: a course prefix such as "huibenyuedu/" from onClick,
     * then one level digit from a grid tap. It starts empty, so a level tap with no course chosen
     * first reports only the digit.
     */
    public String checkedLevelName = "";
    private Context context;

    /**
     * Applies the dialog style resource and keeps the context for the grid adapters and for
     * launching an activity from a course tile.
     */
    public CouresCheckDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    // 课程选项卡
    private TextView tvHuiben, tvGuoxue, tvMeilao, tvShuxue, tvYinyue, tvMeishu;
    // 难度选项卡
    private MyGridView gridView, gridView3;
    // 课程选项卡布局
    private LinearLayout llCourse, llLevel;
    // 选择课程的按钮logo
    private ImageView tvCheckCourse;
    // 已选择的哪门课程
    private TextView tvCheckedCourse;

    /**
     * The order matters: initView must find every view before initViewData sets adapters on the
     * grids and setListener attaches click handlers, or those calls would act on null fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_course_check_course);
        initView();
        initViewData();
        setListener();
    }

    private void initView() {
        tvHuiben = (TextView) findViewById(R.id.check_course_huibenyuedu);
        tvGuoxue = (TextView) findViewById(R.id.check_course_guoxueqimeng);
        tvMeilao = (TextView) findViewById(R.id.check_course_chuangyimeilao);
        tvShuxue = (TextView) findViewById(R.id.check_course_luojishuxue);
        tvYinyue = (TextView) findViewById(R.id.check_course_yinyueqimeng);
        tvMeishu = (TextView) findViewById(R.id.check_course_meishuqimeng);
        tvCheckedCourse = (TextView) findViewById(R.id.check_level_iv);
        tvCheckCourse = (ImageView) findViewById(R.id.dialog_ar_check_level);
        llCourse = (LinearLayout) findViewById(R.id.check_course);
        llLevel = (LinearLayout) findViewById(R.id.check_level_gridview);
        gridView = (MyGridView) findViewById(R.id.check_level_gridview_numcol4);
        gridView3 = (MyGridView) findViewById(R.id.check_level_gridview_numcol3);
    }

    private void initViewData() {
        initGridView();
    }

    /**
     * Adapter and image list for gridView; the list order decides which level digit each position
     * stands for in the gridView click handler.
     */
    private CheckLevelAdapter adapter;
    private List<Integer> levels;

    private void initGridView() {
        // Images are added odd levels first, then even ones: 1, 3, 5, 7, 2, 4, 6, 8. The switch in
        // the gridView click handler mirrors this order, so the two must change together.
        levels = new ArrayList<>();
        levels.add(R.mipmap.level1);
        levels.add(R.mipmap.level3);
        levels.add(R.mipmap.level5);
        levels.add(R.mipmap.level7);
        levels.add(R.mipmap.level2);
        levels.add(R.mipmap.level4);
        levels.add(R.mipmap.level6);
        levels.add(R.mipmap.level8);
        adapter = new CheckLevelAdapter(context, levels, R.layout.item_check_level_diaolog);
        gridView.setAdapter(adapter);
        initGridView2();
    }

    /**
     * Second adapter and list, for gridView3, which shows only levels 1 to 6.
     */
    private CheckLevelAdapter adapter3;
    private List<Integer> levels3;

    private void initGridView2() {
        // Order is 1, 3, 5, 2, 4, 6; the gridView3 click handler maps positions in this same
        // order.
        levels3 = new ArrayList<>();
        levels3.add(R.mipmap.level1);
        levels3.add(R.mipmap.level3);
        levels3.add(R.mipmap.level5);
        levels3.add(R.mipmap.level2);
        levels3.add(R.mipmap.level4);
        levels3.add(R.mipmap.level6);
        adapter3 = new CheckLevelAdapter(context, levels3, R.layout.item_check_level_diaolog);
        gridView3.setAdapter(adapter3);
    }

    private void setListener() {
        tvHuiben.setOnClickListener(this);
        tvGuoxue.setOnClickListener(this);
        tvMeilao.setOnClickListener(this);
        tvShuxue.setOnClickListener(this);
        tvYinyue.setOnClickListener(this);
        tvMeishu.setOnClickListener(this);

        // Each level tap first dismisses the dialog, then appends the digit for the tapped image
        // and reports the whole string. Example: after the huibenyuedu tile, position 4 shows the
        // level2 image and reports "huibenyuedu/2". The listener is called with no null check, so
        // it must be set before any tap.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                switch (position) {
                    case 0:
                        checkedLevelName += "1";
                        break;
                    case 1:
                        checkedLevelName += "3";
                        break;
                    case 2:
                        checkedLevelName += "5";
                        break;
                    case 3:
                        checkedLevelName += "7";
                        break;
                    case 4:
                        checkedLevelName += "2";
                        break;
                    case 5:
                        checkedLevelName += "4";
                        break;
                    case 6:
                        checkedLevelName += "6";
                        break;
                    case 7:
                        checkedLevelName += "8";
                        break;
                }
                listener.onCheck(checkedLevelName);
            }
        });

        // Same flow as gridView but over six positions: position 3 holds the level2 image, so
        // after the guoxueqimeng tile it reports "guoxueqimeng/2".
        gridView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                switch (position) {
                    case 0:
                        checkedLevelName += "1";
                        break;
                    case 1:
                        checkedLevelName += "3";
                        break;
                    case 2:
                        checkedLevelName += "5";
                        break;
                    case 3:
                        checkedLevelName += "2";
                        break;
                    case 4:
                        checkedLevelName += "4";
                        break;
                    case 5:
                        checkedLevelName += "6";
                        break;
                }
                listener.onCheck(checkedLevelName);
            }
        });
    }

    private CourseCheckLevelDialogListener listener;

    /**
     * Must be called before the user taps a level, because both grid handlers call the listener
     * directly.
     */
    public void setOnLevelCheckedListener(CourseCheckLevelDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Only three course tiles move on to the level step: huibenyuedu and yinyueqimeng show the
     * eight-image gridView, and guoxueqimeng shows the six-image gridView3. Each of them replaces
     * checkedLevelName rather than appending to it, so a course tap discards any earlier choice.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_course_huibenyuedu:
                setCheckedCourseText(R.mipmap.huibenyuedu_checked);
                checkedLevelName = "huibenyuedu/";
                gridView.setVisibility(View.VISIBLE);
                gridView3.setVisibility(View.GONE);
                break;
            case R.id.check_course_guoxueqimeng:
                setCheckedCourseText(R.mipmap.guoxueqimeng_checked);
                checkedLevelName = "guoxueqimeng/";
                gridView.setVisibility(View.GONE);
                gridView3.setVisibility(View.VISIBLE);
                break;
            case R.id.check_course_yinyueqimeng:
                setCheckedCourseText(R.mipmap.yinyueqimeng_checked);
                checkedLevelName = "yinyueqimeng/";
                gridView.setVisibility(View.VISIBLE);
                gridView3.setVisibility(View.GONE);

                break;
            // This tile opens AlbumActivity instead, leaving the dialog on the course step with
            // checkedLevelName unchanged.
            case R.id.check_course_meishuqimeng:
                context.startActivity(new Intent(context, AlbumActivity.class));
                break;
            // These two tiles have no action.
            case R.id.check_course_chuangyimeilao:
                break;
            case R.id.check_course_luojishuxue:
                break;
        }
    }

    /**
     * Switches the dialog from the course step to the level step. The chosen course image becomes
     * tvCheckedCourse's background, the course row and the choose-course image are hidden, and the
     * level area is shown. The caller still decides which of the two grids inside the level area
     * is visible.
     */
    private void setCheckedCourseText(int backgroundResId) {
        tvCheckedCourse.setBackgroundResource(backgroundResId);
        llCourse.setVisibility(View.GONE);
        llLevel.setVisibility(View.VISIBLE);
        tvCheckCourse.setVisibility(View.GONE);
    }

    /**
     * Binds each grid cell to an Integer drawable id from the level list by setting it on the
     * cell's ImageView.
     */
    class CheckLevelAdapter extends CommonAdapter {
        public CheckLevelAdapter(Context context, List datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        protected void convertView(View item, Object o, int position) {
            ImageView image = CommonViewHolder.get(item, R.id.item_check_level_dialog_tv);
            // An item that is not an Integer is caught and its stack trace printed, and the cell's
            // image stays as it was.
            try {
                Integer resourse = (Integer) o;
                image.setImageResource(resourse);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
