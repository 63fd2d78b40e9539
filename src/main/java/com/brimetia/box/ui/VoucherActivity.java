/*
 * Shows a voucher screen with two tabs, swapping a fragment into the voucher_fl container whenever
 * a tab's click reaches onClick. The screen opens on the voucher center tab. The my-voucher tab
 * needs the static UserInfoService.isLogin flag. Without it, a login popup is centered over the
 * container and the window is dimmed to alpha 0.6. When the popup is dismissed, full alpha comes
 * back and the tab selection returns to the voucher center button. The popup is built once on
 * first need and reused on later clicks.
 */
package com.brimetia.box.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.brimetia.box.R;
import com.brimetia.box.engin.UserInfoService;
import com.brimetia.box.myui.ShowLoginPopupwindow;

/**
 * 代金券
 */
public class VoucherActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Tab buttons; the popup's dismiss listener resets their checked state directly.
     */
    private RadioButton radio_vouchercenter,radio_myvoucher;
    private FrameLayout voucher_fl;
    /**
     * Assigned in initView, which onCreate calls before any click can arrive, so onClick can rely
     * on it being set.
     */
    private FragmentManager manager;
    /**
     * Stays null until the first my-voucher click without login; later clicks reuse the same
     * instance, which keeps the dismiss listener attached at creation.
     */
    private ShowLoginPopupwindow loginPopupwindow;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher);
        // Must follow setContentView, since initView looks up views in the inflated layout.
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {

        radio_vouchercenter = (RadioButton) findViewById(R.id.radio_vouchercenter);
        radio_myvoucher = (RadioButton) findViewById(R.id.radio_myvoucher);
        voucher_fl = (FrameLayout) findViewById(R.id.voucher_fl);

        //fragment事物
        manager = getSupportFragmentManager();
        // Loads the voucher center tab at start; replace removes whatever fragment the container
        // already holds.
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.replace(R.id.voucher_fl, new VoucherCenterFragment());
        fragmentTransaction.commit();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.radio_vouchercenter:
                // A new fragment is built on every click, so the center tab loads its data again
                // each time it is selected.
                FragmentTransaction fragmentTransaction = manager.beginTransaction();
                fragmentTransaction.replace(R.id.voucher_fl, new VoucherCenterFragment());
                fragmentTransaction.commit();
                break;

            case R.id.radio_myvoucher:
                if (UserInfoService.isLogin) {
                    //登录了进入我的优惠券界面
                    FragmentTransaction fragmentTransaction_01 = manager.beginTransaction();
                    fragmentTransaction_01.replace(R.id.voucher_fl, new MyVoucherFragment());
                    fragmentTransaction_01.commit();
                }else {
                    //没登录，弹出登录框，取消则显示领取代金券界面
                    if (loginPopupwindow == null) {
                        loginPopupwindow = new ShowLoginPopupwindow(this, voucher_fl);
                        // Shows the popup first, then dims the activity window behind it.
                        loginPopupwindow.showAtLocation(voucher_fl, Gravity.CENTER, 0, 0);

                        Window window = getWindow();
                        WindowManager.LayoutParams lp = window.getAttributes();
                        lp.alpha = 0.6f;
                        window.setAttributes(lp);

                        // Attached only when the popup is created; it restores alpha 1 and moves
                        // the checked state back to the voucher center tab.
                        loginPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                Window window = getWindow();
                                WindowManager.LayoutParams lp = window.getAttributes();
                                lp.alpha = 1f;
                                window.setAttributes(lp);
                                radio_vouchercenter.setChecked(true);
                                radio_myvoucher.setChecked(false);
                            }
                        });
                    }else {
                        // Reuse path: the existing popup and its dismiss listener are kept, and
                        // only the show-and-dim steps are repeated.
                        loginPopupwindow.showAtLocation(voucher_fl, Gravity.CENTER, 0, 0);
                        Window window = getWindow();
                        WindowManager.LayoutParams lp = window.getAttributes();
                        lp.alpha = 0.6f;
                        window.setAttributes(lp);
                    }

                }
                break;
            default:
                break;
        }

    }
}
