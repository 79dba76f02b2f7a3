/*
 * Compound filter header that inflates its own layout and shows a text label with a flag icon.
 * Tapping the row flips the selected state of both views together, then reports this view's id and
 * its current label to an optional listener.
 */
package com.example.lx.commlib.view.Filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lx.commlib.R;

public class FilterMenu extends LinearLayout {

    LinearLayout layout_filter_menu;
    TextView tv_menu;
    ImageView iv_menu_flag;

    public FilterMenu(Context context){
        this(context,null);
    }

    public FilterMenu(Context context, AttributeSet attrs){
        super(context,attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.view_filter_menu,this,true);

        layout_filter_menu = (LinearLayout)findViewById(R.id.layout_filter_menu);
        tv_menu = (TextView)findViewById(R.id.tv_menu);
        iv_menu_flag = (ImageView)findViewById(R.id.iv_menu_flag);
        // Selection is toggled before the listener runs, so a listener that reads getMenuSelected
        // sees the new state.
        layout_filter_menu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setMenuSelected(!tv_menu.isSelected());
                if (menuClickListener != null){
                    menuClickListener.onMenuClick(getId(),getMenu());
                }
            }
        });
    }

    /**
     * Sets the same flag on the label and the icon so both show one selected state.
     */
    public void setMenuSelected(boolean selected){
        tv_menu.setSelected(selected);
        iv_menu_flag.setSelected(selected);
    }

    /**
     * Falls back to false when the label view is missing; getMenu likewise returns an empty string
     * in that case.
     */
    public boolean getMenuSelected(){
        if (tv_menu == null) return false;
        return tv_menu.isSelected();
    }

    public String getMenu(){
        if (tv_menu == null) return "";
        return tv_menu.getText().toString();
    }

    public void setMenu(String menu){
        if (tv_menu != null){
            tv_menu.setText(menu);
        }
    }

    OnMenuClickListener menuClickListener;
    public interface OnMenuClickListener{
        void onMenuClick(int id, String menu);
    }
    public void setMenuClickListener(OnMenuClickListener menuClickListener){
        this.menuClickListener = menuClickListener;
    }
}
