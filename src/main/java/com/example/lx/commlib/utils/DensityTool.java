package com.example.lx.commlib.utils;

import android.content.Context;
import android.content.res.Resources;

public class DensityTool
{
	public static float dp2px(Resources resources, float dp)
	{
		final float scale = resources.getDisplayMetrics().density;
		return dp * scale + 0.5f;
	}

	public static int dp2px(Context context, float dp)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	public static float px2dp(Resources resources, float px)
	{
		final float scale = resources.getDisplayMetrics().density;
        return (int) (px / scale + 0.5F);
    }

    public static int getDpi(Context context)
    {
        return context.getResources().getDisplayMetrics().densityDpi;
    }
}
