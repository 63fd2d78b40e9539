/*
 * Shows a dialog for binding a mobile number to the logged-in account: the user enters a phone
 * number, requests an SMS code, then submits the code. A click on the get-code button starts a
 * 120-second countdown on that button through runnable and handler, and fires getCode in the
 * background. Submitting runs regist, which closes the dialog only when the server returns code
 * "1". Every failure path resets time to 120, cancels the pending tick and re-enables the get-code
 * button, so time, the countdown and the button state must be kept in step. The constructor builds
 * and shows the dialog at once.
 */
package com.brimetia.box.myui;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brimetia.box.R;
import com.brimetia.box.entity.RegistCode;
import com.brimetia.box.util.DialogUtil;
import com.brimetia.box.util.GetDataImpl;
import com.brimetia.box.util.SharePrefUtil;
import com.brimetia.box.util.Util;

public class BindMobile implements View.OnClickListener {

	private EditText reg_code; // 验证码

	private Button reg_getcode; // 获取手机验证码

	private Button reg_submit; // 注册(确认)

	private EditText reg_phone;// 手机号

	private Context context;

	Dialog dialog;

	Handler handler = new Handler();

	/**
	 * Seconds left in the resend countdown; set to 120 before each code request and on each
	 * failure.
	 */
	private long time = 120;

	/**
	 * Stored login username, read once in init and sent as the first argument of bindMobile.
	 */
	private String name;

	private final View inflate;

	/**
	 * init must run after inflate is assigned, since it looks up every view inside it.
	 */
	public BindMobile(Context context) {
		this.context = context;
		if (dialog == null) {
			dialog = new Dialog(context, R.style.customDialog);
		}
		inflate = LayoutInflater.from(context).inflate(
				R.layout.bind_mobile_dialog, null);
		init();
		dialog.setContentView(inflate);
		dialog.show();
	}

	public void init() {
		inflate.findViewById(R.id.back_iv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		name = SharePrefUtil.getString(context, "login_username2", "");
		reg_phone = (EditText) inflate.findViewById(R.id.reg_phone);
		reg_code = (EditText) inflate.findViewById(R.id.reg_code);
		reg_getcode = (Button) inflate.findViewById(R.id.reg_getcode);
		reg_submit = (Button) inflate.findViewById(R.id.reg_submit);

		reg_getcode.setOnClickListener(this);
		reg_submit.setOnClickListener(this);
	}

	public void getCode(final String phonenumber) {
		new AsyncTask<Void, Void, RegistCode>() {
			protected RegistCode doInBackground(Void... params) {
				GetDataImpl impl = GetDataImpl.getInstance(context);
				return impl.getValidCode(phonenumber, 3);
			};

			@Override
			protected void onPostExecute(RegistCode result) {
				super.onPostExecute(result);
				// A null result and code "0" are both handled as a failed request. Code "1" leaves
				// the countdown running while the user waits for the SMS, and any other code
				// resets the button and shows the server's message.
				if (null == result) {
					Toast.makeText(context, "数据请求失败，请稍后重试！",
							Toast.LENGTH_SHORT).show();
					time = 120;
					handler.removeCallbacks(runnable);
					reg_getcode.setVisibility(View.VISIBLE);
					reg_getcode.setText("获取验证码");
					reg_getcode.setClickable(true);
				} else if (result.getCode().equals("0")) {
					Toast.makeText(context, "数据请求失败，请稍后重试！",
							Toast.LENGTH_SHORT).show();
					time = 120;
					handler.removeCallbacks(runnable);
					reg_getcode.setVisibility(View.VISIBLE);
					reg_getcode.setText("获取验证码");
					reg_getcode.setClickable(true);
				} else if ("1".equals(result.getCode())) {
				} else {
					time = 120;
					handler.removeCallbacks(runnable);
					reg_getcode.setVisibility(View.VISIBLE);
					reg_getcode.setText("获取验证码");
					reg_getcode.setClickable(true);
					Util.showToast(context, result.getMsg());
				}
			}

		}.execute();
	}

	public void regist(final String phonenumber, final String smsmobile,
			final String smscode) {
		new AsyncTask<Void, Void, RegistCode>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				DialogUtil.showDialog(context, "正在绑定，请稍后...", false, this);
			}

			protected RegistCode doInBackground(Void... params) {
				GetDataImpl impl = GetDataImpl.getInstance(context);
				return impl.bindMobile(phonenumber, smsmobile,
						smscode);
			};

			@Override
			protected void onPostExecute(RegistCode result) {
				super.onPostExecute(result);
				DialogUtil.dismissDialog();
				// Only code "1" counts as success and closes the dialog; on any failure the
				// countdown is stopped so a new code can be requested at once.
				if (null == result) {
					Toast.makeText(context, "数据请求失败，请稍后重试！",
							Toast.LENGTH_SHORT).show();
					time = 120;
					handler.removeCallbacks(runnable);
					reg_getcode.setVisibility(View.VISIBLE);
					reg_getcode.setText("获取验证码");
					reg_getcode.setClickable(true);
				} else if ("1".equals(result.getCode())) {
					Toast.makeText(context, "绑定成功!", Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				} else {
					Util.showToast(context, result.getMsg());
					time = 120;
					handler.removeCallbacks(runnable);
					reg_getcode.setVisibility(View.VISIBLE);
					reg_getcode.setText("获取验证码");
					reg_getcode.setClickable(true);
				}
			}

		}.execute();
	}

	@Override
	public void onClick(View v) {
		String phonenumber = reg_phone.getText().toString().trim();
		String code = reg_code.getText().toString().trim();
		switch (v.getId()) {
		case R.id.reg_getcode:
			// The checks run in order: length over 18 first, then the mobile-number format; only a
			// number that passes both starts the countdown and the request.
			if (phonenumber.length() > 18) {
				Util.showToast(context, "长度不能大于18位 ！");
			} else if (!Util.isMobileNum(phonenumber)) {
				Util.showToast(context, "格式不正确！");
			} else {
				if (!"".equals(phonenumber)) {
					time = 120;
					// Calling run directly shows the first tick at once: time goes from 120 to 119
					// and the button reads 119秒, then each later tick is posted one second apart.
					runnable.run();
					getCode(phonenumber);
					break;
				} else if ("".equals(phonenumber)) {
					Util.showToast(context, "手机号不能为空");
					break;
				}
				break;
			}
			break;
		case R.id.reg_submit:
			// checkIsEmpty returns true only when the phone, the code and the stored username are
			// all non-empty; if only the username is empty, the user still sees the code-empty
			// message.
			if (checkIsEmpty()) {
				regist(name, phonenumber, code);
				break;
			}
			Util.showToast(context, "验证码不能为空");
			break;
		}
	}

	public boolean checkIsEmpty() {
		String phonenumber = reg_phone.getText().toString().trim();
		String code = reg_code.getText().toString().trim();
		if (phonenumber == null || phonenumber.length() <= 0 || code == null
				|| code.length() <= 0 || name == null || name.length() <= 0)
			return false;
		return true;
	}

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Removing any pending tick first keeps at most one tick queued, so a repeated direct
			// call cannot make the countdown run faster.
			handler.removeCallbacks(runnable);
			time--;
			// When time reaches 0 the button returns to its get-code label and becomes clickable;
			// otherwise it shows the seconds left and stays unclickable.
			if (time <= 0) {
				handler.removeCallbacks(runnable);
				reg_getcode.setVisibility(View.VISIBLE);
				reg_getcode.setText("获取验证码");
				reg_getcode.setClickable(true);
			} else {
				reg_getcode.setText(time + "秒");
				handler.postDelayed(this, 1000);
				reg_getcode.setClickable(false);
			}
		}
	};
}
