/*
 * Shows each RecordData's name as one list row, inflating tv_items once per recycled view and
 * keeping its child views in an ItemHolder stored as the view tag. The list reference comes from
 * setDataList, and getCount, getItem and getView all read it. Each bind attaches a fresh click
 * listener to the row image. On tap, the listener goes through SEDBActivityUtils, then changes the
 * shared list, then asks the list view to rebind.
 */
package com.torvoro.preschool.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.home.search.RecordData;
import com.torvoro.preschool.activity.home.search.SEDBActivityUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Search-history list of RecordData. A row's icon deletes that entry by name from the database and
 * from the list.
 */
public class SearchHistoryAdapter extends BaseAdapter {

	private Activity currentActivity = null;
	private LayoutInflater mInflater = null;
	private List<RecordData> dataList = new ArrayList<RecordData>();
	/**
	 * RGB_565 uses 2 bytes per pixel, half of ARGB_8888, and has no alpha channel.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public SearchHistoryAdapter(Activity currentActivity) {
		this.currentActivity = currentActivity;
		// Empty until setDataList is called.
		dataList = new ArrayList<RecordData>();
		mInflater = (LayoutInflater) this.currentActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Keeps the caller's list by reference, so removing a row changes that list too.
	 */
	public void setDataList(List<RecordData> dataList) {
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		int count = 0;
		try {
			// A null list counts as 0 rows.
			count = dataList.size();
		} catch (Exception e) {
		}
		return count;
	}

	@Override
	public Object getItem(int key) {
		// Throws IndexOutOfBoundsException for a position outside 0..getCount()-1. Unlike
		// getCount, it has no guard against a null list.
		return dataList.get(key);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when a row above is removed.
		return position;
	}

	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		ItemHolder holder = null;
		// A recycled row already carries its ItemHolder as the tag, so findViewById runs only for
		// newly inflated rows.
		if (convertView == null) {
			// With a null parent, the layout_ attributes of the row's root element are not
			// applied.
			convertView = mInflater.inflate(
					R.layout.tv_items, null);
			holder = new ItemHolder();
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.iv_item = (ImageView) convertView
					.findViewById(R.id.imageView1);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		// If the lookup throws (null list or bad index), the title keeps whatever text the
		// recycled row last showed.
		try {
			Log.e("RecordData", "" + dataList.get(index).name);
			holder.tv_title.setText(dataList.get(index).name);
		} catch (Exception e) {
		}

		// The index is captured at bind time. It stays correct because each removal calls
		// notifyDataSetChanged, which rebinds every row with its new index.
		holder.iv_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SEDBActivityUtils db = new SEDBActivityUtils(currentActivity);
				// Opens or creates the database before deleting by the entry's name.
				db.testCreateDB(null);
				// Concatenating with "" turns a null name into the text "null".
				db.MtestDelete(null, "" + dataList.get(index).name);
				// An int argument picks the List.remove(int) overload, so the list removes by
				// position, not by object.
				dataList.remove(index);
				setDataList(dataList);
				// Example: with 5 rows, tapping index 2 leaves 4 rows, and the row at index 2 now
				// shows the entry that was at 3.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	/**
	 * Lets rebinding skip findViewById. getView fills only tv_title and iv_item.
	 */
	private class ItemHolder {

		RelativeLayout layout_msg;
		RoundedImageView iv_icon;
		TextView tv_title;
		TextView tv_time;
		TextView tv_person;
		TextView tv_content;
		LinearLayout layout_read_record;
		TextView tv_read_record;
		ImageView iv_delete;
		ImageView iv_item;
	}

}
