/*
 * Binds Article items to recommendation rows that show a thumbnail, the profile name in brackets
 * and the article title as a description. Tapping a row opens course details through
 * Utility.goToCourseDetail with the article's material. One RoundImageLoadUtils, built in the
 * constructor, serves all rows.
 */
package com.torvoro.preschool.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lx.commlib.common.CommonAdapter;
import com.example.lx.commlib.common.CommonViewHolder;
import com.example.lx.commlib.utils.imageloader.RoundImageLoadUtils;
import com.torvoro.preschool.R;
import com.torvoro.preschool.entity.Article;
import com.torvoro.preschool.utils.Utility;

import java.util.List;

public class HomeRecommendAdapter extends CommonAdapter {

	private Context currentActivity = null;
	private RoundImageLoadUtils imageLoadUtils;

	/**
	 * The loader is built once here from the same context that is later used for navigation.
	 */
	public HomeRecommendAdapter(Context context, List datas, int layoutId) {
		super(context, datas, layoutId);
		currentActivity = context;
		imageLoadUtils = new RoundImageLoadUtils(currentActivity);
	}

	@Override
	protected void convertView(View item, Object object, final int position) {
		ImageView iv_item = CommonViewHolder.get(item, R.id.iv_item);
		TextView tv_title = CommonViewHolder.get(item, R.id.tv_tile);
		TextView tvDescribe = CommonViewHolder.get(item, R.id.tv_describe);

		try {
			final Article article = (Article) object;
			// The profile name is wrapped in 【】. Example: "Art" becomes "【Art】". A null profile
			// throws before the description, image or click are set.
			tv_title.setText("【" + article.getProfile().getName() + "】");
			// The title goes on its own description line instead of being joined to the name as in
			// HomePushAdapter.
			tvDescribe.setText(article.getTitle());
			imageLoadUtils.showImage(article.getThumb(), iv_item);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is rebuilt on each bind, so a recycled view opens the article
					// it currently shows.
					Utility.goToCourseDetail(article.getMaterial(), currentActivity);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
