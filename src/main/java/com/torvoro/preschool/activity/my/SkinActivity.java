/*
 * Lets the user pick one of three background choices, shown as three checkboxes that behave as a
 * single choice. The chosen index (0, 1 or 2) is kept under the "me_bg_type" key in CacheSp.
 * onCreate reads it to check the matching box, and every click writes it back.
 */
package com.torvoro.preschool.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.utils.CacheSp;
import com.torvoro.preschool.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class SkinActivity extends BaseActivity implements View.OnClickListener {

    private CheckBox checkBox1;
    private CheckBox checkBox2;
    private CheckBox checkBox3;
    private RoundedImageView imageView1;
    private RoundedImageView imageView2;
    private RoundedImageView imageView3;
    /**
     * Set only by clicks in onClick; this is the value written to the cache.
     */
    int me_bg_type = 0;//0=imv1,1=imv2,2=imv3
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin);
        setTopBarTitle("皮肤");
        checkBox1 = (CheckBox) findViewById(R.id.backgroud_1);
        checkBox2= (CheckBox) findViewById(R.id.backgroud_2);
        checkBox3 = (CheckBox) findViewById(R.id.backgroud_3);
        // Box 1 is checked by default, and the cached choice below overrides that. Any cached
        // value other than 0, 1 or 2 leaves box 1 checked.
        resetView(checkBox1);
        imageView1 = (RoundedImageView) findViewById(R.id.bg_img_1);
        imageView2= (RoundedImageView) findViewById(R.id.bg_img_2);
        imageView3 = (RoundedImageView) findViewById(R.id.bg_img_3);
        int me_bg_type = CacheSp.getInt(this,"me_bg_type");
        switch (me_bg_type){
            case 0:
                resetView(checkBox1);
                break;
            case 1:
                resetView(checkBox2);
                break;
            case 2:
                resetView(checkBox3);
                break;
        }
        checkBox1.setOnClickListener(this);
        checkBox2.setOnClickListener(this);
        checkBox3.setOnClickListener(this);
    }

    /**
     * Clears all three boxes and then checks the given one, so exactly one stays checked, even
     * when a click has just unchecked it.
     */
    private void resetView(CheckBox box){
        checkBox1.setChecked(false);
        checkBox2.setChecked(false);
        checkBox3.setChecked(false);
        box.setChecked(true);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.backgroud_1:
                resetView(checkBox1);
                me_bg_type = 0;
                break;
            case R.id.backgroud_2:
                resetView(checkBox2);
                me_bg_type = 1;
                break;
            case R.id.backgroud_3:
                resetView(checkBox3);
                me_bg_type = 2;
                break;
        }
        // Saved after every click, including a repeat click on the box that is already selected.
        CacheSp.setInt(this,"me_bg_type",me_bg_type);
    }
}
