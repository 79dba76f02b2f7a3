/*
 * Shows hot search words as button-like text rows, taken from the first HotWord entry's word list,
 * and highlights one selected position with a blue background and white text. Callers set the
 * selection by index and replace the data list; neither call refreshes the view by itself.
 */
package com.torvoro.preschool.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvoro.preschool.R;
import com.torvoro.preschool.entity.HotWord;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private int[] mIconIDs;
	private String[] mTitles;
	/**
	 * -1 means nothing is highlighted.
	 */
	private int selectIndex = -1;

	private List<HotWord> hotWordList = new ArrayList<HotWord>();
	Bitmap iconBitmap;

	public SearchAdapter(Context context, List<HotWord> hotWordList) {
		mContext = context;
		this.hotWordList = hotWordList;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setDataList(List<HotWord> hotWordList) {
		this.hotWordList = hotWordList;
	}

	@Override
	public int getCount() {
		// An empty or null list, or a null word list, makes the lookup throw; the catch leaves the
		// count at 0 so the list shows nothing.
		int count = 0;
		try {
			count = hotWordList.get(0).getHotWord().size();
		} catch (Exception e) {
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the word.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder v;
		if (convertView == null) {
			v = new ViewHolder();
			convertView = mInflater.inflate(R.layout.tv_item, null);
			v.mTvButton = (TextView) convertView.findViewById(R.id.but_list);
			convertView.setTag(v);
		} else {
			v = (ViewHolder) convertView.getTag();
		}
		// Both branches set selection, color and background, so a reused row does not keep the
		// highlight from its previous position.
		if (position == selectIndex) {
			convertView.setSelected(true);
			v.mTvButton.setTextColor(Color.parseColor("#ffffff"));
			v.mTvButton.setBackgroundResource(R.drawable.blue_bg_radius_13);
		} else {
			convertView.setSelected(false);
			v.mTvButton.setTextColor(Color.parseColor("#000000"));
			v.mTvButton.setBackgroundResource(R.drawable.tvbut_selector);
		}
		try {
			v.mTvButton.setText(hotWordList.get(0).getHotWord()
					.get(position).toString());
		} catch (Exception e) {
		}
		return convertView;
	}

	/**
	 * Call notifyDataSetChanged afterwards for the highlight to move.
	 */
	public void setSelectIndex(int i) {
		selectIndex = i;
	}

	private static class ViewHolder {
		private TextView mTvButton;
	}

}
