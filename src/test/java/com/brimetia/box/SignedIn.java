/*
 * Test helper: puts a user of the server's data in the state the login popup leaves on success
 * (ShowLoginPopupwindow: UserInfoService and the SharePrefUtil keys), or clears it.
 */
package com.brimetia.box;

import android.content.Context;

import com.brimetia.box.engin.UserInfoService;
import com.brimetia.box.entity.UserLogin;
import com.brimetia.box.util.SharePrefUtil;

import org.robolectric.RuntimeEnvironment;

public final class SignedIn {

	private SignedIn() {
	}

	/** Logs in the user of data.json with this id, name and password. */
	public static void as(String id, String username, String password) {
		Context ctx = RuntimeEnvironment.getApplication();
		UserLogin.DataBean user = new UserLogin.DataBean();
		user.setId(id);
		user.setUsername(username);
		user.setPic("");
		UserInfoService.isLogin = true;
		UserInfoService.userinfo = user;
		UserInfoService.code = "1";
		SharePrefUtil.saveString(ctx, "login_username", username);
		SharePrefUtil.saveString(ctx, "login_pwd", password);
		SharePrefUtil.saveString(ctx, "login_username2", username);
		SharePrefUtil.saveString(ctx, "user_id", id);
		SharePrefUtil.saveBoolean(ctx, "isLogin", true);
	}

	public static void out() {
		UserInfoService.isLogin = false;
		UserInfoService.userinfo = null;
	}
}
