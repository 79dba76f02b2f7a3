/*
 * Two-step picker: a course list comes first, and tapping a course swaps in a grid of level
 * images, eight for some courses and six for others. Tapping a level dismisses the dialog and
 * passes a path such as "luojishuxue/targets3.json" to the listener. checkedLevelName is the
 * shared state: onClick sets the "<course>/targets" prefix and the grid click appends "N.json".
 * Back, by arrow or key, returns from the grid to the course list, and back on the course list
 * closes the dialog. setOnLevelCheckedListener needs the grids, which are found only in onCreate
 * on the first show(), so it has to be called after show().
 */
package com.torvoro.preschool.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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
import com.torvoro.preschool.interfaces.ARCheckLevelDialogListener;

import java.util.ArrayList;
import java.util.List;

public class ARCheckLevelDialog extends AlertDialog implements View.OnClickListener {

    private TextView tvHuibenYingYu;
    private TextView tvHuiben;
    private TextView tvGuoxue;
    private TextView tvMeilao;
    private TextView tvShuxue;
    private TextView tvYinyue;
    private TextView tvMeishu;

    /**
     * While the level grid is visible, this shows the chosen course's checked image as its
     * background.
     */
    private TextView tvCheckedCourse;
    /**
     * Hidden while a level grid is visible and shown again with the course list.
     */
    private ImageView tvCheckCourse;

    private LinearLayout llCourse;
    private LinearLayout llLevel;

    /**
     * gridView holds eight levels and gridView3 six; the course handlers make only one of them
     * visible at a time.
     */
    private MyGridView gridView;
    private MyGridView gridView3;
    /**
     * 选中的课程名
     */
    private String checkedLevelName = "";

    private CheckLevelAdapter adapter;
    private CheckLevelAdapter adapter3;

    /**
     * Drawable ids in display order. The level number of entry i is the number the matching grid
     * listener appends for position i, so images and file names only match while both orders
     * change together.
     */
    private List<Integer> levels8;
    private List<Integer> levels6;

    private Context context;
    private ImageView ivLevelBack;
    private Handler handler;

    public ARCheckLevelDialog(@NonNull Context context,Handler mhandler) {
        super(context, R.style.dialog);
        this.context = context;
        handler =mhandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views are looked up only here, on the first show(). Until then every view field is
        // null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_ar_check_level);
        initView();
        initViewData();
        setListener();
    }


    private void initView() {
        tvHuibenYingYu = (TextView) findViewById(R.id.check_course_huibenyingyu);
        tvHuiben = (TextView) findViewById(R.id.check_course_huibenyuedu);
        tvGuoxue = (TextView) findViewById(R.id.check_course_guoxueqimeng);
        tvMeilao = (TextView) findViewById(R.id.check_course_chuangyimeilao);
        tvYinyue = (TextView) findViewById(R.id.check_course_yinyueqimeng);
        tvMeishu = (TextView) findViewById(R.id.check_course_meishuqimeng);
        tvShuxue = (TextView) findViewById(R.id.check_course_luojishuxue);
        tvCheckedCourse = (TextView) findViewById(R.id.check_level_iv);
        tvCheckCourse = (ImageView) findViewById(R.id.dialog_ar_check_level);
        llCourse = (LinearLayout)findViewById(R.id.check_course);
        llLevel = (LinearLayout) findViewById(R.id.check_level_gridview);
        gridView = (MyGridView) findViewById(R.id.check_level_gridview_numcol4);
        gridView3 = (MyGridView) findViewById(R.id.check_level_gridview_numcol3);
        ivLevelBack = (ImageView) findViewById(R.id.ar_checklevel_back);
    }

    private void initViewData() {
        // Odd levels come first: positions 0 to 3 hold levels 1, 3, 5 and 7, and positions 4 to 7
        // hold levels 2, 4, 6 and 8.
        levels8= new ArrayList<>();
        levels8.add(R.mipmap.level1);
        levels8.add(R.mipmap.level3);
        levels8.add(R.mipmap.level5);
        levels8.add(R.mipmap.level7);
        levels8.add(R.mipmap.level2);
        levels8.add(R.mipmap.level4);
        levels8.add(R.mipmap.level6);
        levels8.add(R.mipmap.level8);

        levels6= new ArrayList<>();
        levels6.add(R.mipmap.level1);
        levels6.add(R.mipmap.level3);
        levels6.add(R.mipmap.level5);
        levels6.add(R.mipmap.level2);
        levels6.add(R.mipmap.level4);
        levels6.add(R.mipmap.level6);

        adapter = new CheckLevelAdapter(context, levels8, R.layout.item_check_level_diaolog);
        adapter3 = new CheckLevelAdapter(context, levels6, R.layout.item_check_level_diaolog);
        gridView.setAdapter(adapter);
        gridView3.setAdapter(adapter3);
    }

    private void setListener() {
        tvHuibenYingYu.setOnClickListener(this);
        tvHuiben.setOnClickListener(this);
        tvGuoxue.setOnClickListener(this);
        tvMeilao.setOnClickListener(this);
        tvShuxue.setOnClickListener(this);
        tvYinyue.setOnClickListener(this);
        tvMeishu.setOnClickListener(this);
        ivLevelBack.setOnClickListener(this);
    }
    public void setOnLevelCheckedListener(final ARCheckLevelDialogListener listener){
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismisses before building the name and calling the listener.
                dismiss();
                switch (position) {
                    case 0:
                        // Appended with no separator. After a tap on check_course_huibenyuedu,
                        // position 4 gives "huibenyuedu/targets" + "2.json" =
                        // "huibenyuedu/targets2.json". A position outside 0 to 7 appends nothing
                        // but still calls the listener.
                        checkedLevelName += "1.json";
                        break;
                    case 1:
                        checkedLevelName += "3.json";
                        break;
                    case 2:
                        checkedLevelName += "5.json";
                        break;
                    case 3:
                        checkedLevelName += "7.json";
                        break;
                    case 4:
                        checkedLevelName += "2.json";
                        break;
                    case 5:
                        checkedLevelName += "4.json";
                        break;
                    case 6:
                        checkedLevelName += "6.json";
                        break;
                    case 7:
                        checkedLevelName += "8.json";
                        break;
                }
                listener.onCheck(checkedLevelName);
            }
        });

        gridView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                // Six-level grid: positions 0 to 2 map to levels 1, 3 and 5, and positions 3 to 5
                // to levels 2, 4 and 6, in the same order as levels6.
                switch (position) {
                    case 0:
                        checkedLevelName += "1.json";
                        break;
                    case 1:
                        checkedLevelName += "3.json";
                        break;
                    case 2:
                        checkedLevelName += "5.json";
                        break;
                    case 3:
                        checkedLevelName += "2.json";
                        break;
                    case 4:
                        checkedLevelName += "4.json";
                        break;
                    case 5:
                        checkedLevelName += "6.json";
                        break;
                }
                listener.onCheck(checkedLevelName);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ar_checklevel_back:
                // The arrow returns to the course list. checkedLevelName keeps its prefix until
                // the next course tap overwrites it.
                resetCheckedCourseText();
                break;
            case R.id.check_course_huibenyingyu:
                // Courses routed through setCheckedCourseText6 (huibenyingyu and guoxueqimeng) get
                // the six-level grid; the other courses get the eight-level grid.
                setCheckedCourseText6(R.mipmap.huibenyingyu_checked);
                // A plain assignment, so each course tap replaces any earlier prefix before a
                // level appends to it.
                checkedLevelName = "huibenyingyu/targets";
                break;
            case R.id.check_course_huibenyuedu:
                setCheckedCourseText(R.mipmap.huibenyuedu_checked);
                checkedLevelName = "huibenyuedu/targets";
                break;
            case R.id.check_course_guoxueqimeng:
                setCheckedCourseText6(R.mipmap.guoxueqimeng_checked);
                checkedLevelName = "guoxueqimeng/targets";
                break;
            case R.id.check_course_luojishuxue:
                setCheckedCourseText(R.mipmap.luojishuxue_checked);
                checkedLevelName = "luojishuxue/targets";
                break;
            case R.id.check_course_chuangyimeilao:
                setCheckedCourseText(R.mipmap.chuangyimeilao_checked);
                checkedLevelName = "chuangyimeilao/targets";
                break;
            case R.id.check_course_yinyueqimeng:
                setCheckedCourseText(R.mipmap.yinyueqimeng_checked);
                checkedLevelName = "yinyueqimeng/targets";
                break;
            case R.id.check_course_meishuqimeng:
                setCheckedCourseText(R.mipmap.meishuqimeng_checked);
                checkedLevelName = "meishuqimeng/targets";
                break;
        }
    }

    private void setCheckedCourseText(int backgroundResId){
        doLevel(backgroundResId);
        gridView.setVisibility(View.VISIBLE);
        gridView3.setVisibility(View.GONE);
    }

    private void setCheckedCourseText6(int backgroundResId){
        doLevel(backgroundResId);
        gridView.setVisibility(View.GONE);
        gridView3.setVisibility(View.VISIBLE);
    }

    /**
     * Shared switch from the course list to the level view: it hides the list and its header image
     * and shows the level container and the back arrow.
     */
    private void doLevel(int backgroundResId){
        tvCheckedCourse.setBackgroundResource(backgroundResId);
        llCourse.setVisibility(View.GONE);
        llLevel.setVisibility(View.VISIBLE);
        tvCheckCourse.setVisibility(View.GONE);
        ivLevelBack.setVisibility(View.VISIBLE);
    }

    private void resetCheckedCourseText(){
        llCourse.setVisibility(View.VISIBLE);
        llLevel.setVisibility(View.GONE);
        tvCheckCourse.setVisibility(View.VISIBLE);
        ivLevelBack.setVisibility(View.GONE);
    }

    public void onBackPressed(){
        // In the level view the back key acts like the arrow and keeps the dialog open.
        if(llLevel.getVisibility()==View.VISIBLE){
            resetCheckedCourseText();
        }else{
            super.onBackPressed();
            // Message 100 is sent only on this path; choosing a level dismisses the dialog without
            // sending it.
            handler.sendEmptyMessage(100);
        }
    }

    /**
     * Fills each grid cell from a list whose items are drawable ids.
     */
    class CheckLevelAdapter extends CommonAdapter{

        public CheckLevelAdapter(Context context, List datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        protected void convertView(View item, Object data, int position) {
            ImageView image = CommonViewHolder.get(item, R.id.item_check_level_dialog_tv);
            try {
                // A non-Integer item throws here, is caught and logged, and leaves the cell's
                // image as it was.
                Integer resourse= (Integer) data;
                image.setImageResource(resourse);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
