/*
 * Dialog announcing a successful sign-in that shows the streak of consecutive days with colored
 * parts and the points earned, plus a close icon and a button that opens SignActivity. onCreate
 * finds the views, fills them, then attaches listeners, in that order because the last two steps
 * use the views found first.
 */
package com.torvoro.preschool.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.home.sign.SignActivity;

public class SignSuccessDialog extends AlertDialog {

    private Context context;
    private TextView tvDays;
    private TextView tvPoint;
    private TextView tvSee;
    private ImageView ivDelete;
    private int days;
    private int point;

    /**
     * Leaves days and point at 0, so the dialog shows a zero streak and zero points.
     */
    public SignSuccessDialog(Context context) {
        super(context);
        this.context = context;
    }

    public SignSuccessDialog(Context context, int days, int point) {
        super(context);
        this.context = context;
        this.days = days;
        this.point = point;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sign_success);

        initView();
        setViewData();
        initListener();
    }

    private void initView() {
        tvDays = (TextView) findViewById(R.id.sign_success_days);
        tvPoint = (TextView) findViewById(R.id.sign_success_point);
        tvSee = (TextView) findViewById(R.id.sign_success_chakan);
        ivDelete = (ImageView) findViewById(R.id.sign_success_delete);
    }

    private void setViewData() {
        SpannableStringBuilder style = new SpannableStringBuilder("您已连续签到 " + days + " 天！");
        // The count starts at index 7, after six characters and a space, and ends before the next
        // space. Example: days = 12 gives dayEnd 9, so span 0 to 6 is green, span 7 to 9 (digits
        // at 7 and 8) is yellow, and span 10 to the end is green, leaving both spaces uncolored.
        int dayEnd = 7 + String.valueOf(days).length();
        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colGreen3_7ac70c)), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//"您已连续签到 "
        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colyellow_ff9700)), 7, dayEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//天数
        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colGreen3_7ac70c)), dayEnd + 1, style.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//” 天！“
        tvDays.setText(style);
        // Joining with an empty string turns the int into text; passing the int itself would make
        // setText read it as a resource id.
        tvPoint.setText("" + point);
    }

    private void initListener() {
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvSee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, SignActivity.class));
                dismiss();
            }
        });
    }

}
