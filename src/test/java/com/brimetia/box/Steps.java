/*
 * Test steps shared by the screens' tests: the login state the app's login sets, scrolling a list to its
 * end as a finger would, and the rows a list shows.
 */
package com.brimetia.box;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ListView;

import com.brimetia.box.engin.UserInfoService;
import com.brimetia.box.entity.UserLogin;
import com.brimetia.box.util.GetDataImpl;
import com.brimetia.box.util.SharePrefUtil;

import java.lang.reflect.Field;

public final class Steps {

	private Steps() {
	}

	/**
	 * Logs in with the server's answer (GetDataImpl.userLogin) and sets what ShowLoginPopupwindow sets
	 * when a login succeeds.
	 */
	public static UserLogin.DataBean login(Context ctx, String username, String pwd) {
		UserLogin result = GetDataImpl.getInstance(ctx).userLogin(username, pwd);
		UserInfoService.isLogin = true;
		UserInfoService.userinfo = result.getData();
		UserInfoService.code = result.getCode();
		SharePrefUtil.saveString(ctx, "login_username", username);
		SharePrefUtil.saveString(ctx, "login_pwd", pwd);
		SharePrefUtil.saveString(ctx, "login_username2", result.getData().getUsername());
		SharePrefUtil.saveString(ctx, "user_id", result.getData().getId());
		SharePrefUtil.saveBoolean(ctx, "isLogin", true);
		return result.getData();
	}

	public static void logout() {
		UserInfoService.isLogin = false;
		UserInfoService.userinfo = null;
	}

	/** Scrolls the list to its last row, lets it come to rest and waits for what that loads. */
	public static void scrollToEnd(ListView list) throws ReflectiveOperationException {
		Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		AbsListView.OnScrollListener l = (AbsListView.OnScrollListener) f.get(list);
		int n = list.getAdapter().getCount();
		l.onScroll(list, 0, n, n);
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Backend.settle();
	}

	/** The texts of every row of the list (headers and footers left out), as the list would show them. */
	public static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		int end = list.getAdapter() == null ? 0 : list.getCount() - list.getFooterViewsCount();
		for (int i = list.getHeaderViewsCount(); i < end; i++) {
			sb.append(Backend.texts(list.getAdapter().getView(i, null, list)));
		}
		return sb.toString();
	}
}
