/*
 * Builds the home screen from a server response: an image banner, a horizontal list of recommended
 * articles and a vertical list of past articles. The shared getHomePageData request runs when the
 * view is created, on every resume and on pull-to-refresh. Its background step stores the parsed
 * lists in fields and sends ADAPTER_INT to mHandler, and otherHandlerMsgMethod then pushes those
 * lists into the banner and both adapters. The sign button runs a separate one-off request whose
 * result code is turned into a handler message that shows a success dialog, asks for login or
 * opens the sign screen.
 */
package com.torvoro.preschool.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.lx.commlib.AutoReqManager;
import com.example.lx.commlib.GlobalParams;
import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.base.BaseFragment;
import com.example.lx.commlib.utils.CacheSp;
import com.example.lx.commlib.utils.ToastUtils;
import com.example.lx.commlib.view.MyListView;
import com.jaeger.library.StatusBarUtil;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.CommonWebViewWithoutTitle;
import com.torvoro.preschool.activity.MainActivity;
import com.torvoro.preschool.activity.WebViewTextActivity;
import com.torvoro.preschool.activity.home.ArticleListActivity;
import com.torvoro.preschool.activity.home.MessageListActivity;
import com.torvoro.preschool.activity.home.search.SearchActivity;
import com.torvoro.preschool.activity.home.sign.SignActivity;
import com.torvoro.preschool.adapter.HomePushAdapter;
import com.torvoro.preschool.adapter.HomeRecommendAdapter;
import com.torvoro.preschool.entity.Article;
import com.torvoro.preschool.entity.HomeBanner;
import com.torvoro.preschool.entity.HomePageBean;
import com.torvoro.preschool.entity.ServerFeedBack;
import com.torvoro.preschool.entity.Sign;
import com.torvoro.preschool.helper.FeedBackAnalyzeHelper;
import com.torvoro.preschool.helper.ServerHelper;
import com.torvoro.preschool.utils.Utility;
import com.torvoro.preschool.view.GradationScrollView;
import com.torvoro.preschool.view.SignSuccessDialog;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoader;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Handler message sent once fresh home data has been stored in the fields and should be
     * applied to the views.
     */
    private static final int ADAPTER_INT = 0x01;
    private static final int WHAT_CHANGE_PAGE = 2;

    private View rootView;//缓存Fragment布局视图

    private RelativeLayout rlTopBar;
    private RelativeLayout rlTopBarSearch;
    private ImageView ivSign;
    private ImageView ivMessage;
    private GestureDetector gesture;
    private HListView hListView;
    private MyListView myListView;
    private TextView tvMoreRecommend;
    private TextView tvMorePush;
    private Banner banner;
    private SwipeRefreshLayout refreshLayout;
    private GradationScrollView scrollView;
    /**
     * These lists are replaced wholesale by each successful home request; the adapters keep their
     * old lists until setDatas is called in otherHandlerMsgMethod.
     */
    private List<HomeBanner> bannersData;
    private List<Article> recommendData;
    private List<Article> pushData;
    private HomeRecommendAdapter recommendAdapter;
    private HomePushAdapter pushAdapter;
    private List<HomePageBean> homePage;
    /**
     * Written by the sign request before it sends message 3, and read by the handler to fill the
     * success dialog.
     */
    private Sign signInfo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_home, null);
        initView();
        initViewData();
        setListener();
        // onResume also starts this request, so on first display the home data is requested from
        // both places.
        getHomePageData.start(mHandler);
        return this.rootView;
    }

    private void initViewData() {
        if (BaseActivity.setMiuiStatusBarDarkMode(getActivity(), true) ||
                BaseActivity.setMeizuStatusBarDarkIcon(getActivity(), true) ||
                Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setTranslucentForImageView((MainActivity) getContext(), 0, rlTopBar);
        }


        // Empty lists are created up front so the adapters have data to bind and onFail can read
        // homePage.size() before any response arrives.
        homePage = new ArrayList<HomePageBean>();
        recommendData = new ArrayList<Article>();
        pushData = new ArrayList<Article>();
        bannersData = new ArrayList<HomeBanner>();
        recommendAdapter = new HomeRecommendAdapter(getActivity(), recommendData, R.layout.item_home_recommend);
        pushAdapter = new HomePushAdapter(getActivity(), pushData, R.layout.item_home_message);
        hListView.setAdapter(recommendAdapter);
        myListView.setAdapter(pushAdapter);

        List<Integer> imageIdList = new ArrayList<>();
        // A bundled image is shown as the only banner until server banners replace it;
        // GlideImageLoader draws it as a resource id.
        imageIdList.add(R.mipmap.banner);
        //设置banner样式
        banner.setBannerStyle(0);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(imageIdList);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(3000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        //banner设置方法全部调用完毕时最后调用
        banner.start();

    }


    /**
     * Swaps the banner to the server image URLs, using one style for a single banner and another
     * for two or more; a null or empty list leaves the current images in place.
     */
    private void setBannerData() {

        if (bannersData != null && bannersData.size() > 0) {
            if (bannersData.size() == 1) {
                banner.setBannerStyle(0);
            } else {
                banner.setBannerStyle(4);
            }
            ArrayList<String> urls = new ArrayList<String>();
            for (HomeBanner b : bannersData) {
                urls.add(b.getImgurl());
            }
            banner.setImages(urls);
            banner.start();
        }

    }

    private void setListener() {
        rlTopBarSearch.setOnClickListener(this);
        ivSign.setOnClickListener(this);
        ivMessage.setOnClickListener(this);
        tvMorePush.setOnClickListener(this);
        tvMoreRecommend.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden after 1000 ms whether or not the reload has finished;
                // ADAPTER_INT also hides it if data arrives sooner.
                getHomePageData.start(mHandler);
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });

        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                // Click positions start at 1 here: position 1 reads bannersData.get(0).
                // The bundled image shown until server banners arrive has no banner to open.
                if (position > bannersData.size()) {
                    return;
                }
                HomeBanner banner = bannersData.get(position - 1);
                // Example: url "", title "Tips", news_is "12" opens the text view with id 12; a
                // non-empty url opens the web view only when title is "" and news_is is "0", and
                // any other combination does nothing.
                if (banner.getUrl().equals("")) {
                    if (!banner.getTitle().equals("") && !banner.getNews_is().equals("0")) {
                        Intent intent = new Intent(getActivity(), WebViewTextActivity.class);
                        intent.putExtra("title", banner.getTitle());
                        // news_is must hold a decimal integer here, or Integer.valueOf throws
                        // NumberFormatException.
                        intent.putExtra("id", Integer.valueOf(banner.getNews_is()));
                        intent.putExtra("version", "2");
                        getActivity().startActivity(intent);
                    }
                } else {
                    if (banner.getTitle().equals("") && banner.getNews_is().equals("0")) {
                        Intent intent = new Intent(getActivity(), CommonWebViewWithoutTitle.class);
                        intent.putExtra("url", banner.getUrl());
                        getActivity().startActivity(intent);
                    }
                }

            }
        });
    }

    private void initView() {

        rlTopBar = (RelativeLayout) this.rootView.findViewById(R.id.top_tab);
        rlTopBarSearch = (RelativeLayout) this.rootView.findViewById(R.id.top_tab_search);
        ivSign = (ImageView) this.rootView.findViewById(R.id.top_tab_left);
        ivMessage = (ImageView) this.rootView.findViewById(R.id.top_tab_right);
        hListView = (HListView) this.rootView.findViewById(R.id.home_hlistview);
        myListView = (MyListView) this.rootView.findViewById(R.id.lv_remen);
        refreshLayout = (SwipeRefreshLayout) this.rootView.findViewById(R.id.home_swipe);
        banner = (Banner) this.rootView.findViewById(R.id.homeBanner);
        tvMoreRecommend = (TextView) this.rootView.findViewById(R.id.tv_gengduo_recommend);
        tvMorePush = (TextView) this.rootView.findViewById(R.id.tv_gengduo_push);
        scrollView = (GradationScrollView) this.rootView.findViewById(R.id.scrollView1);

    }

    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.top_tab_left:
                doSign();
                break;
            case R.id.top_tab_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.top_tab_right:
                startActivity(new Intent(getActivity(), MessageListActivity.class));
                break;
            case R.id.tv_gengduo_recommend:
                Intent intent1 = new Intent(getActivity(), ArticleListActivity.class);
                intent1.putExtra("type", 1);
                startActivity(intent1);
                break;
            case R.id.tv_gengduo_push:
                Intent intent2 = new Intent(getActivity(), ArticleListActivity.class);
                intent2.putExtra("type", 0);
                startActivity(intent2);

                break;
            default:
                break;
        }
    }

    private void doSign() {


        // A new request object is built for each tap on the sign button.
        AutoReqManager doSign = new AutoReqManager("HomeFragment.soSign") {
            @Override
            public boolean onPrepare() {
                return true;
            }

            @Override
            public String onRequest() throws Exception {
                String errMsg = "";
                try {

                    // The sign call sends the cached "token" value as the user's credential.
                    ServerFeedBack feedBack = ServerHelper.getInstance().sign(CacheSp.getString(getContext(), "token"));
                    if (feedBack.getCode() == 200) {
                        signInfo = FeedBackAnalyzeHelper.getInstance().getSignInfo(feedBack);
                        // Code 200 parses the sign result into signInfo before message 3 is
                        // queued, so the handler reads the new value.
                        mHandler.sendEmptyMessage(3);
                    } else if(feedBack.getCode()==GlobalParams.NEED_LOGIN){
                        mHandler.sendEmptyMessage(GlobalParams.NEED_LOGIN); //登陆已过期
                    }else if(feedBack.getCode()==GlobalParams.ALREADY_SIGN){
                        mHandler.sendEmptyMessage(GlobalParams.ALREADY_SIGN); //跳转到签到界面
                    }else {
                        // Any other code returns the server's message as the error text instead of
                        // sending a handler message.
                        errMsg = feedBack.getMsg();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                }
                return errMsg;
            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void onFail(Exception e) {
                // A toast appears only when the failure carries a non-empty message.
                if (!TextUtils.isEmpty(e.getMessage()))
                    ToastUtils.show(e.getMessage(), getActivity());
            }

            @Override
            public void onFinal() {

            }
        };
        doSign.start(mHandler);

    }

    /**
     * One shared request object, reused by onCreateView, onResume and refresh. Only the first page
     * entry is read, so the response must hold at least one. Otherwise the request fails and
     * nothing is applied.
     */
    AutoReqManager getHomePageData = new AutoReqManager("HomeFragment.getHomePageData") {
        @Override
        public boolean onPrepare() {

            return true;
        }

        @Override
        public String onRequest() throws Exception {
            String errMsg = "";
            try {
                ServerFeedBack feedBack = ServerHelper.getInstance().homepageEntryNew();
                if (feedBack.getCode() == 200) {
                    // Fields are reassigned on the request thread and only applied to views when
                    // the handler processes ADAPTER_INT.
                    homePage = FeedBackAnalyzeHelper.getInstance().getHomePage(feedBack);
                    bannersData = homePage.get(0).getBanner();
                    recommendData = homePage.get(0).getArticle_recommend();
                    pushData = homePage.get(0).getArticle_past();
                    mHandler.sendEmptyMessage(ADAPTER_INT);
                } else {
                    errMsg = feedBack.getMsg();
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
            return errMsg;
        }

        @Override
        public void onSuccess() {
            // 数据请求成功，隐藏网络访问错误提示布局
            setNetErrLayoutVisibility(rootView, View.GONE);
        }

        @Override
        public void onFail(Exception e) {
            // The error toast appears only while homePage is empty, so a failed refresh after a
            // successful load stays silent.
            if (homePage.size() == 0) {
                ToastUtils.show("网络错误，请刷新重试！", getActivity());
            }


        }

        @Override
        public void onFinal() {
            setLoadingLayoutVisibility(rootView, View.GONE);
            // Runs after success and failure alike, hiding the loading overlay and redrawing the
            // past-article list.
            pushAdapter.notifyDataSetChanged();
        }
    };


    /**
     * Runs the same home request as getHomePageData on a plain thread, but non-200 codes and
     * exceptions are dropped without any message or toast.
     */
    private void initData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ServerFeedBack feedBack = ServerHelper.getInstance().homepageEntryNew();
                    if (feedBack.getCode() == 200) {
                        homePage = FeedBackAnalyzeHelper.getInstance().getHomePage(feedBack);
                        bannersData = homePage.get(0).getBanner();
                        recommendData = homePage.get(0).getArticle_recommend();
                        pushData = homePage.get(0).getArticle_past();
                        mHandler.sendEmptyMessage(ADAPTER_INT);
                    }
                } catch (Exception e) {

                }
            }
        }).start();

    }


    @Override
    protected void otherHandlerMsgMethod(Message msg) {
        // Messages not handled here go to the base class first.
        super.otherHandlerMsgMethod(msg);
        switch (msg.what) {
            // Applies the lists stored by the request: banner images first, then each adapter gets
            // its new list and redraws, and a running refresh spinner is stopped.
            case ADAPTER_INT:
                setBannerData();
                recommendAdapter.setDatas(recommendData);
                recommendAdapter.notifyDataSetChanged();
                pushAdapter.setDatas(pushData);
                pushAdapter.notifyDataSetChanged();
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                break;

                case 3:
                // Shows the consecutive sign-in days and points earned from signInfo.
                SignSuccessDialog dialog = new SignSuccessDialog(getActivity(), signInfo.getContinue_days(), signInfo.getGet_score());

                dialog.show();
                break;
            case GlobalParams.NEED_LOGIN:
                // The login check is called for its side effect when the server reports an expired
                // login.
                Utility.checkIfLogin(getActivity());
                break;
            case GlobalParams.ALREADY_SIGN:
                startActivity(new Intent(getActivity(),SignActivity.class));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the home data every time the fragment resumes, such as after returning from an
        // article or search screen.
        getHomePageData.start(mHandler);
    }

    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // Integer paths are drawable resource ids, such as the bundled banner image, and are
            // set as the background; any other path is loaded by Glide, center-cropped.
            if (path instanceof Integer) {
                imageView.setBackgroundResource((Integer) path);
            } else {
                Glide.with(getActivity()).load(path)
                        .centerCrop()
                        .into(imageView);
            }
        }
    }

}
