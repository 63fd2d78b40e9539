/*
 * Runs the password change for a logged-in user. The inherited form checks run first, then this
 * override repeats them silently, checks the length and the network, and posts the old and new
 * password on a background task. The server's reply code picks the outcome. Only code "1" leads to
 * changed, which clears the login state everywhere it is kept and closes the screen.
 */
package com.brimetia.box.ui;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.brimetia.box.R;
import com.brimetia.box.engin.UserInfoService;
import com.brimetia.box.entity.ChangePassword;
import com.brimetia.box.util.DialogUtil;
import com.brimetia.box.util.GetDataImpl;
import com.brimetia.box.util.NetworkImpl;
import com.brimetia.box.util.SharePrefUtil;

/**
 * 修改密码：UserRpwdActivity 的页面和输入检查，再把旧密码和新密码提交给服务器。
 * After a change the user is logged out and isSuccess is set, so MineCenterFragment opens the
 * login popup with the new password already filled in.
 */
public class ChangePasswordActivity extends UserRpwdActivity {

	/** 修改成功后置 true，MineCenterFragment 弹出登录框后复位 */
	public static boolean isSuccess = false;

	@Override
	public void userRpwd(final String oldpwd, final String newpwd, final String newpwd1) {
		// The parent shows the message of the first check that fails.
		super.userRpwd(oldpwd, newpwd, newpwd1);
		// These conditions mirror the parent's checks, so nothing is sent when the parent has
		// already shown an error. A user who is not logged in or has no userinfo also stops here,
		// since the username comes from userinfo.
		if (!UserInfoService.isLogin || UserInfoService.userinfo == null || TextUtils.isEmpty(oldpwd)
				|| TextUtils.isEmpty(newpwd) || !newpwd.equals(newpwd1)) {
			return;
		}
		// Length counts chars, so "abc123" (6) passes and a 17-character password is refused
		// before any request is made.
		if (newpwd.length() < 6 || newpwd.length() > 16) {
			Toast.makeText(getApplication(), "密码长度是6-16位", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!NetworkImpl.isNetWorkConneted(this)) {
			Toast.makeText(getApplication(), "网络连接错误，请检查当前网络状态！", Toast.LENGTH_SHORT).show();
			return;
		}
		// Read on the main thread before the task starts, so the background step never reads the
		// shared userinfo.
		final String username = UserInfoService.userinfo.getUsername();
		new AsyncTask<Void, Void, ChangePassword>() {
			@Override
			protected void onPreExecute() {
				DialogUtil.showDialog(ChangePasswordActivity.this, "正在提交，请稍后...", false, this);
			}

			@Override
			protected ChangePassword doInBackground(Void... params) {
				return GetDataImpl.getInstance(ChangePasswordActivity.this).userRpwd(username, oldpwd, newpwd);
			}

			@Override
			protected void onPostExecute(ChangePassword result) {
				DialogUtil.dismissDialog();
				// null means the request or its parsing gave nothing. "-1" with a message shows
				// the server's own text, and any other code shows a generic failure.
				if (result == null) {
					Toast.makeText(getApplication(), "数据请求失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				} else if ("1".equals(result.getCode())) {
					changed(newpwd);
				} else if ("-1".equals(result.getCode()) && !TextUtils.isEmpty(result.getMsg())) {
					Toast.makeText(getApplication(), result.getMsg(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplication(), "修改密码失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

	/**
	 * Logs out as SettingActivity does, keeps the new password for the login popup, and closes.
	 */
	private void changed(String newpwd) {
		UserInfoService.isLogin = false;
		UserInfoService.userinfo = null;
		UserInfoService.loginBBS = false;
		CookieManager.getInstance().removeAllCookie();
		SharePrefUtil.saveBoolean(this, "isLogin", false);
		SharePrefUtil.saveString(this, "login_pwd", newpwd);
		isSuccess = true;
		Toast.makeText(getApplication(), "密码修改成功，请重新登录", Toast.LENGTH_SHORT).show();
		finish();
		overridePendingTransition(R.anim.act_back_out_in, R.anim.act_back_in_out);
	}
}
