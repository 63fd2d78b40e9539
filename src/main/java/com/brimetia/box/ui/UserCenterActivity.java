/*
 * Shows the user centre: on every start and after any activity result it redraws the login row
 * from the static UserInfoService.isLogin flag and shared preferences, and its click handler sends
 * each row to the login popup, the gift list, the feedback screen or back. The name and avatar are
 * read fresh each time rather than held in fields, so a login made on another screen appears once
 * this screen is shown again. Gift access checks the same flag; feedback does not.
 */
package com.brimetia.box.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brimetia.box.R;
import com.brimetia.box.control.RoundImageView;
import com.brimetia.box.engin.UserInfoService;
import com.brimetia.box.myui.ShowLoginPopupwindow;
import com.brimetia.box.util.ImageCache;
import com.brimetia.box.util.SharePrefUtil;

/**
 * 用户信息
 */
public class UserCenterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Built lazily on the first login click and reused for later clicks.
     */
    private ShowLoginPopupwindow loginPopupwindow;
    private TextView tv_login;
    private RoundImageView iv_user;
    private RelativeLayout us_center;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ttw_usercenter);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the foreground, not only the first, so the row reflects a login
        // or logout made on another screen.
        setttingUserlogin();
    }

    @Override
    protected void initUI() {
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);
        findViewById(R.id.rl_nav).setOnClickListener(this);
        findViewById(R.id.rl_mygift).setOnClickListener(this);
        findViewById(R.id.rl_userback).setOnClickListener(this);
        findViewById(R.id.rl_user_setting).setOnClickListener(this);
        iv_user = (RoundImageView) findViewById(R.id.iv_user);
        us_center = (RelativeLayout) findViewById(R.id.us_center);
    }

    @Override
    protected void initData() {

    }

    /**
     * When logged in, the name comes from the "login_username" preference and the avatar from the
     * URL stored under "internet_image", with ttw_user_header passed to ImageCache as the fallback
     * resource; both callbacks put their bitmap in iv_user. When logged out, the row shows the
     * fixed prompt and the default header. An empty stored URL is still handed to ImageCache.
     */
    private void setttingUserlogin() {
        if (UserInfoService.isLogin) {
            tv_login.setText(SharePrefUtil.getString(this, "login_username", ""));
            String url = SharePrefUtil.getString(this, "internet_image", "");
            ImageCache.getBitmap(url, UserCenterActivity.this, new ImageCache.ImageCallBack() {
                @Override
                public void LoadImageFromIntenet(Bitmap bm) {
                    iv_user.setImageBitmap(bm);
                }

                @Override
                public void LoadImageBefore(Bitmap bm) {
                    iv_user.setImageBitmap(bm);
                }
            }, R.drawable.ttw_user_header,false);
        } else {
            tv_login.setText("未登录，点击登陆");
            iv_user.setImageResource(R.drawable.ttw_user_header);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
            // The name text and the settings row share one path, which does nothing when a user is
            // already logged in.
            case R.id.rl_user_setting:
                //未登录时弹出登录窗口
                if (!UserInfoService.isLogin) {
                    // The first click only creates the popup and hands it the avatar and name
                    // views; showing it centred on us_center and dimming this window to 0.6 alpha
                    // happen on later clicks, which take the else path.
                    if (loginPopupwindow == null) {
                        loginPopupwindow = new ShowLoginPopupwindow(this, us_center);
                        loginPopupwindow.roundImageView = iv_user;
                        loginPopupwindow.textView = tv_login;
                    }else {
                        loginPopupwindow.showAtLocation(us_center, Gravity.CENTER, 0, 0);
                        Window window = getWindow();
                        WindowManager.LayoutParams lp = window.getAttributes();
                        lp.alpha = 0.6f;
                        window.setAttributes(lp);
                    }
                }
                break;
            case R.id.rl_nav:
                finish();
                overridePendingTransition(R.anim.act_back_out_in, R.anim.act_back_in_out);
                break;
            case R.id.rl_mygift:
            	//我的礼包
            	if(!UserInfoService.isLogin){
            		Toast.makeText(getApplication(), "请先登录！", Toast.LENGTH_SHORT).show();
            		return ;
            	}
            	Intent intent_game_gift = new Intent(this , UserCenterMyGameGiftActivity.class);
            	startActivity(intent_game_gift);
            	overridePendingTransition(R.anim.act_in,R.anim.act_out);
            	break;
            case R.id.rl_userback:
            	//意见反馈
            	Intent intent_advice_back = new Intent(this , UserAdviceBackActivity.class);
            	startActivity(intent_advice_back);
            	overridePendingTransition(R.anim.act_in,R.anim.act_out);
            	break;
        }
    }

    @Override
    protected void onActivityResult(int requestcode, int resultcode, Intent data) {
        super.onActivityResult(requestcode, resultcode, data);
        // Refreshes the login row after any returning activity, whatever its request or result
        // code.
        setttingUserlogin();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the same reverse animation as the nav back row.
        finish();
        overridePendingTransition(R.anim.act_back_out_in, R.anim.act_back_in_out);
    }

}
