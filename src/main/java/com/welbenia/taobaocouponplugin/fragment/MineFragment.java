/*
 * Shows the account page: the login header from the AlibcLogin session, a switch for automatic
 * coupon finding handled by HomeActivity, an unread-feedback dot, and menu rows. The fragment is
 * itself the callback passed to showLogin, so a finished login attempt, whether it succeeds or
 * fails, refreshes the header. onResume refreshes both the header and the unread count each time
 * the page returns to the front.
 */
package com.welbenia.taobaocouponplugin.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;
import com.milk.base.BaseFragment;
import com.milk.utils.ImageUtils;
import com.welbenia.taobaocouponplugin.R;
import com.welbenia.taobaocouponplugin.activity.HomeActivity;
import com.tencent.bugly.beta.Beta;

import java.util.concurrent.Callable;

public class MineFragment extends BaseFragment implements AlibcLoginCallback {

    @BindView(R.id.me_image_head)
    ImageView ivHead;
    @BindView(R.id.me_text_name)
    TextView tvName;

    @BindView(R.id.btn_logout)
    Button btnLogout;

    @BindView(R.id.fragment_myaccount_switch)
    SwitchCompat switchView;

    @BindView(R.id.fragment_myaccount_feedback_prompt)
    View viewPrompt;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_mine;
    }

    @Override
    public void initView(final View view) {
        super.initView(view);

        // The switch starts from HomeActivity's current state, and only when hosted there. The
        // listener is attached afterwards so this initial setChecked does not start or stop the
        // service.
        if (getActivity() instanceof HomeActivity) {
            switchView.setChecked(((HomeActivity) getActivity()).isAutoFindCouponTurnOn());
        }

        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggling casts to HomeActivity, so the switch needs that host to act.
                if (isChecked) {
                    ((HomeActivity) getActivity()).turnOnAutoFindCoupon();
                } else {
                    ((HomeActivity) getActivity()).stopAutoFindCouponService();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        updateLoginStatusUI();

        // The result may arrive off the UI thread, so view changes are posted with runOnUiThread.
        // Each callback first checks that the fragment still has an activity.
        FeedbackAPI.getFeedbackUnreadCount(new IUnreadCountCallback() {
            @Override
            public void onSuccess(final int unreadCount) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any positive count shows the prompt; zero hides it, and so does an
                        // error.
                        if (unreadCount > 0) {
                            viewPrompt.setVisibility(View.VISIBLE);
                        } else {
                            viewPrompt.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            viewPrompt.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    /**
     * When logged in, shows the session avatar and nick and the logout button; when logged out,
     * shows the default image and nick and hides logout.
     */
    private void updateLoginStatusUI() {
        if (AlibcLogin.getInstance().isLogin()) {
            ImageUtils.loadImage(AlibcLogin.getInstance().getSession().avatarUrl, ivHead);
            tvName.setText(AlibcLogin.getInstance().getSession().nick);
            btnLogout.setVisibility(View.VISIBLE);
        } else {
            ivHead.setImageResource(R.drawable.fragment_myaccount_login_image);
            tvName.setText(getResources().getString(R.string.me_default_nick));
            btnLogout.setVisibility(View.GONE);
        }
    }

    @Override
    @OnClick({R.id.me_image_head, R.id.me_text_name, R.id.fragment_myaccount_profit_layout, R.id.fragment_myaccount_order_layout, R.id.fragment_myaccount_cartlist_layout, R.id.fragment_myaccount_shareapptofriend_layout, R.id.fragment_more_update_layout, R.id.fragment_more_feedback_layout, R.id.btn_logout})
    public void onClick(View v) {
        super.onClick(v);
        // Head and name only open login when logged out. Profit, order and cart open login and
        // return instead when logged out, so after logging in the user must tap the row again,
        // since onSuccess only refreshes the header.
        switch (v.getId()) {
            case R.id.me_image_head:
            case R.id.me_text_name:
                if (!AlibcLogin.getInstance().isLogin()) {
                    AlibcLogin.getInstance().showLogin(this);
                }
                break;
            case R.id.fragment_myaccount_profit_layout: //我的收益
                if (!AlibcLogin.getInstance().isLogin()) {
                    AlibcLogin.getInstance().showLogin(this);
                    return;
                }
                startActivity("taocoupon://myprofit");
                break;
            case R.id.fragment_myaccount_order_layout: //我的订单
                if (!AlibcLogin.getInstance().isLogin()) {
                    AlibcLogin.getInstance().showLogin(this);
                    return;
                }
                startActivity("taocoupon://web?type=order&tk=true");
                break;
            case R.id.fragment_myaccount_cartlist_layout: //购物车
                if (!AlibcLogin.getInstance().isLogin()) {
                    AlibcLogin.getInstance().showLogin(this);
                    return;
                }
                startActivity("taocoupon://web?type=cart&tk=true");
                break;
            case R.id.fragment_myaccount_shareapptofriend_layout: //分享给朋友
                // The share text, download link included, goes to the clipboard as plain text with
                // an empty label.
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                if (cm != null) {
                    cm.setPrimaryClip(ClipData.newPlainText("", "我正在用【优惠券天堂】APP，非常好用，你也来试试吧。下载链接 http://downloads.example/tbk/download.apk"));
                }
                // This toast is shown whether or not the clipboard was set.
                showToast("下载链接已复制到粘贴板中，去复制分享给好友吧。");
                break;
            case R.id.fragment_more_update_layout: //版本更新
                // Asks Bugly's Beta module to check for an app upgrade.
                Beta.checkUpgrade(true, false);
                break;
            case R.id.fragment_more_feedback_layout: //消息反馈
                // Both callbacks hide the wait dialog, so it closes whichever one the feedback API
                // calls.
                showWaitDialog("正在打开反馈页面...");
                FeedbackAPI.openFeedbackActivity(new Callable() {
                    @Override
                    public Object call() throws Exception {
                        hideWaitDialog();
                        return null;
                    }
                }, new Callable() {
                    @Override
                    public Object call() throws Exception {
                        hideWaitDialog();
                        return null;
                    }
                });
                break;
            case R.id.btn_logout:
                // Logout asks for confirmation first; the cancel button does nothing beyond
                // closing the dialog.
                new AlertDialog.Builder(getContext())
                        .setTitle(null)
                        .setMessage("是否退出当前账号?")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        })
                        .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // On a successful logout, the login dialog opens when the host is
                                // HomeActivity, and the header switches to the logged-out state. A
                                // failed logout leaves the page unchanged.
                                AlibcLogin.getInstance().logout(new AlibcLoginCallback() {
                                    @Override
                                    public void onSuccess(int i) {
                                        if (getActivity() instanceof HomeActivity) {
                                            ((HomeActivity) getActivity()).showLoginDialog();
                                        }
                                        updateLoginStatusUI();
                                    }

                                    @Override
                                    public void onFailure(int i, String s) {
                                    }
                                });
                            }
                        }).show();
                break;
        }
    }

    /**
     * Called after showLogin(this); the header is refreshed on both success and failure so it
     * always matches the current session.
     */
    @Override
    public void onSuccess(int i) {
        updateLoginStatusUI();
    }

    @Override
    public void onFailure(int i, String s) {
        updateLoginStatusUI();
    }
}
