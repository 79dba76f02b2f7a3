/*
 * Shows each Message.Data as a notice row with a title, a time, a fixed icon and a short
 * description. Tapping the row switches between the short view and a second, larger text view that
 * holds the same content. The expanded state lives only in the visibility of these two views; the
 * tap handler reads tv_describe's visibility to decide which way to switch.
 */
package com.torvoro.preschool.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lx.commlib.common.CommonAdapter;
import com.example.lx.commlib.common.CommonViewHolder;
import com.torvoro.preschool.R;
import com.torvoro.preschool.entity.Message;

import java.util.List;

@SuppressWarnings("unchecked")
public class MessageAdapter extends CommonAdapter {

	private Context context;

	public MessageAdapter(Context context, List datas, int layoutId) {
		super(context, datas, layoutId);
		this.context = context;
	}

	@Override
	protected void convertView(View item, Object object, final int position) {
		final TextView tv_title = CommonViewHolder.get(item, R.id.tv_tile_message);
		final TextView tv_time = CommonViewHolder.get(item,R.id.tv_time_message);
		final TextView tv_describe = CommonViewHolder.get(item, R.id.tv_describe_message);
		// The expanded text view; after a tap, only one of the two description views is visible.
		final TextView tv_describe_max = CommonViewHolder.get(item, R.id.tv_describe_message_max);
		final ImageView iv_topicon = CommonViewHolder.get(item, R.id.iv_item_message);

		try {
			final Message.Data message = (Message.Data) object;
			tv_title.setText(message.getTitle());
			// Empty or null content hides the short description. A reused row starts collapsed.
			tv_describe_max.setVisibility(View.GONE);
			if (TextUtils.isEmpty(message.getContent())){
				tv_describe.setVisibility(View.GONE);
			}else{
				tv_describe.setVisibility(View.VISIBLE);
				tv_describe.setText(message.getContent());
			}
			tv_time.setText(message.getCreate_time());
			// Every row gets the gonggao icon, whatever the message is.
			iv_topicon.setImageResource(R.mipmap.gonggao);

			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The toggle runs only on API level 16 or newer; on older devices a tap
					// changes nothing.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
						// A row with empty content starts with both views hidden, so its first tap
						// shows the short view with the empty text instead of expanding.
						if (tv_describe.getVisibility() == View.VISIBLE){
							tv_describe.setVisibility(View.GONE);
							// The content is copied into the expanded view each time it opens,
							// because binding never fills that view.
							tv_describe_max.setText(message.getContent());
							tv_describe_max.setVisibility(View.VISIBLE);
						}else{
							// Collapsing puts the text back into the short view and hides the
							// expanded one, which returns the row to its bound state.
							tv_describe.setVisibility(View.VISIBLE);
							tv_describe.setText(message.getContent());
							tv_describe_max.setVisibility(View.GONE);
						}
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
