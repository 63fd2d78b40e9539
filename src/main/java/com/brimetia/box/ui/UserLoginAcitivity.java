/*
 * Login screen: it checks the typed account and password, sends them to the server through
 * GetDataImpl on an AsyncTask, and on reply code "1" stores the session before finishing with
 * result 200. The session goes into UserInfoService's static fields and SharePrefUtil. onStart
 * prefills both fields from the saved login_username and login_pwd prefs, and onActivityResult
 * refreshes those prefs after a successful registration. Other taps open the forgot-password
 * screen, start registration for result 201, hide the keyboard or close the screen.
 */
package com.brimetia.box.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brimetia.box.R;
import com.brimetia.box.engin.UserInfoService;
import com.brimetia.box.entity.UserLogin;
import com.brimetia.box.util.GetDataImpl;
import com.brimetia.box.util.SharePrefUtil;
import com.brimetia.box.util.Util;

/**
 * 用户登录界面
 */
public class UserLoginAcitivity extends BaseActivity implements View.OnClickListener {

	private EditText et_username;
	private EditText et_pwd;
	private LinearLayout ll;
	/**
	 * Hold the account and password last returned from registration in onActivityResult.
	 */
	private String usermobile;
	private String pwd;

	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.user_center_login);
		super.onCreate(savedInstanceState);
	}

	protected void initUI() {
		findViewById(R.id.tv_register).setOnClickListener(this);
		findViewById(R.id.rl_nav).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_nav)).setText("用户登录");
		et_username = (EditText) findViewById(R.id.et_username);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		ll = (LinearLayout) findViewById(R.id.ll);
		ll.setOnClickListener(this);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.tv_forget_pwd).setOnClickListener(this);

		et_username.setOnFocusChangeListener(Util.ofcl);
		et_pwd.setOnFocusChangeListener(Util.ofcl);
	}

	protected void initData() {
	}

	/**
	 * Uses et_username and et_pwd, so initUI must already have assigned them. The fields are
	 * prefilled only when both saved values are non-empty, so a lone saved name or password is
	 * ignored.
	 */
	protected void onStart() {
		super.onStart();
		String pwd = SharePrefUtil.getString(UserLoginAcitivity.this, "login_pwd", "");
		String username = SharePrefUtil.getString(UserLoginAcitivity.this, "login_username", "");
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(pwd)) {
			et_username.setText(username);
			et_pwd.setText(pwd);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the background layout hides the soft keyboard.
		case R.id.ll:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		case R.id.btn_login:
			userLogin(et_username.getText().toString().trim(),
					et_pwd.getText().toString().trim());
			break;
		case R.id.tv_forget_pwd:
			Intent intent_forget_pwd = new Intent(UserLoginAcitivity.this,
					UserForgetActivity.class);
			startActivity(intent_forget_pwd);
			break;
		case R.id.tv_register:
			Intent intent_register = new Intent(UserLoginAcitivity.this,
					UserRegisterActivity.class);
			// 201 is the request code that onActivityResult checks for the registration result.
			startActivityForResult(intent_register, 201);
			overridePendingTransition(R.anim.act_in, R.anim.act_out);
			break;
		case R.id.rl_nav:
			finish();
			overridePendingTransition(R.anim.act_back_out_in,
					R.anim.act_back_in_out);
			break;
		}

	}

	/**
	 * 用户登录
	 */
	public void userLogin(final String username, final String pwd) {
		// The checks run in order and stop at the first failure: empty account, then empty
		// password, then trimmed lengths outside 6 to 16. For example, a 5-character account is
		// rejected before any request, and only lengths are checked, not characters.
		if (TextUtils.isEmpty(username)) {
			Toast.makeText(getApplication(), "用户名不能为空",
					Toast.LENGTH_SHORT).show();
			et_username.requestFocus();
		} else if (TextUtils.isEmpty(pwd)) {
			Toast.makeText(getApplication(), "密码不能为空", Toast.LENGTH_SHORT)
					.show();
			et_pwd.requestFocus();
		} else if (username.length() < 6 || username.length() > 16) {
			Toast.makeText(getApplication(),
					"账号只能由6至16位英文或数字组成", Toast.LENGTH_SHORT).show();
		} else if (pwd.length() < 6 || pwd.length() > 16) {
			Toast.makeText(getApplication(),
					"密码只能由6至16位16位英文或数字组成", Toast.LENGTH_SHORT).show();
		} else {
			new AsyncTask<Void, Void, UserLogin>() {

				@Override
				protected UserLogin doInBackground(Void... params) {
					// Runs off the UI thread; a null reply is treated the same as wrong
					// credentials.
					return GetDataImpl.getInstance(getApplication()).userLogin(username, pwd);
				}

				@Override
				protected void onPostExecute(UserLogin result) {
					super.onPostExecute(result);
					if (result != null) {
						if ("1".equals(result.getCode())) {
							// Starts the service, then fills its static session fields from the
							// reply before this screen finishes.
							UserInfoService.startService(UserLoginAcitivity.this);
							UserInfoService.isLogin = true;
							UserInfoService.userinfo = result.getData();
							UserInfoService.code = result.getCode();
							// 保存用户名与密码，以及启动时恢复登录所读的用户名、头像、id
							SharePrefUtil.saveString(getApplication(),
									"login_username", et_username.getText().toString().trim());
							// The saved name and password are read from the fields again rather
							// than taken from the parameters; these keys are the ones onStart
							// reads back to prefill the form.
							SharePrefUtil.saveString(getApplication(),
									"login_pwd", et_pwd.getText().toString().trim());
							SharePrefUtil.saveString(getApplication(), "login_username2", result.getData().getUsername());
							// The avatar address is stored as a fixed server image path with the
							// returned picture file name appended.
							SharePrefUtil.saveString(getApplication(), "internet_image",
									"http://www.box-vendor.example/upfiles/image/user/" + result.getData().getPic());
							SharePrefUtil.saveString(getApplication(), "user_id", result.getData().getId());
							SharePrefUtil.saveBoolean(getApplication(), "isLogin", true);
							// 返回结果码
							setResult(200);
							// The result code is set before finishing, so the screen that started
							// this one receives 200.
							finish();
							overridePendingTransition(
									R.anim.act_back_out_in,
									R.anim.act_back_in_out);
							Toast.makeText(getApplication(), "登录成功!", Toast.LENGTH_SHORT)
									.show();
						} else {

							// Any code other than "1" gets the same wrong-credentials message; the
							// server's own message is not shown.
							Toast.makeText(getApplication(),
									"您的用户名或密码输入错误，请重新输入!", Toast.LENGTH_SHORT)
									.show();

						}
					} else {
						Toast.makeText(getApplication(), "您的用户名或密码输入错误，请重新输入!",
								Toast.LENGTH_SHORT).show();
					}
				}

			}.execute();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// 注册之后自动帮用户输入好账号密码
		if (resultCode == 200 && requestCode == 201) {
			// Matches the 201 used when opening registration and the 200 forwarded back from the
			// registration flow; a null intent leaves the form unchanged.
			if (intent != null) {
				@SuppressWarnings("unused")
				String username = intent.getStringExtra("usermobile");
				et_username.setText(intent.getStringExtra("usermobile"));
				et_pwd.setText(intent.getStringExtra("pwd"));
				// onActivityResult runs after onStart when returning here, so the fields set above
				// are not overwritten. The pair is also saved to the prefs so a later onStart
				// prefills these values rather than older ones.
				usermobile = intent.getStringExtra("usermobile");
				pwd = intent.getStringExtra("pwd");
				// 保存用户名与密码
				SharePrefUtil.saveString(getApplication(),
						"login_username", usermobile);
				SharePrefUtil.saveString(getApplication(),
						"login_pwd", pwd);
			}

		}
	}

	// 返回键
	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes the activity; the overridePendingTransition that
		// follows applies the same back animation as the nav button.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.act_back_out_in,
				R.anim.act_back_in_out);
	}

}
