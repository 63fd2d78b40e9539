/*
 * Change-password screen built on BaseActivity. It finds three password fields, gives them a
 * shared focus listener, and routes taps on submit and the nav bar through onClick. userRpwd
 * checks the input in order: login state, old password, new password, repeated password, then that
 * the two new ones match. On the first failing check it shows a toast and moves focus to the
 * matching field.
 */
package com.brimetia.box.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brimetia.box.R;
import com.brimetia.box.engin.UserInfoService;
import com.brimetia.box.util.Util;

/**
 * 修改密码
 */
public class UserRpwdActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_oldpwd, et_newpwd, et_newpwd2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before calling super.onCreate, so it is already in place when
        // BaseActivity.onCreate runs.
        setContentView(R.layout.ttw_user_rpwd);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initUI() {
        et_oldpwd = (EditText) findViewById(R.id.et_oldpwd);
        et_newpwd = (EditText) findViewById(R.id.et_newpwd);
        et_newpwd2 = (EditText) findViewById(R.id.et_newpwd2);
        TextView tv_nav = (TextView) findViewById(R.id.tv_nav);
        tv_nav.setText("修改密码");
        findViewById(R.id.rl_nav).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        //编辑框焦点改变的监听
        et_oldpwd.setOnFocusChangeListener(Util.ofcl);
        et_newpwd.setOnFocusChangeListener(Util.ofcl);
        et_newpwd2.setOnFocusChangeListener(Util.ofcl);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                // Values are trimmed, so whitespace-only input counts as empty for
                // TextUtils.isEmpty below.
                String oldpwd = et_oldpwd.getText().toString().trim();
                String newpwd = et_newpwd.getText().toString().trim();
                String newpwd1 = et_newpwd2.getText().toString().trim();
                userRpwd(oldpwd, newpwd, newpwd1);
                break;
            case R.id.rl_nav:
                finish();
                // Calling overridePendingTransition right after finish applies the back-navigation
                // animation to this exit.
                overridePendingTransition(R.anim.act_back_out_in, R.anim.act_back_in_out);
                break;
            default:
                break;
        }
    }

    public void userRpwd(final String oldpwd, final String newpwd, final String newpwd1) {
        // The static UserInfoService.isLogin flag is checked first. When it is false, none of the
        // field checks run and only the timeout toast appears.
        if (UserInfoService.isLogin) {
            if (TextUtils.isEmpty(oldpwd)) {
                Toast.makeText(getApplication(), "旧密码不能为空", Toast.LENGTH_SHORT).show();
                et_oldpwd.requestFocus();
            } else if (TextUtils.isEmpty(newpwd)) {
                Toast.makeText(getApplication(), "新密码不能为空", Toast.LENGTH_SHORT).show();
                et_newpwd.requestFocus();
            } else if (TextUtils.isEmpty(newpwd1)) {
                Toast.makeText(getApplication(), "再次输入密码不能为空", Toast.LENGTH_SHORT).show();
                et_newpwd2.requestFocus();
            } else if (!newpwd.equals(newpwd1)) {
                Toast.makeText(getApplication(), "两次密码输入不一致", Toast.LENGTH_SHORT).show();
                et_newpwd.requestFocus();
            }
        }else {
            Toast.makeText(getApplication(), "登录已超时，请重新登录", Toast.LENGTH_SHORT).show();
        }
    }
}
