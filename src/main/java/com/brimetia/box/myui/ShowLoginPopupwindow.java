/*
 * Shows a centred login popup that dims the host activity while it is open and fills in any saved
 * username and password. Login checks the input fields, then sends the credentials from a
 * background task. On success it stores the user in UserInfoService statics and SharePrefUtil,
 * dismisses the popup, fires the optional callback and sends an open BBSWebActivity WebView to the
 * matching forum page. Dismissing always restores the activity's opacity. When logged in and the
 * caller has set textView and roundImageView, dismissing also refreshes the name and avatar.
 */
package com.brimetia.box.myui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brimetia.box.R;
import com.brimetia.box.control.RoundImageView;
import com.brimetia.box.engin.UserInfoService;
import com.brimetia.box.entity.UserLogin;
import com.brimetia.box.ui.BBSWebActivity;
import com.brimetia.box.ui.UserForgetActivity;
import com.brimetia.box.ui.UserRegisterActivity;
import com.brimetia.box.util.DialogUtil;
import com.brimetia.box.util.GetDataImpl;
import com.brimetia.box.util.ImageCache;
import com.brimetia.box.util.SharePrefUtil;
import com.brimetia.box.util.Util;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ShowLoginPopupwindow extends PopupWindow implements View.OnClickListener{

	// 弹出窗口的宽高
	private static int POP_WIDTH_LOGIN = 286;
	private static int POP_HEIGHT_LOGIN = 289;
	private Activity activity;
	View parent;
	@ViewInject(R.id.et_username)
	EditText et_username;
	@ViewInject(R.id.et_pwd)
	EditText et_pwd;
	@ViewInject(R.id.btn_login)
	Button btn_login;
	@ViewInject(R.id.tv_forget_pwd)
	TextView tv_forget_pwd;
	@ViewInject(R.id.tv_register)
	TextView tv_register;

	private String pwd, usermobile;
	private String imgPath;
	@ViewInject(R.id.rl)
	RelativeLayout rl;
	/**
	 * Left null here; the caller assigns these so the dismiss listener can update its header after
	 * a login.
	 */
	public RoundImageView roundImageView;
	public TextView textView;

	/**
	 * Optional; null when the two-argument constructor is used, and then nothing is run after a
	 * successful login.
	 */
	CallBack callBack;

	/**
	 * Building the popup also shows it, because init() calls showAtLocation, so the caller needs
	 * no separate show call.
	 */
	public ShowLoginPopupwindow(Activity activity, View parent) {
		super(activity);
		this.activity = activity;
		this.parent = parent;
		View view = View.inflate(activity, R.layout.pw_login, null);
		x.view().inject(this, view);
		this.setContentView(view);
		init();
	}

	public ShowLoginPopupwindow(Activity activity, View parent,
			CallBack callBack) {
		super(activity);
		this.activity = activity;
		this.parent = parent;
		View view = View.inflate(activity, R.layout.pw_login, null);
		// Injection must come before init(), which uses the injected views at once.
		x.view().inject(this, view);
		this.setContentView(view);
		// Set before init() so the callback is in place before the popup can be shown and used.
		this.callBack = callBack;
		init();
	}

	/**
	 * 初始化弹出窗口
	 */
	private void init() {

		float xs = this.activity.getResources().getDisplayMetrics().density;

		// Sizes are in dp; at density 2.0 the width is 286 * 2.0 + 0.5 = 572.5, which truncates to
		// 572 px, so the added 0.5 rounds to the nearest pixel.
		this.setWidth((int) (ShowLoginPopupwindow.POP_WIDTH_LOGIN * xs + 0.5f));
		this.setHeight((int) (ShowLoginPopupwindow.POP_HEIGHT_LOGIN * xs + 0.5f));
		// Together with setOutsideTouchable, a background lets a touch outside the popup dismiss
		// it.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setOutsideTouchable(true);
		tv_forget_pwd.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		et_username.setOnFocusChangeListener(Util.ofcl);
		et_pwd.setOnFocusChangeListener(Util.ofcl);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Focusable lets the EditTexts take keyboard input inside the popup.
		this.setFocusable(true);
		this.showAtLocation(parent, Gravity.CENTER, 0, 0);
		final Window window = activity.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Dims the whole activity window while the popup is open; the dismiss listener sets it
		// back to 1.0.
		lp.alpha = 0.6f;
		window.setAttributes(lp);
		
		this.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.alpha = 1.0f;
				window.setAttributes(lp);
				
				// imgPath is assigned only by a successful login, so the avatar reload depends on
				// that path having been set.
				if (textView != null && roundImageView != null && UserInfoService.isLogin) {
					textView.setText(SharePrefUtil.getString(activity, "login_username", ""));
					    ImageCache.getBitmap(imgPath, activity, new ImageCache.ImageCallBack() {
							
							@Override
							public void LoadImageFromIntenet(Bitmap bm) {
								roundImageView.setImageBitmap(bm);
							}
							
							@Override
							public void LoadImageBefore(Bitmap bm) {
								roundImageView.setImageBitmap(bm);
							}
						}, R.drawable.ttw_user_header, false);
					
				}
			}
		});
		
		// The fields are filled only when both a username and a password were saved; a half-filled
		// pair is ignored.
		String pwd = SharePrefUtil.getString(activity, "login_pwd", "");
		String username = SharePrefUtil.getString(activity, "login_username", "");
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(pwd)) {
			et_username.setText(username);
			et_pwd.setText(pwd);
		}
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_login:// đăng nhập
			userLogin(et_username.getText().toString().trim(), et_pwd.getText()
					.toString().trim());
			break;

		case R.id.tv_forget_pwd:// quên mật khẩu
			// Dismissing first closes the popup and restores the window's opacity before the next
			// activity starts.
			dismiss();
			Intent intent_forget_pwd = new Intent(activity,
					UserForgetActivity.class);
			activity.startActivity(intent_forget_pwd);
			activity.overridePendingTransition(R.anim.act_in, R.anim.act_out);
			break;

		case R.id.tv_register:// đăng ký
			dismiss();
			Intent intent_register = new Intent(activity,
					UserRegisterActivity.class);
			// Request code 201 lets the host activity pick out the result from registration in
			// onActivityResult.
			activity.startActivityForResult(intent_register, 201);
			activity.overridePendingTransition(R.anim.act_in, R.anim.act_out);
			break;

		default:
			break;
		}
	}
	
	// 登入(LOGIN)
		public void userLogin(final String username, final String pwd) {
			if (TextUtils.isEmpty(username)) {
				Toast.makeText(activity, "用户名不能为空", Toast.LENGTH_SHORT).show();
				et_username.requestFocus();
				return;
			} else if (TextUtils.isEmpty(pwd)) {
				Toast.makeText(activity, "密码不能为空", Toast.LENGTH_SHORT).show();
				et_pwd.requestFocus();
				return;
			}

			// Length is counted after trimming, so "abc12" (5) is rejected and "abc123" (6)
			// passes.
			if (pwd.length() < 6 || pwd.length() > 16) {
				Toast.makeText(activity, "密码只能由6至16位16位英文或数字组成", Toast.LENGTH_SHORT).show();
				return;
			}

			new AsyncTask<Void, Void, UserLogin>() {

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					// 提示user
					DialogUtil.showDialog(activity, "登陆中，请稍后...", false, this);
				}

				@Override
				protected UserLogin doInBackground(Void... params) {
					// Runs off the main thread; the UI work waits for onPostExecute, which runs
					// after the dialog shown in onPreExecute.
					return GetDataImpl.getInstance(activity).userLogin(username,
							pwd);
				}

				@Override
				protected void onPostExecute(UserLogin result) {
					super.onPostExecute(result);
					DialogUtil.dismissDialog();
					// null means no usable response, "0" means the request failed, "-1" shows the
					// server's own message and "1" is success. Any other code shows nothing.
					if (result == null) {
						Toast.makeText(activity, "登录失败!", Toast.LENGTH_SHORT).show();
					} else if (result.getCode().equals("0")) {
						Toast.makeText(activity, "数据请求失败，请稍后重试！",
								Toast.LENGTH_SHORT).show();
					} else {
						if (result.getCode().equals("-1")) {
							Toast.makeText(activity, result.getMsg(),
									Toast.LENGTH_SHORT).show();
						}
						if (result.getCode().equals("1")) {
							UserInfoService.startService(activity);
							// Global login state is set before the prefs are written, so the prefs
							// below read the new userinfo.
							UserInfoService.isLogin = true;
							UserInfoService.userinfo = result.getData();
							UserInfoService.code = result.getCode();
							// 存储用户名得，密码，id，头像路径
							SharePrefUtil.saveString(activity, "login_username",
									et_username.getText().toString().trim());
							SharePrefUtil.saveString(activity, "login_pwd",
									et_pwd.getText().toString().trim());
							SharePrefUtil.saveString(activity,
									"login_username2",
									UserInfoService.userinfo.getUsername());
							// Kept in the field as well as in prefs, because the dismiss listener
							// reads it to load the avatar.
							imgPath = "http://www.box-vendor.example/upfiles/image/user/" + result.getData().getPic();
							SharePrefUtil.saveString(activity,
									"internet_image", imgPath);
							SharePrefUtil.saveString(activity, "user_id",
									UserInfoService.userinfo.getId());
							SharePrefUtil.saveBoolean(activity, "isLogin",
									UserInfoService.isLogin);
							// Result 200 tells the host activity's caller that the login went
							// through.
							activity.setResult(200);
							// Dismissal happens before the callback and the BBS reload, so the
							// dismiss listener has already updated the header by the time they
							// run.
							dismiss();
							activity.overridePendingTransition(
									R.anim.act_back_out_in,
									R.anim.act_back_in_out);
							Toast.makeText(activity, "登录成功!", Toast.LENGTH_SHORT)
									.show();

							if (callBack != null) {
								callBack.doEvent();
							}
							
							if (BBSWebActivity.wv != null) {
								String url = BBSWebActivity.wv.getUrl();
								String id ="";
								if (url.contains("viewthread")) {
									try {
										// Reads the value between "&tid=" and the next "&": for
										// "...&tid=42&page=1", id is "42". If no "&" follows,
										// indexOf gives -1, substring throws, and the catch takes
										// the rest of the URL instead.
										id = url.substring(url.indexOf("&tid=")+5, url.indexOf("&",url.indexOf("&tid=")+5));
									} catch (StringIndexOutOfBoundsException e) {
										id = url.substring(url.indexOf("&tid=")+5, url.length());
									}
									// Reloads the thread through the forum's view, now passing the
									// logged-in username.
									BBSWebActivity.wv.loadUrl("http://app.box-vendor.example/BBS/forwardBBSView?username="+UserInfoService.userinfo.getUsername()+"&view=myPostings&data="+id);
								} else if (url.contains("forumdisplay")) {
									try {
										id = url.substring(url.indexOf("&fid=")+5, url.indexOf("&",url.indexOf("&fid=")+5));
									} catch (StringIndexOutOfBoundsException e) {
										id = url.substring(url.indexOf("&fid=")+5, url.length());
									}
									BBSWebActivity.wv.loadUrl("http://app.box-vendor.example/BBS/forwardBBSView?username="+UserInfoService.userinfo.getUsername()+"&view=myGroup&data="+id);
								}
								// Set whenever a BBS WebView exists, even when its URL matched
								// neither pattern and nothing was reloaded.
								UserInfoService.loginBBS = true;
							}
						}
					}
				}
			}.execute();
		}
	
}
