package com.example.lx.commlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class CacheSp
{
    private static SharedPreferences sharedPreferences;

	public static boolean getBoolean(Context contex, String key) {
		if (sharedPreferences == null) {
            sharedPreferences = contex.getSharedPreferences("config", contex.MODE_PRIVATE);
		}
        return sharedPreferences.getBoolean(key, false);
	}

	public static boolean setBoolean(Context contex, String key, boolean values) {
		if (sharedPreferences == null) {
            sharedPreferences = contex.getSharedPreferences("config", contex.MODE_PRIVATE);
		}
        return sharedPreferences.edit().putBoolean(key, values).commit();
	}

	public static boolean setInt(Context contex, String key, int values) {
		if (sharedPreferences == null) {
            sharedPreferences = contex.getSharedPreferences("config", contex.MODE_PRIVATE);
		}
        return sharedPreferences.edit().putInt(key, values).commit();
	}

	public static boolean setInt(Context contex, String key, int values,String key2,int value2) {
		if (sharedPreferences == null) {
            sharedPreferences = contex.getSharedPreferences("config", contex.MODE_PRIVATE);
		}
        return sharedPreferences.edit().putInt(key, values).putInt(key2,value2).commit();
	}

	public static int getInt(Context contex, String key) {
		if (sharedPreferences == null) {
            sharedPreferences = contex.getSharedPreferences("config", contex.MODE_PRIVATE);
		}
        return sharedPreferences.getInt(key, 0);
	}

	public static boolean setString(Context contex, String key, String values) {
		if (sharedPreferences == null) {
            sharedPreferences = contex.getSharedPreferences("config", contex.MODE_PRIVATE);
		}
        return sharedPreferences.edit().putString(key, values).commit();
	}

	public static boolean setString(Context contex, String key, String values , String key2, String value2,
									String key3,String value3,String key4,String value4) {
		if (sharedPreferences == null) {
            sharedPreferences = contex.getSharedPreferences("config", contex.MODE_PRIVATE);
		}
        return sharedPreferences.edit().putString(key, values)
				.putString(key2,value2).putString(key3,value3)
				.putString(key4,value4).commit();
	}

	public static boolean setString(Context contex, String key, String values , String key2, String value2,
									String key3,String value3,String key4,String value4,String key5,String value5) {
		if (sharedPreferences == null) {
            sharedPreferences = contex.getSharedPreferences("config", contex.MODE_PRIVATE);
		}
        return sharedPreferences.edit().putString(key, values)
				.putString(key2,value2).putString(key3,value3)
				.putString(key4,value4)
				.putString(key5,value5).commit();
	}

	public static boolean setString(Context contex, String key, String values , String key2, String value2,
									String key3,String value3) {
		if (sharedPreferences == null) {
            sharedPreferences = contex.getSharedPreferences("config", contex.MODE_PRIVATE);
		}
        return sharedPreferences.edit().putString(key, values)
				.putString(key2,value2).putString(key3,value3).commit();
	}

	public static boolean setString(Context contex, String key, String values , String key2, String value2) {
		if (sharedPreferences == null) {
            sharedPreferences = contex.getSharedPreferences("config", contex.MODE_PRIVATE);
		}
        return sharedPreferences.edit().putString(key, values)
				.putString(key2,value2).commit();
	}

	public static String getString(Context contex, String key) {
		if (sharedPreferences == null) {
            sharedPreferences = contex.getSharedPreferences("config", contex.MODE_PRIVATE);
		}
        return sharedPreferences.getString(key, "");
	}
}
