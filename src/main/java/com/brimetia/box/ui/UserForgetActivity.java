/*
 * Runs the first step of password recovery: the user enters a phone number or email, asks for a
 * verification code, then sends the number and code to the server. sendIdentifyingCode and
 * goUserRpwdActivity each call GetDataImpl on an AsyncTask and handle the RegistCode reply on the
 * UI thread. Both share the time field and runnable with the send-code button's countdown. A click
 * starts the countdown, and any failed reply cancels it and makes the button clickable again.
 * Reply code "1" on submit opens RetrievePwdActivity with the number.
 */
package com.brimetia.box.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brimetia.box.R;
import com.brimetia.box.entity.RegistCode;
import com.brimetia.box.util.DialogUtil;
import com.brimetia.box.util.GetDataImpl;
import com.brimetia.box.util.Util;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class UserForgetActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.tv_send_code)
	TextView tv_send_code;
	@ViewInject(R.id.ed_identifying_code)
	EditText ed_identifying_code;
	@ViewInject(R.id.et_phone_tell)
	EditText et_phone_tell;
	@ViewInject(R.id.tv_sure_two)
	Button tv_sure_two;
	@ViewInject(R.id.chronometer)
	TextView countdown;

	/**
	 * Created while the activity is constructed on the main thread, so it posts runnable back to
	 * that thread, where tv_send_code may be updated.
	 */
	Handler handler = new Handler();
	/**
	 * runnable decrements this once per tick, and every restart or failure path sets it back to
	 * 120.
	 */
	long time = 120; // 秒

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_forgetpwd);
		// Fills the @ViewInject fields from the layout, so it has to follow setContentView and
		// come before initUI, which dereferences them.
		x.view().inject(this);
		initUI();
	}

	protected void initUI() {
		tv_send_code.setOnClickListener(this);
		tv_sure_two.setOnClickListener(this);
		ed_identifying_code.setOnFocusChangeListener(Util.ofcl);
		et_phone_tell.setOnFocusChangeListener(Util.ofcl);

		this.findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sure_two:
			goUserRpwdActivity();
			break;
		case R.id.tv_send_code:
			String phonenumber = et_phone_tell.getText().toString().trim();
			if (TextUtils.isEmpty(phonenumber)) {
				Toast.makeText(getApplication(), "电话/邮箱不能为空", Toast.LENGTH_SHORT).show();
				et_phone_tell.requestFocus();
			} else {
				// 重新开启定时器
				time = 120;
				runnable.run();
				// The countdown starts before the request returns; sendIdentifyingCode stops it
				// again if the reply is null or its code is not "1".
				sendIdentifyingCode();
			}
			break;
		}
	}

	/**
	 * Checks both fields, then asks the server whether the code matches. Only code "1" moves on;
	 * every other reply cancels the countdown and makes the send-code button usable, so a new code
	 * can be requested.
	 */
	private void goUserRpwdActivity() {
		final String phonenumber = et_phone_tell.getText().toString().trim();
		final String authCode = ed_identifying_code.getText().toString().trim();

		if (TextUtils.isEmpty(phonenumber)) {
			Toast.makeText(getApplication(), "电话/邮箱不能为空", Toast.LENGTH_SHORT).show();
			et_phone_tell.requestFocus();
		} else if (TextUtils.isEmpty(authCode)) {
			Toast.makeText(getApplication(), "验证码不能为空", Toast.LENGTH_SHORT).show();
			ed_identifying_code.requestFocus();
		} else {

			new AsyncTask<Void, Void, RegistCode>() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					DialogUtil.showDialog(UserForgetActivity.this, "正在注册，请稍后...",
							false, this);
				}

				@Override
				protected RegistCode doInBackground(Void... params) {
					RegistCode registCode = GetDataImpl.getInstance(
							getApplication()).forgetPwdCode(phonenumber,
							authCode);
					if (registCode != null) {
						return registCode;
					}
					return null;
				}

				@Override
				protected void onPostExecute(RegistCode result) {
					super.onPostExecute(result);
					DialogUtil.dismissDialog();
					if (result == null) {
						Toast.makeText(UserForgetActivity.this, "数据请求失败，请稍后重试！",
								Toast.LENGTH_SHORT).show();
						// 计时器
						time = 120;
						// Removing the pending post ends the countdown, because runnable only
						// continues by reposting itself.
						handler.removeCallbacks(runnable);
						tv_send_code.setVisibility(View.VISIBLE);
						tv_send_code.setText("获取验证码");
						tv_send_code.setClickable(true);
					} else if ("1".equals(result.getCode())) {
						// Finishing before starting the next screen drops this one from the back
						// stack; the phone or email travels on under the "phonenumber" key.
						finish();
						Intent intent = new Intent(UserForgetActivity.this,
								RetrievePwdActivity.class);
						intent.putExtra("phonenumber", phonenumber);
						startActivity(intent);
					} else {
						Util.showToast(UserForgetActivity.this, result.getMsg());
						// 计时器
						time = 120;
						handler.removeCallbacks(runnable);
						tv_send_code.setVisibility(View.VISIBLE);
						tv_send_code.setText("获取验证码");
						tv_send_code.setClickable(true);
					}
				}
			}.execute();
		}

	}

	/**
	 * 获取验证码
	 */
	private void sendIdentifyingCode() {
		// Reads the field again here; onClick has already checked that it is not empty before
		// calling this method.
		final String phonenumber = et_phone_tell.getText().toString().trim();
		new AsyncTask<Void, Void, RegistCode>() {
			@Override
			protected RegistCode doInBackground(Void... params) {
				RegistCode registCode = GetDataImpl.getInstance(
						getApplication()).getValidCode(phonenumber, 2); // 忘记密码传2，获取验证码
				if (registCode != null) {
					return registCode;
				}
				return null;
			}

			@Override
			protected void onPostExecute(RegistCode result) {
				super.onPostExecute(result);
				if (result == null) {
					Toast.makeText(UserForgetActivity.this, "数据请求失败，请稍后重试！",
							Toast.LENGTH_SHORT).show();
					// 计时器
					time = 120;
					handler.removeCallbacks(runnable);
					tv_send_code.setVisibility(View.VISIBLE);
					tv_send_code.setText("获取验证码");
					tv_send_code.setClickable(true);
				} else {
					// Code "0" gets the generic failure toast, any other code except "1" shows the
					// server's message, and code "1" leaves the countdown running.
					if (result.getCode().equals("0")) {
						Toast.makeText(UserForgetActivity.this, "数据请求失败，请稍后重试！",
								Toast.LENGTH_SHORT).show();
						time = 120;
						handler.removeCallbacks(runnable);
						tv_send_code.setVisibility(View.VISIBLE);
						tv_send_code.setText("获取验证码");
						tv_send_code.setClickable(true);
					} else if (!"1".equals(result.getCode())) {
						// 计时器
						time = 120;
						handler.removeCallbacks(runnable);
						tv_send_code.setVisibility(View.VISIBLE);
						tv_send_code.setText("获取验证码");
						tv_send_code.setClickable(true);
						Util.showToast(UserForgetActivity.this, result.getMsg());
					}
				}
			}
		}.execute();
	}

	// 定时器
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Clearing pending posts first keeps a single chain alive when run is called directly
			// while a tick is still queued, as onClick does.
			handler.removeCallbacks(runnable);
			time--;
			// With time reset to 120, the calls show 119 down to 1, and the 120th call, about 119
			// seconds after the click, restores the button text and makes it clickable.
			if (time <= 0) {
				handler.removeCallbacks(runnable);
				tv_send_code.setText("获取验证码");
				tv_send_code.setClickable(true);
			} else {
				tv_send_code.setText(time + "秒过期");
				handler.postDelayed(this, 1000); // 每隔1s执行
				// The button stays unclickable while the countdown runs, which blocks a second
				// request until the count ends or a failure path enables it again.
				tv_send_code.setClickable(false);
			}
		}
	};
}
