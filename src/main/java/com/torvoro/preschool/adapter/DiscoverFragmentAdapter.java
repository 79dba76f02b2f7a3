/*
 * Binds a list of Share.Data posts into feed rows, each showing the author's avatar with an
 * optional frame, identity mark and badge, the text and time, bookmark and like counts, either an
 * audio bar or an image grid, and a nested list of comments. Most taps are handed to
 * DiscoverFragmentCommentListener with the row position, which carries out delete, share, comment,
 * like and playback-state updates; the adapter itself only opens the report, profile and image
 * pager screens. One popup state, showIndex plus isShow, decides which single row shows its report
 * or share/delete menu, and each tap changes or clears it and then redraws the list. Audio goes
 * through the app-wide MusicPlayService, with the static isPlaying flag and each post's own
 * playing flag recording which post is playing.
 */
package com.torvoro.preschool.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lx.commlib.GlobalParams;
import com.example.lx.commlib.common.CommonAdapter;
import com.example.lx.commlib.utils.CacheSp;
import com.example.lx.commlib.utils.DateTimeUtils;
import com.example.lx.commlib.utils.imageloader.ImageLoadUtils;
import com.example.lx.commlib.view.MyGridView;
import com.example.lx.commlib.view.MyListView;
import com.example.lx.commlib.view.ninegrid.ImagePagerActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvoro.preschool.MyApplication;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.discover.ReportActivity;
import com.torvoro.preschool.activity.my.PersonActivity;
import com.torvoro.preschool.entity.Share;
import com.torvoro.preschool.interfaces.DiscoverFragmentCommentListener;
import com.torvoro.preschool.service.MusicPlayCompletionListener;
import com.torvoro.preschool.service.MusicPlayService;
import com.torvoro.preschool.utils.Utility;
import com.torvoro.preschool.view.CommonAlertDialog;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 首页适配器
 */
public class DiscoverFragmentAdapter extends BaseAdapter {
    /**
     * The list is held by reference and changed in place: the play button and the completion
     * callback flip items' playing flags and write them back with set. It must not be null, since
     * getCount reads its size directly.
     */
    private List<Share.Data> datas;
    private DiscoverFragmentCommentListener listener;
    private Context context;
    /**
     * Fetched lazily from MyApplication on the first play tap or playMusic call, then kept for
     * later taps.
     */
    private MusicPlayService mService;
    /**
     * Static, so it is shared by every instance of this adapter. It is true from playMusic until
     * the same post is tapped again or playback completes.
     */
    public static boolean isPlaying = false;
    /**
     * The three type values pick the menu rules in getView: 0 for the general feed, 1 for the
     * quanzi feed, and 2 for the user's own posts, where delete is always offered.
     */
    public static final int TYPE_FOR_OTHER = 0;
    public static final int TYPE_FOR_QUANZI = 1;
    public static final int TYPE_FOR_MY_PUBLIC = 2;
    private int type = TYPE_FOR_OTHER;//是不是我的朋友圈
    /**
     * showIndex and isShow together describe the open menu: it shows only on the row whose
     * position equals showIndex while isShow is true, and -1 means no row has been chosen yet.
     */
    private int showIndex = -1;
    private boolean isShow = false;

    /**
     * The list parameter is a raw List assigned to a List<Share.Data>, so its elements are not
     * checked here; a wrong element type fails later, inside getView's try block.
     */
    public DiscoverFragmentAdapter(Context context, List datas, DiscoverFragmentCommentListener listener, int type) {
        this.datas = datas;
        this.context = context;
        this.listener = listener;
        this.type = type;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged itself for the rows to
     * change.
     */
    public void setDatas(List<Share.Data> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // The holder caches every child lookup once per inflated view; recycled views reuse it
        // through the tag, so each branch below has to set every visibility it cares about.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_discover_fragment, null);
            holder = new ViewHolder();
            holder.avator = (RoundedImageView) convertView.findViewById(R.id.item_discover_fragment_author_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.item_discover_fragment_author_name);
            holder.title = (TextView) convertView.findViewById(R.id.item_discover_fragment_title);
            holder.time = (TextView) convertView.findViewById(R.id.item_discover_fragment_time);
            holder.gridView = (MyGridView) convertView.findViewById(R.id.item_discover_fragment_gridview);
            holder.listView = (MyListView) convertView.findViewById(R.id.item_discover_fragment_listview);
            holder.ivBorder = (ImageView) convertView.findViewById(R.id.biankuang);//边框
            holder.ivIdentity = (ImageView) convertView.findViewById(R.id.shenfenbiaoshi);//身份标识
            holder.ivEdage = (ImageView) convertView.findViewById(R.id.huizhang);//徽章
            holder.layoutAuthor = (RelativeLayout) convertView.findViewById(R.id.item_discover_fragment_author);
            holder.layoutComment = (RelativeLayout) convertView.findViewById(R.id.item_discover_fragment_comment);
            holder.layoutLike = (RelativeLayout) convertView.findViewById(R.id.item_discover_fragment_bookmark);
            holder.ivLike = (ImageView) convertView.findViewById(R.id.item_discover_fragment_bookmark_iv);
            holder.ivGood = (ImageView) convertView.findViewById(R.id.item_discover_fragment_like_iv);
            holder.tvLike = (TextView) convertView.findViewById(R.id.item_discover_fragment_bookmark_tv);
            holder.tvGood = (TextView) convertView.findViewById(R.id.item_discover_fragment_like_tv);
            holder.layoutGood = (RelativeLayout) convertView.findViewById(R.id.item_discover_fragment_like);
            holder.layoutRecoder = (LinearLayout) convertView.findViewById(R.id.activity_publish_vedio_layout);//录音
            holder.ivListen = (ImageView) convertView.findViewById(R.id.activity_publish_vedio_play);//播放录音
            holder.tvLength = (TextView) convertView.findViewById(R.id.activity_publish_vedio_druation);//录音时长
            holder.ivDianDian = (ImageView) convertView.findViewById(R.id.diandiandian);//点点点
            holder.tvJubao = (TextView) convertView.findViewById(R.id.item_discover_fragment_jubao);//举报
            holder.tvFenxiang = (TextView) convertView.findViewById(R.id.item_discover_fragment_share);//分享
            holder.tvLine = (TextView) convertView.findViewById(R.id.item_discover_fragment_share_line);//分割线
            holder.tvDelete = (TextView) convertView.findViewById(R.id.item_discover_fragment_delete);//删除
            holder.layoutDeleteShare = (LinearLayout) convertView.findViewById(R.id.item_discover_fragment_share_and_delete);//分享和删除
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding runs inside one try block: an exception is printed, the remaining steps for that
        // row are skipped, and the view is still returned.
        try {
            final Share.Data data = datas.get(position);
            // A new loader is created for each bind and used for the avatar, frame and badge of
            // this row.
            ImageLoadUtils utils = new ImageLoadUtils(context);

            utils.showImageWithoutTag(data.getHeadimgurl(), holder.avator, R.mipmap.touxiang);
            if (!TextUtils.isEmpty(data.getBorder())) {
                utils.showImageWithoutTag(data.getBorder(), holder.ivBorder, R.mipmap.xitongshezhi);
            }
            //头像边框
            if (!TextUtils.isEmpty(data.getBorder())) {
                utils.showImageWithoutTag(data.getBorder(), holder.ivBorder, R.mipmap.xiangkuang_blank);
                holder.ivBorder.setVisibility(View.VISIBLE);
            } else {
                holder.ivBorder.setVisibility(View.GONE);
            }
            //身份标识
            if (data.getUser_id() == 19) {
                holder.ivIdentity.setImageResource(R.mipmap.v);
                holder.ivIdentity.setVisibility(View.VISIBLE);
            } else if (data.getUser_role() == 1) {//教师
                holder.ivIdentity.setImageResource(R.mipmap.v1);
                holder.ivIdentity.setVisibility(View.VISIBLE);
            } else {
                holder.ivIdentity.setVisibility(View.GONE);
            }
            //徽章
            if (!TextUtils.isEmpty(data.getBadge())) {
                holder.ivEdage.setVisibility(View.VISIBLE);
                utils.showImageWithoutTag(data.getBadge(), holder.ivEdage, R.mipmap.huizhang_blank);
            } else {
                holder.ivEdage.setVisibility(View.GONE);
            }
            holder.name.setText(data.getNickname());
            holder.title.setText(data.getContent());
            holder.time.setText(data.getPublish_at());
            // The delete button and the share/delete box are hidden first, and the menu rules
            // below turn them back on only for the row whose menu is open.
            holder.tvDelete.setVisibility(View.GONE);
            holder.layoutDeleteShare.setVisibility(View.GONE);
            holder.tvLike.setText(data.getLike_amount() + "");
            holder.tvGood.setText(data.getGood_amount() + "");
            // Only a value of 1 shows the selected bookmark or like icon; any other value shows
            // the unselected one.
            if (data.getIs_like() == 1) {
                holder.ivLike.setImageResource(R.mipmap.shoucang_sel);
            } else {
                holder.ivLike.setImageResource(R.mipmap.shoucang_nor);
            }
            if (data.getIs_good() == 1) {
                holder.ivGood.setImageResource(R.mipmap.zan_sel);
            } else {
                holder.ivGood.setImageResource(R.mipmap.zan_nor);
            }
            // Example: with showIndex 3 and isShow true, only row 3 runs the rules below; every
            // other row falls to the final else and hides both the report button and the
            // share/delete box.
            if (showIndex == position && isShow == true) {
                if (type == TYPE_FOR_OTHER) {//别人的朋友圈
                    // The cached login "id" string is compared with the post's user id turned into
                    // a string. In the general feed the owner gets delete, plus share only for an
                    // audio post, and anyone else gets report.
                    if (CacheSp.getString(context, "id").equals(String.valueOf(data.getUser_id()))) {
                        holder.tvJubao.setVisibility(View.GONE);
                        holder.layoutDeleteShare.setVisibility(View.VISIBLE);
                        holder.tvDelete.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(data.getAudio())) {
                            holder.tvFenxiang.setVisibility(View.VISIBLE);
                            holder.tvLine.setVisibility(View.VISIBLE);
                        } else {
                            holder.tvFenxiang.setVisibility(View.GONE);
                            holder.tvLine.setVisibility(View.GONE);
                        }
                    } else {
                        holder.tvJubao.setVisibility(View.VISIBLE);
                        holder.layoutDeleteShare.setVisibility(View.GONE);
                    }
                } else if (type == TYPE_FOR_QUANZI) {//朋友圈
                    // In the quanzi feed, a viewer who is neither the owner nor role 1 gets
                    // report; the owner gets delete, plus share for audio; a role-1 viewer on
                    // someone else's post gets delete only, with share and its divider hidden.
                    if (!CacheSp.getString(context, "id").equals(String.valueOf(data.getUser_id()))
                            && CacheSp.getInt(context, "role") != 1) {
                        holder.tvJubao.setVisibility(View.VISIBLE);
                        holder.layoutDeleteShare.setVisibility(View.GONE);
                    } else if (CacheSp.getString(context, "id").equals(String.valueOf(data.getUser_id()))) {
                        holder.tvJubao.setVisibility(View.GONE);
                        holder.layoutDeleteShare.setVisibility(View.VISIBLE);
                        holder.tvDelete.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(data.getAudio())) {
                            holder.tvFenxiang.setVisibility(View.VISIBLE);
                            holder.tvLine.setVisibility(View.VISIBLE);
                        } else {
                            holder.tvFenxiang.setVisibility(View.GONE);
                            holder.tvLine.setVisibility(View.GONE);
                        }
                    } else if (CacheSp.getInt(context, "role") == 1) {//教师可删除他人消息
                        holder.tvJubao.setVisibility(View.GONE);
                        holder.layoutDeleteShare.setVisibility(View.VISIBLE);
                        holder.tvFenxiang.setVisibility(View.GONE);
                        holder.tvLine.setVisibility(View.GONE);
                        holder.tvDelete.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvJubao.setVisibility(View.VISIBLE);
                        holder.layoutDeleteShare.setVisibility(View.GONE);
                    }
                } else if (type == TYPE_FOR_MY_PUBLIC) {
                    holder.tvJubao.setVisibility(View.GONE);
                    holder.layoutDeleteShare.setVisibility(View.VISIBLE);
                    holder.tvDelete.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(data.getAudio())) {
                        holder.tvFenxiang.setVisibility(View.VISIBLE);
                        holder.tvLine.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvFenxiang.setVisibility(View.GONE);
                        holder.tvLine.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.tvJubao.setVisibility(View.GONE);
                holder.layoutDeleteShare.setVisibility(View.GONE);
            }
            // Tapping the dots on the row whose menu is already chosen toggles it; tapping another
            // row opens that row's menu instead. Example: menu open on row 2, tap row 5, so
            // showIndex becomes 5, isShow stays true and row 2 closes on the redraw.
            holder.ivDianDian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (showIndex == position) {
                        isShow = !isShow;
                    } else {
                        isShow = true;
                        showIndex = position;
                    }
                    update();
                }
            });
            // Opens ReportActivity with the post id and author nickname, then closes the menu.
            holder.tvJubao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("id", data.getId());
                    intent.putExtra("nickName", data.getNickname());
                    intent.setClass(context, ReportActivity.class);
                    context.startActivity(intent);
                    isShow = false;
                    update();
                }
            });
            //删除
            holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Permission is checked again at tap time: the dialog opens only for the
                    // post's owner or a role-1 user; otherwise the tap does nothing.
                    if (CacheSp.getString(context, "id").equals(String.valueOf(data.getUser_id())) || CacheSp.getInt(context, "role") == 1) {
                        final CommonAlertDialog dialog = new CommonAlertDialog(context, "确定删除该消息吗？", "删除", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removal itself is left to the listener, which receives the row
                                // position captured when this row was bound.
                                listener.onDelete(position);
                            }
                        });
                        dialog.show();
                        // The menu is closed as soon as the dialog is shown, before the user
                        // confirms or cancels.
                        isShow = false;
                        update();
                    }
                }
            });
            //分享
            holder.tvFenxiang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is told only for audio posts; the menu closes either way.
                    if (!TextUtils.isEmpty(data.getAudio())) {
                        listener.onShare(position);
                    }
                    isShow = false;
                    update();
                }
            });

            // A post shows either its audio bar or its image grid, never both: an audio URL hides
            // the grid, and no audio hides the audio bar.
            if (!TextUtils.isEmpty(data.getAudio())) {//播放音频
                holder.gridView.setVisibility(View.GONE);
                holder.layoutRecoder.setVisibility(View.VISIBLE);
                // Audio_length is read in two units: 0 means unknown, so the duration is read from
                // the file itself in milliseconds; above 1000 it is taken as milliseconds; from 1
                // to 1000 it is taken as seconds and scaled. For example, 75 becomes 75000 ms and
                // shows "01:15", while 75000 also shows "01:15". Only minutes and seconds are
                // shown. The measuring player is released at once, and a file it cannot read
                // leaves the length blank and the rest of the row still bound.
                int length = data.getAudio_length();
                if (length == 0) {
                    MediaPlayer mediaPlayer = new MediaPlayer();
                    try {
                        mediaPlayer.setDataSource(data.getAudio());
                        mediaPlayer.prepare();
                        int duration = mediaPlayer.getDuration();
                        holder.tvLength.setText(DateTimeUtils.getFormatDate(new Date((long) duration), "mm:ss"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.tvLength.setText("");
                    } finally {
                        mediaPlayer.release();
                    }
                } else if (length > 1000) {
                    holder.tvLength.setText(DateTimeUtils.getFormatDate(new Date((long) length), "mm:ss"));
                } else {
                    holder.tvLength.setText(DateTimeUtils.getFormatDate(new Date((long) length * 1000), "mm:ss"));
                }
            } else {//显示图片
                holder.layoutRecoder.setVisibility(View.GONE);
                // The urls field holds a JSON array of image URLs; Gson returns null for a null or
                // empty string, which hides the grid, while malformed JSON throws and ends this
                // row's binding in the outer catch.
                ArrayList<String> urls = new Gson().fromJson(data.getUrls(), new TypeToken<ArrayList<String>>() {
                }.getType());
                if (urls != null && urls.size() != 0) {
                    holder.gridView.setVisibility(View.VISIBLE);
                    // A fresh grid adapter is built on every bind; in the inner convertView,
                    // position is the image's index within this post, not the row index.
                    holder.gridView.setAdapter(new CommonAdapter<String>(context, urls, R.layout.item_discover_fragment_gridview) {
                        @Override
                        protected void convertView(View item, String s, int position) {
                            ImageView iv = (ImageView) item.findViewById(R.id.item_discover_fragment_gridview_image);
                            ImageLoadUtils utils = new ImageLoadUtils(DiscoverFragmentAdapter.this.context);
                            utils.showImage(urls.get(position), iv);
                        }
                    });
                    // The tapped image's index and a copy of all URLs as a String array are passed
                    // to ImagePagerActivity, which opens at that image.
                    holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(context, ImagePagerActivity.class);
                            String[] list = new String[urls.size()];
                            for (int i = 0; i < urls.size(); i++) {
                                list[i] = urls.get(i);
                            }
                            intent.putExtra(GlobalParams.IntentExtra.EXTRA_IMAGE_LIST, list);
                            intent.putExtra(GlobalParams.IntentExtra.EXTRA_CURRENT_IMG_POSITION, position);
                            context.startActivity(intent);
                        }
                    });
                } else {
                    holder.gridView.setVisibility(View.GONE);
                }
            }

            // The comment list gets its own adapter on each bind, built over the post's comment
            // list as it is.
            final List<Share.Comment> comments = data.getComment();
            holder.listView.setAdapter(new CommonAdapter<Share.Comment>(context, comments, R.layout.item_discover_fragment_listview) {
                @Override
                protected void convertView(View item, Share.Comment comment, int position) {
                    TextView tv = (TextView) item.findViewById(R.id.item_discover_fragment_comment_authorname);
                    try {
                        StringBuffer currentText = new StringBuffer();
                        // A nonzero reply_id renders as commenter 回复 replied-to user, both
                        // coloured, then ": content"; otherwise just the coloured commenter and
                        // the content. Example: commenter A replying to B with "hi" reads "A回复B:
                        // hi".
                        if (comment.getReply_id() != 0) {
                            currentText.append("<font color='#e86e00'>").append(comment.getUser_nickname()).append("</font>").append("回复").append("<font color='#e86e00'>").append(comment.getReply_nickname()).append("</font>");
                        } else {
                            currentText.append("<font color='#e86e00'>").append(comment.getUser_nickname()).append("</font>");
                        }
                        currentText.append(": ").append(comment.getContent());
                        tv.setText(Html.fromHtml(currentText.toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int commentPos, long id) {
                    if (Utility.checkIfLogin(context)) {
                        // commentPos is the tapped comment's index inside this post; position is
                        // the row's index. The reply target is that comment's user id.
                        listener.onComment(data.getId() + "", data.getComment().get(commentPos).getUser_id() + "", position);
                    }
                    // The menu is closed and the list redrawn on every comment tap, whether or not
                    // the login check let the listener run.
                    isShow = false;
                    update();
                }
            });

            holder.layoutComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utility.checkIfLogin(context)) {
                        // Passes "0" as the reply target, where a tap on a listed comment passes
                        // that comment's user id.
                        listener.onComment(data.getId() + "", "0", position);
                    }
                    isShow = false;
                    update();
                }
            });

            // layoutLike is bound to the bookmark area and reports through onlike; layoutGood
            // below is the like area and reports through onGood. Both pass the post id as a string
            // plus the row position.
            holder.layoutLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utility.checkIfLogin(context)) {
                        listener.onlike(data.getId() + "", position);
                    }
                    isShow = false;
                    update();
                }
            });

            holder.layoutGood.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utility.checkIfLogin(context)) {
                        listener.onGood(data.getId() + "", position);
                    }
                    isShow = false;
                    update();
                }
            });

            // Opens the author's profile with userId as the int user id, only when the login check
            // passes; the menu closes either way.
            holder.layoutAuthor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utility.checkIfLogin(context)) {
                        Intent intent = new Intent(context, PersonActivity.class);
                        intent.putExtra("userId", data.getUser_id());
                        context.startActivity(intent);
                    }
                    isShow = false;
                    update();
                }
            });

            // The play icon follows the post's own playing flag, so a redraw after a play, pause
            // or completion shows the right icon.
            if (data.isPlaying()) {
                holder.ivListen.setImageResource(R.mipmap.list_zanting);
            } else {
                holder.ivListen.setImageResource(R.mipmap.list_ting);
            }
            holder.ivListen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Three cases: nothing playing, so play this post; this post playing, so pause
                    // and clear both flags; another post playing, so pause, clear every post's
                    // flag and play this one. Example: post 1 playing, tap post 4, so post 1's
                    // flag clears and playMusic marks post 4.
                    if (isPlaying) {//有音频正在播放
                        if (mService == null)
                            mService = MyApplication.getmService();
                        mService.pausePlays();
                        if (data.isPlaying()) {//当前音频则暂停不播放
                            data.setPlaying(false);
                            isPlaying = false;
                        } else {//播放新音频,停止旧音频
                            for (Share.Data da : datas) {//停止旧音频
                                if (da.isPlaying()) {
                                    da.setPlaying(false);
                                }
                            }
                            playMusic(data, position);//播放新音频
                        }
                    } else {//暂无音频播放
                        playMusic(data, position);
                    }
                    // Writes the same item back into its slot, then hands the whole list to the
                    // listener so the caller sees the new playing flags.
                    datas.set(position, data);
                    listener.onPlayMusicStatusChange(datas);
                    isShow = false;
                    update();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    private class ViewHolder {
        RoundedImageView avator;
        TextView name;
        TextView title;
        TextView time;
        MyGridView gridView;
        MyListView listView;
        ImageView ivBorder;//边框
        ImageView ivIdentity;//身份标识
        ImageView ivEdage;//徽章
        RelativeLayout layoutAuthor;
        RelativeLayout layoutComment;
        RelativeLayout layoutLike;
        ImageView ivLike;
        RelativeLayout layoutGood;
        ImageView ivGood;
        TextView tvLike;
        TextView tvGood;
        LinearLayout layoutRecoder;
        ImageView ivListen;
        TextView tvLength;
        ImageView ivDianDian;
        TextView tvJubao;
        TextView tvFenxiang;//分享
        TextView tvLine;//分隔线
        TextView tvDelete;
        LinearLayout layoutDeleteShare;
    }

    /**
     * Redraws every row; each tap handler calls it after changing the menu or playing state.
     */
    private void update() {
        notifyDataSetChanged();
    }

    /**
     * 播放音频
     */
    private void playMusic(final Share.Data data, final int position) {
        // Requests playback of the post's audio URL and installs a completion callback for this
        // post, then marks it as playing. Its callers clear other posts' flags first.
        if (mService == null)
            mService = MyApplication.getmService();
        mService.setMod(0);
        if (!TextUtils.isEmpty(data.getAudio())) {
            mService.playMusic(data.getAudio());
        }
        // On normal completion the static flag and this post's flag are cleared, the item is
        // written back and the listener gets the list; this callback does not redraw the adapter
        // itself.
        mService.setOnMusicCompletionListener(new MusicPlayCompletionListener() {
            @Override
            public void onCompletion() {//歌曲正常播放完成后调用
                isPlaying = false;
                data.setPlaying(false);
                datas.set(position, data);
                listener.onPlayMusicStatusChange(datas);
            }
        });
        // The flags are set after the play request is made, so the caller's redraw shows the pause
        // icon on this row.
        isPlaying = true;//设置播放状态
        data.setPlaying(true);
    }

    /**
     * Formats a length in seconds: 0 gives an empty string, under an hour gives "mm:ss", otherwise
     * "hh:mm:ss". Example: 75 gives "01:15" and 3725 gives "01:02:05".
     */
    private String formatAudioLength(int duration) {
        String result = "";
        if (duration != 0) {
            if (duration < 60 * 60) {
                result = String.format("%1$02d:%2$02d", duration / 60, duration % 60);
            } else {
                result = String.format("%1$02d:%2$02d:%3$02d", duration / (60 * 60), duration % (60 * 60) / 60, duration % 60);
            }
        }

        return result;
    }

}
