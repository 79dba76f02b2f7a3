/*
 * Shows a popup grid of the user's groups and reports the one tapped. The constructor inflates the
 * layout, binds an empty list to the adapter and starts the getCircles request on the given
 * handler; when the request succeeds, the parsed groups replace the adapter's data, and each item
 * click passes the matching Group to the CheckGroupListener. The update override keeps the
 * inherited path below API 24. From 24 on it rebuilds the layout parameters itself, reading and
 * writing PopupWindow's fields and calling its methods through reflection. Dismissing sets the
 * host window's alpha back to 1.
 */
package com.torvoro.preschool.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.lx.commlib.AutoReqManager;
import com.example.lx.commlib.common.CommonAdapter;
import com.example.lx.commlib.common.CommonViewHolder;
import com.example.lx.commlib.utils.CacheSp;
import com.example.lx.commlib.utils.ToastUtils;
import com.torvoro.preschool.R;
import com.torvoro.preschool.entity.Group;
import com.torvoro.preschool.entity.ServerFeedBack;
import com.torvoro.preschool.helper.FeedBackAnalyzeHelper;
import com.torvoro.preschool.helper.ServerHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class CheckGroupWindow extends PopupWindow {


    int animailType=0;
    CheckGroupListener listener;
    Activity context;
    GridView listView;
    /**
     * Runs after being started from the constructor and reads context at request time, so start
     * has to follow the assignment of this.context there. onRequest stores the parsed circles in
     * groups on code 200 and otherwise returns the server's message.
     */
    AutoReqManager getCircles = new AutoReqManager("MyGroupsActivity" +
            ".getCircles") {
        @Override
        public boolean onPrepare() {
            return true;
        }

        @Override
        public String onRequest() throws Exception {
            String message = null;
            ServerFeedBack serverFeedBack = ServerHelper.getInstance().getCircles(CacheSp
                    .getString(context, "token"));
            if (serverFeedBack.getCode() == 200) {
                groups = FeedBackAnalyzeHelper.getInstance().getCircles
                        (serverFeedBack);
            } else {
                message = serverFeedBack.getMsg();
            }
            return message;
        }

        @Override
        public void onSuccess() {
            // Hands the list filled in onRequest to the adapter, so the grid and the item-click
            // lookup in groups refer to the same list.
            adapter.setDatas(groups);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFail(Exception e) {
            if (e != null) {
                ToastUtils.show(e.getMessage(), context);
            }
        }

        @Override
        public void onFinal() {

        }
    };
    List<Group> groups;
    GroupAdater adapter;
    LinearLayout dimLayout;
    Handler handler;

    /**
     * The listener may be null, in which case item clicks do nothing; the handler is passed to
     * getCircles.start.
     */
    public CheckGroupWindow(final Activity context, final CheckGroupListener listener,int animailType, Handler handler) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.animailType=animailType;
        this.handler = handler;
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_select_groups,
                null);
        listView = (GridView) v.findViewById(R.id.dialog_select_groups_listview);
        dimLayout = (LinearLayout) v.findViewById(R.id.listsdkfs);
        dimLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Starts as an empty list so the adapter has data before the request returns.
        groups = new ArrayList<>();
        adapter = new GroupAdater(context, groups, R.layout.item_check_group);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // position indexes groups, which after a successful request is the same list
                    // the adapter shows.
                    listener.onSelect(groups.get(position));
                }
            }
        });

        getCircles.start(handler);

        setContentView(v);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setOutsideTouchable(false);
        // The leading 00 byte is the alpha, so this background is fully transparent.
        ColorDrawable cd = new ColorDrawable(0x00f0f0f0);
        this.setBackgroundDrawable(cd);
        setAnimationStyle(R.style.mypopwindow_anim_style);
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                //隐藏弹出框后恢复屏幕背景
                WindowManager.LayoutParams lp = context.getWindow().getAttributes();
                lp.alpha = 1f;
                context.getWindow().setAttributes(lp);
            }
        });
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The window is not showing yet, so on API 24
        // and above the override below stores no size, since neither value is 0 or more, and then
        // returns at its isShowing check.
        update(0,0,-1,-2, true);
    }


    @Override
    public void update(int x, int y, int width, int height, boolean force) {

        // Below API 24 the inherited update is used as is; from 24 on the steps below run against
        // PopupWindow's own fields instead.
        if (Build.VERSION.SDK_INT < 24) {
            super.update(x, y, width, height, force);
        } else {
            // Only concrete sizes of 0 or more are stored in mLastWidth and applied; negative
            // modes such as -1 or -2 skip this step.
            if (width >= 0) {
                setParam("mLastWidth", width);
                setWidth(width);
            }

            if (height >= 0) {
                setParam("mLastHeight", height);
                setHeight(height);
            }

            Object tempContentView = getParam("mContentView");
            View mContentView = null;

            if (tempContentView instanceof View) {
                mContentView = (View) tempContentView;
            }
            // Stops here while the popup is hidden or its content view can't be read; any size
            // stored above stays set.
            if (!isShowing() || mContentView == null) {
                return;
            }

            // update starts as force and becomes true whenever a layout value below changes, so
            // the window manager is called only on a change or when forced.
            boolean update = force;

            Object tempDecorView = getParam("mDecorView");
            View mDecorView = null;

            if (tempDecorView instanceof View) {
                mDecorView = (View) tempDecorView;
            }

            final WindowManager.LayoutParams p = (WindowManager.LayoutParams)
                    mDecorView.getLayoutParams();

            Object widthModeObj = getParam("mWidthMode");
            int mWidthMode = 0;
            if (widthModeObj != null) {
                mWidthMode = (Integer) widthModeObj;
            }

            Object lastWidthObj = getParam("mLastWidth");
            int mLastWidth = 0;
            if (lastWidthObj != null) {
                mLastWidth = (Integer) lastWidthObj;
            }

            // A negative width mode wins over the last concrete width: mWidthMode -1 gives p.width
            // -1, while mWidthMode 0 with mLastWidth 300 gives 300. A field that can't be read
            // counts as 0.
            final int finalWidth = mWidthMode < 0 ? mWidthMode : mLastWidth;

            // A width argument of -1 leaves the current p.width untouched.
            if (width != -1 && p.width != finalWidth) {
                p.width = finalWidth;

                setParam("mLastWidth", finalWidth);
                update = true;
            }

            Object heightModeObj = getParam("mHeightMode");
            int mHeightMode = 0;
            if (heightModeObj != null) {
                mHeightMode = (Integer) heightModeObj;
            }

            Object lastHeightObj = getParam("mLastHeight");
            int mLastHeight = 0;
            if (lastHeightObj != null) {
                mLastHeight = (Integer) lastHeightObj;
            }
            // Same choice as for width: a negative height mode, else the last concrete height.
            final int finalHeight = mHeightMode < 0 ? mHeightMode : mLastHeight;

            if (height != -1 && p.height != finalHeight) {
                p.height = finalHeight;
                setParam("mLastHeight", finalHeight);
                update = true;
            }

            if (p.x != x) {
                p.x = x;
                update = true;
            }

            if (p.y != y) {
                p.y = y;
                update = true;
            }

            // computeAnimationResource and computeFlags are PopupWindow methods looked up by name;
            // a null result, from a failed lookup or call, is treated as 0.
            Object animObj = execMethod("computeAnimationResource", new
                    Class[]{int.class}, new Object[]{p.flags});
            int mAnimationStyle = 0;
            if (animObj == null) {
                mAnimationStyle = 0;
            } else {
                mAnimationStyle = (Integer) animObj;
            }

            if (mAnimationStyle != p.windowAnimations) {
                p.windowAnimations = mAnimationStyle;
                update = true;
            }

            final Object objFlags = execMethod("computeFlags", new
                    Class[]{int.class}, new Object[]{p.flags});
            int newFlags = 0;
            if (objFlags == null) {
                newFlags = 0;
            } else {
                newFlags = (Integer) objFlags;
            }

            if (newFlags != p.flags) {
                p.flags = newFlags;
                update = true;
            }

            if (update) {
                execMethod("setLayoutDirectionFromAnchor", new
                        Class[]{int.class}, new Object[]{p.flags});

                WindowManager tempWM = null;

                Object tempWmObj = getParam("mWindowManager");
                if (tempWmObj instanceof WindowManager) {
                    tempWM = (WindowManager) tempWmObj;
                }

                // updateViewLayout runs only when the mWindowManager field held a WindowManager.
                if (tempWM != null) {
                    tempWM.updateViewLayout(mDecorView, p);
                }
            }
        }

    }

    /**
     * Looks the method up with getMethod starting at PopupWindow and calls it on this window. Any
     * exception, including one from a null method when none is found, is printed and the result
     * stays null. An empty name returns null without a lookup.
     */
    private Object execMethod(String methodName, Class[] types, Object[]
            objects) {
        Object result = null;

        if (!TextUtils.isEmpty(methodName)) {

            try {
                final Method method = getMethod(PopupWindow.class,
                        methodName, types);
                method.setAccessible(true);
                result = method.invoke(this, objects);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Tries the class's declared methods, then its public ones including inherited ones, then
     * repeats on the superclass; it returns null once the chain ends with no match.
     */
    private Method getMethod(Class clazz, String methodName, Class[]
            parameterTypes) throws Exception {
        Method method = null;

        try {
            method = clazz.getDeclaredMethod(methodName,
                    parameterTypes);
        } catch (NoSuchMethodException e) {
            try {
                method = clazz.getMethod(methodName, parameterTypes);
            } catch (NoSuchMethodException e1) {
                if (clazz.getSuperclass() != null) {
                    method = getMethod(clazz.getSuperclass(), methodName,
                            parameterTypes);
                }
            }
        }

        return method;
    }


    /**
     * Reads, on this window, a field declared directly on PopupWindow and not on its superclasses;
     * an empty name or any failure yields null.
     */
    private Object getParam(String param) {
        Object result = null;

        if (!TextUtils.isEmpty(param)) {

            try {
                Field declaredField = PopupWindow.class
                        .getDeclaredField(param);
                declaredField.setAccessible(true);
                result = declaredField.get(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Writes a field declared directly on PopupWindow; failures such as a missing field or a wrong
     * value type are printed and otherwise ignored.
     */
    private void setParam(String param, Object value) {
        if (!TextUtils.isEmpty(param)) {

            try {
                Field declaredField = PopupWindow.class
                        .getDeclaredField(param);
                declaredField.setAccessible(true);
                declaredField.set(this, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    class GroupAdater extends CommonAdapter {
        public GroupAdater(Context context, List datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        protected void convertView(View item, Object object, int position) {
            // If the item is not a Group, the cast fails, the error is printed and the row keeps
            // whatever text it had.
            TextView tvName = CommonViewHolder.get(item, R.id.item_group_check_name);
            try {
                Group group = (Group) object;
                tvName.setText(group.getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives the Group whose grid item was tapped.
     */
    public interface CheckGroupListener {
        void onSelect(Group group);
    }


}
