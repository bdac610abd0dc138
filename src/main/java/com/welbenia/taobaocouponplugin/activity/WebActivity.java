/*
 * Hosts an in-app browser for shop pages. Launch parameters pick either a page URL or an
 * order/cart page, and the trade SDK renders it into the WebView using the clients defined here.
 * Each time a page finishes loading, its URL is tested against the detail-page patterns. A match
 * sends the item id to the backend, and the returned link info fills a floating coupon bar and a
 * share bar; any other page or navigation hides both. The progress bar is driven by a Handler that
 * steps a shown value toward the latest reported progress.
 */
package com.welbenia.taobaocouponplugin.activity;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ali.auth.third.ui.context.CallbackContext;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyOrdersPage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.milk.base.BaseActivity;
import com.milk.utils.ImageUtils;
import com.milk.utils.ViewUtil;
import com.welbenia.taobaocouponplugin.MyApplication;
import com.welbenia.taobaocouponplugin.R;
import com.welbenia.taobaocouponplugin.model.GoodLinkInfoModel;
import com.welbenia.taobaocouponplugin.retrofit.RetrofitUtil;
import com.welbenia.taobaocouponplugin.widget.ObservableWebView;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

public class WebActivity extends BaseActivity {
    /**
     * Shared two-decimal formatter for money text, so 1.234 shows as "1.23" and 0 as "0.00".
     */
    private static DecimalFormat df = new DecimalFormat("0.00");
    @BindView(R.id.toolbar_title)
    TextView tvTitle;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.webview)
    ObservableWebView webView;
    @BindView(R.id.get_coupon)
    LinearLayout layoutGetCoupon;
    @BindView(R.id.iv_get_coupon)
    ImageView ivGetCoupon;
    @BindView(R.id.tv_get_coupon_final_money)
    TextView tvFinnalMoney;
    @BindView(R.id.tv_get_coupon_num)
    TextView tvCouponInfo;
    @BindView(R.id.tv_get_coupon)
    TextView btnGetCoupon;
    @BindView(R.id.tv_share_money)
    TextView tvMore;
    @BindView(R.id.layout_share)
    LinearLayout layoutShare;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_finish)
    ImageView ivFinish;
    @BindView(R.id.layout_get_coupon_left)
    RelativeLayout layoutGetCouponLeft;

    // 给进度条引入一个额外的变量
    private Handler mProgressHandler = new Handler();
    /**
     * mCurProgress is the value drawn on the bar, and mRealProgress is the target reported by the
     * WebView; the runnable moves the first toward the second.
     */
    private int mCurProgress = 0;
    private int mRealProgress = 0;
    // 悬浮 优惠券
    public static final String[] RE_DETAIL_URLS = { "^http(s)?://market\\.m\\.taobao\\.com/app/mtb/h5\\-tb\\-detail\\-old/index\\.html(.*)", "^http(s)?://h5\\.(.*)\\.taobao.com/cm/snap/index\\.html(.*)", "^http(s)?://h5\\.(.*)\\.taobao\\.com/awp/core/detail\\.htm(.*)", "^http(s)?://detail\\.(.*)\\.tmall\\.(com|hk)/item\\.htm(.*)", "^http(s)?://ju\\.taobao\\.com/m/jusp/alone/detailwap/mtp.htm(.*)" };
    /**
     * Result of the last successful item lookup; it stays null until a detail page has been
     * matched and answered, and the share button does nothing while it is null.
     */
    private GoodLinkInfoModel infoModel;
    /**
     * Advances the drawn progress by one every 5 ms while it has not passed the target. With a
     * target of 30 and a start of 0, it draws 1..30, then steps to 31 and stops. With a target of
     * 100 it reaches 101 and hides the bar instead of drawing.
     */
    private Runnable mPbUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCurProgress <= mRealProgress) {
                mCurProgress++;
                if (mCurProgress <= 100) {
                    progressBar.setProgress(mCurProgress);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
                mProgressHandler.postDelayed(this, 5L);
            }
        }
    };
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Only a progress value above the one already drawn raises the target. The runnable is
            // removed before it is posted again, so only one animation loop runs at a time.
            if (mCurProgress < newProgress) {
                mRealProgress = newProgress;
                mProgressHandler.removeCallbacks(mPbUpdateRunnable);
                mProgressHandler.post(mPbUpdateRunnable);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            setTitle(title);
        }
    };
    /**
     * Passed to the trade SDK together with the WebView on every load, so page start, finish and
     * error events drive the progress bar and the coupon bar.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Resets both progress counters to 0 and shows the bar for the new page.
            showProgressBar(true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Only URLs that fully match one of RE_DETAIL_URLS trigger a lookup, keyed by the
            // URL's "id" query parameter.
            if (isDetailPage(url)) {
                Uri uri = Uri.parse(url);
                String id = uri.getQueryParameter("id");
                queryLink(id);
            } else {
                updateCouponUI(false);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Hides the coupon and share bars as soon as navigation begins, so stale item info is
            // not shown over the next page. It still returns the default decision.
            updateCouponUI(false);
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Hides the bar and resets the counters, so a failed load does not leave a partly
            // filled bar.
            showProgressBar(false);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    /**
     * Writes into the toolbar's own title view.
     */
    private void setTitle(String title) {
        tvTitle.setText(title);
    }

    @Override
    public void initView() {
        super.initView();
        ButterKnife.bind(this);
        setTitle("网页");
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Fade distance of 200 dp in pixels. The coupon bar's alpha is (offset - dy) / offset:
        // with offset 600 px and dy 150 it is 0.75, and from dy >= offset it is fully transparent.
        final float offset = ViewUtil.dp2px(this, 200);
        webView.setOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback() {

            @Override
            public void onScroll(int dx, int dy, int scrollX, int scrollY) {
                if (dy >= offset) {
                    layoutGetCouponLeft.setAlpha(0f);
                } else {
                    layoutGetCouponLeft.setAlpha((offset - dy) / offset);
                }
            }
        });

        String url = getQueryParameter("url");
        // Only the exact string "true" enables the tk mode; any other value or a missing parameter
        // counts as false.
        boolean tk = "true".equals(getQueryParameter("tk"));
        String type = getQueryParameter("type");
        if (!TextUtils.isEmpty(url)) {
            // In tk mode the backend is asked for a link for the URL's item id. On success its
            // click URL is loaded without taoke params; on failure the original URL is loaded with
            // them.
            if (tk) {
                Uri uri = Uri.parse(url);
                String id = uri.getQueryParameter("id");
                // 请求后台获取参数
                RetrofitUtil.getService().link(id, MyApplication.getInstance().getSessionUserId()).compose(RetrofitUtil.applySchedulers()).subscribe(new Action1<GoodLinkInfoModel>() {
                    @Override
                    public void call(GoodLinkInfoModel mode) {
                        load(mode.getClickUrl(), false);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        load(url, true);
                    }
                });
            } else {
                load(url, false);
            }
        } else if (!TextUtils.isEmpty(type) && tk) {
            loadByType(type);
        } else {
            finish();
        }

    }

    private void loadByType(String type) {
        Map<String, String> exParams = new HashMap<>();
        exParams.put("isv_code", "appisvcode");
        AlibcShowParams showParams = new AlibcShowParams(OpenType.H5, true);
        AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams();
        alibcTaokeParams.pid = "YOUR_TAOKE_PID";
        alibcTaokeParams.subPid = "YOUR_TAOKE_PID";
        alibcTaokeParams.extraParams = new HashMap<>();
        alibcTaokeParams.extraParams.put("taokeAppkey", "YOUR_TAOKE_APPKEY");
        AlibcBasePage detailPage = null;
        // Only "order" and "cart" map to a page. Any other type returns before AlibcTrade.show, so
        // nothing is loaded.
        if ("order".equals(type)) {
            detailPage = new AlibcMyOrdersPage(0, true);
        } else if ("cart".equals(type)) {
            detailPage = new AlibcMyCartsPage();
        } else {
            return;
        }
        AlibcTrade.show(this, webView, webViewClient, chromeClient, detailPage, showParams, alibcTaokeParams, exParams, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    /**
     * Opens the URL as an H5 page through the trade SDK inside this WebView. Taoke params are
     * built only when tk is true and are null otherwise. Both SDK callbacks are empty, so results
     * and failures are not handled here.
     */
    private void load(String url, boolean tk) {
        Map<String, String> exParams = new HashMap<>();
        exParams.put("isv_code", "appisvcode");
        AlibcShowParams showParams = new AlibcShowParams(OpenType.H5, true);
        AlibcTaokeParams alibcTaokeParams = null;
        if (tk) {
            alibcTaokeParams = new AlibcTaokeParams();
            alibcTaokeParams.pid = "YOUR_TAOKE_PID";
            alibcTaokeParams.subPid = "YOUR_TAOKE_PID";
            alibcTaokeParams.extraParams = new HashMap<>();
            alibcTaokeParams.extraParams.put("taokeAppkey", "YOUR_TAOKE_APPKEY");
        }
        AlibcBasePage detailPage = new AlibcPage(url);
        AlibcTrade.show(this, webView, webViewClient, chromeClient, detailPage, showParams, alibcTaokeParams, exParams, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });

    }

    /**
     * Used both when a page starts and on errors. It always zeroes both counters and the bar, so
     * the next load animates from 0.
     */
    private void showProgressBar(boolean isVisble) {
        progressBar.setVisibility(isVisble ? View.VISIBLE : View.GONE);

        //重置状态
        mRealProgress = 0;
        mCurProgress = 0;
        progressBar.setProgress(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Steps back in page history only for the first press of Back (no key repeat) and only
        // when history exists. Otherwise the default handling runs, which normally closes the
        // activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0 && webView.canGoBack()) {
            //goBack()表示返回WebView的上一页面
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands results to the login callback context, which the SDK login flow depends on; super
        // is not called here.
        CallbackContext.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Tears down the trade SDK before the activity's own teardown.
        AlibcTradeSDK.destory();
        super.onDestroy();
    }

    @OnClick({R.id.tv_get_coupon, R.id.layout_get_coupon_left, R.id.iv_back, R.id.iv_finish, R.id.layout_share})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.iv_finish:
                finish();
                break;
            case R.id.layout_get_coupon_left:
            case R.id.tv_get_coupon:
                // The tag holds the URL that queryLink chose: the coupon link when there is a
                // coupon, otherwise the click URL. The tag stays empty until a lookup succeeds, so
                // a click before then does nothing.
                String url = (String) layoutGetCoupon.getTag();
                if (!TextUtils.isEmpty(url)) {
                    load(url, false);
                    Map<String, String> map = new HashMap<>();
                    map.put("web_click", "web_click");
                    MobclickAgent.onEventValue(this, "web_click", map, 1);
                }
                break;
            case R.id.layout_share:
                if (infoModel != null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(infoModel.getTitle()).append("\n");
                    sb.append("【在售价】").append(String.valueOf(infoModel.getZkPrice())).append("元").append("\n");
                    // When a coupon short link exists, both the link and the token in the text
                    // come from the coupon fields; otherwise the plain short link and token are
                    // used.
                    if (!TextUtils.isEmpty(infoModel.getCouponShortLinkUrl())) {
                        sb.append("【优惠券】").append(infoModel.getCouponInfo()).append("\n");
                        sb.append("【下单链接】").append("\n").append(infoModel.getCouponShortLinkUrl());
                    } else {
                        sb.append("【下单链接】").append("\n").append(infoModel.getShortLinkUrl());
                    }
                    sb.append("\n -----------------\n").append("復·制这段描述，\n");
                    if (!TextUtils.isEmpty(infoModel.getCouponShortLinkUrl())) {
                        sb.append(infoModel.getCouponLinkTaoToken());
                    } else {
                        sb.append(infoModel.getTaoToken());
                    }
                    sb.append("，咕噜【手机淘宝】即可查看");
                    ClipData myClip = ClipData.newPlainText("text", sb.toString());
                    ClipboardManager myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // With no clipboard service the text is not copied and no dialog appears, but
                    // the share event below is still logged.
                    if(myClipboard != null) {
                        myClipboard.setPrimaryClip(myClip);
                        new AlertDialog.Builder(this).setTitle(null).setMessage("宝贝信息已复制到粘贴板中，是否前往微信粘贴？").setPositiveButton("去粘贴", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                gotoWechat();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }).show();
                    }
                    Map<String, String> map = new HashMap<>();
                    map.put("web_share", "web_share");
                    MobclickAgent.onEventValue(this, "web_share", map, 1);
                }
                break;
        }
    }

    // 按商品id查询推广链接，并刷新优惠券栏
    private void queryLink(String id) {
        if (!TextUtils.isEmpty(id)) {
            // The user id here is read from the SDK login session, while initView uses the app's
            // stored session user id.
            RetrofitUtil.getService().link(id, AlibcLogin.getInstance().getSession().userid).compose(RetrofitUtil.applySchedulers()).subscribe(new Action1<GoodLinkInfoModel>() {
                @Override
                public void call(GoodLinkInfoModel goodLinkInfoModel) {
                    WebActivity.this.infoModel = goodLinkInfoModel;
                    updateCouponUI(true);
                    String picUrl = goodLinkInfoModel.getPictUrl();
                    if (!picUrl.startsWith("http")) {
                        picUrl = "https:" + picUrl;
                    }
                    ImageUtils.loadImage(picUrl, ivGetCoupon);
                    tvFinnalMoney.setText("¥" + df.format(goodLinkInfoModel.getFinalMoney()));
                    String num = "";
                    // The coupon part appears only when the coupon amount is above 0, and the
                    // cash-back part only when the back money is above 0. With neither, the info
                    // text is empty while tvMore still shows "赚¥0.00".
                    if (goodLinkInfoModel.getCouponAmount() > 0) {
                        num += "券¥" + goodLinkInfoModel.getCouponAmount();
                        btnGetCoupon.setVisibility(View.VISIBLE);
                        btnGetCoupon.setText("点击\n领券");
                        layoutGetCoupon.setTag(goodLinkInfoModel.getCouponLink());
                    } else {
                        btnGetCoupon.setText("点击\n返利");
                        btnGetCoupon.setVisibility(View.VISIBLE);
                        layoutGetCoupon.setTag(goodLinkInfoModel.getClickUrl());
                    }
                    if (goodLinkInfoModel.getBackMoney() > 0) {
                        num += " 返¥" + df.format(goodLinkInfoModel.getBackMoney());
                    }
                    tvCouponInfo.setText(num);
                    tvMore.setText("赚¥" + df.format(goodLinkInfoModel.getBackMoney()));
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    updateCouponUI(false);
                }
            });
        }
    }

    /**
     * Shows or hides the coupon and share bars together, and logs an analytics event each time
     * they are shown.
     */
    private void updateCouponUI(boolean isShow) {
        if (isShow) {
            layoutGetCoupon.setVisibility(View.VISIBLE);
            layoutShare.setVisibility(View.VISIBLE);
            Map<String, String> map = new HashMap<>();
            map.put("web_show", "web_show");
            MobclickAgent.onEventValue(this, "web_show", map, 1);
        } else {
            layoutGetCoupon.setVisibility(View.GONE);
            layoutShare.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when checkStr fully matches any non-empty pattern; String.matches needs the
     * whole string to match. Null or empty input returns false.
     */
    public boolean check(final String[] res, final String checkStr) {
        if (checkStr == null)
            return false;
        for (String str : res) {
            if (!TextUtils.isEmpty(str)) {
                if (!TextUtils.isEmpty(checkStr) && checkStr.matches(str)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isDetailPage(String url) {
        return check(RE_DETAIL_URLS, url);
    }

    /**
     * Starts the messaging app's launcher activity by explicit component in a new task. If that
     * app is not installed, the start throws ActivityNotFoundException and a toast is shown
     * instead.
     */
    private void gotoWechat() {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast("检查到您手机没有安装微信，请安装后使用该功能");
        }
    }
}
