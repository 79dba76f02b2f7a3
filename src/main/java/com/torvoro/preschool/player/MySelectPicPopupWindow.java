/*
 * Shows the player screen's playlist as a full-height popup that is as wide as its content.
 * Tapping a row sends the player's handler message what 4, with arg1 set to the row position, and
 * then calls the given click listener with the row view. The adapter colours the row at the index
 * passed to the constructor, so the marked item is fixed when the popup is built. It does not
 * follow later track changes while the popup stays open.
 */
package com.torvoro.preschool.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.lx.commlib.common.CommonAdapter;
import com.example.lx.commlib.common.CommonViewHolder;
import com.torvoro.preschool.R;
import com.torvoro.preschool.entity.Material;

import java.util.List;

/**
 * 播放页右侧的播放列表. 点击一项后把位置发给播放页(what 4, arg1 = 位置)切换视频, 再交给itemsOnClick关闭.
 */
public class MySelectPicPopupWindow extends PopupWindow {

    /**
     * PlayActivity.REFRESH
     */
    private static final int REFRESH = 4;

    private View mMenuView;
    private ListView listView;

    public MySelectPicPopupWindow(Activity context, final View.OnClickListener itemsOnClick,
                                  List<Material.Vediolists.Data> playData, final Handler handler, int index) {
        super(context);
        mMenuView = LayoutInflater.from(context).inflate(R.layout.popup_play_list, null);
        listView = (ListView) mMenuView.findViewById(R.id.popup_play_list_listview);
        listView.setAdapter(new PlayListAdapter(context, playData, R.layout.item_popup_play_list, index));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Message.obtain takes a message from the pool. The handler processes it later
                // from its queue, not inside this click.
                Message msg = Message.obtain();
                msg.what = REFRESH;
                msg.arg1 = position;
                handler.sendMessage(msg);
                // The switch request is already queued before this listener runs.
                itemsOnClick.onClick(view);
            }
        });

        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Being focusable lets the popup receive key events such as Back; this works together with
        // the background set below.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // A background is needed for a touch outside or Back to close the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Binds each video title to a row. The CommonAdapter base holds the list and the layout id,
     * and convertView fills one possibly recycled row.
     */
    class PlayListAdapter extends CommonAdapter {

        /**
         * Position of the row to mark as playing; it is fixed for the life of this adapter.
         */
        private int index;

        public PlayListAdapter(Context context, List datas, int layoutId, int index) {
            super(context, datas, layoutId);
            this.index = index;
        }

        @Override
        protected void convertView(View item, Object object, int position) {
            TextView tvTitle = CommonViewHolder.get(item, R.id.item_popup_play_list_title);
            Material.Vediolists.Data data = (Material.Vediolists.Data) object;
            tvTitle.setText(data.getTitle());
            // 正在播放的一项用绿色
            if (position == index) {
                tvTitle.setTextColor(item.getResources().getColor(R.color.colGreen3_7ac70c));
            } else {
                tvTitle.setTextColor(item.getResources().getColor(R.color.white));
            }
        }
    }
}
