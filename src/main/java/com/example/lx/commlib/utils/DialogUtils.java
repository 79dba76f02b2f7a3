package com.example.lx.commlib.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.example.lx.commlib.view.SelfAlterDialog;

public class DialogUtils {

	public static AlertDialog builderSimpleDialog(final Context context, String title, String msg,
			DialogInterface.OnClickListener listener, String... buttonStrs) {
		AlertDialog.Builder ber = new AlertDialog.Builder(context);
		if (title != null) {
			ber.setTitle(title);
		}
		if (msg != null) {
			ber.setMessage(msg);
		}
		switch (buttonStrs.length) {
		case 1:
			if (buttonStrs[0] != null) {
				ber.setPositiveButton(buttonStrs[0], listener);
			}
			break;
		case 2:
			if (buttonStrs[0] != null) {
				ber.setNegativeButton(buttonStrs[0], listener);
			}
			if (buttonStrs[1] != null) {
				ber.setPositiveButton(buttonStrs[1], listener);
			}
			break;
		case 3:
			if (buttonStrs[0] != null) {
				ber.setNegativeButton(buttonStrs[0], listener);
			}
			if (buttonStrs[1] != null) {
				ber.setNeutralButton(buttonStrs[1], listener);
			}
			if (buttonStrs[2] != null) {
				ber.setPositiveButton(buttonStrs[2], listener);
			}
			break;

		default:
			break;
		}
		return ber.create();

	}

	public static AlertDialog builderSimpleDialog(final Context context, String title,
			SelfAlterDialog view, DialogInterface.OnClickListener listener,
			String... buttonStrs) {
		AlertDialog.Builder ber = new AlertDialog.Builder(context);
		if (title != null) {
			ber.setTitle(title);
		}
		if (view != null) {
			ber.setView(view.GetContentView());
		}
		switch (buttonStrs.length) {
		case 1:
			if (buttonStrs[0] != null) {
				ber.setPositiveButton(buttonStrs[0], listener);
			}
			break;
		case 2:
			if (buttonStrs[0] != null) {
				ber.setNegativeButton(buttonStrs[0], listener);
			}
			if (buttonStrs[1] != null) {
				ber.setPositiveButton(buttonStrs[1], listener);
			}
			break;
		case 3:
			if (buttonStrs[0] != null) {
				ber.setNegativeButton(buttonStrs[0], listener);
			}
			if (buttonStrs[1] != null) {
				ber.setNeutralButton(buttonStrs[1], listener);
			}
			if (buttonStrs[2] != null) {
				ber.setPositiveButton(buttonStrs[2], listener);
			}
			break;

		default:
			break;
		}
		return ber.create();

	}

}
