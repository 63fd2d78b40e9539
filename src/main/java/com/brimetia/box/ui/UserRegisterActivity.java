/*
 * First step of registration: it checks the typed name and password locally, then asks the server
 * through GetDataImpl on an AsyncTask whether the name can be registered. On reply code "1" it
 * hands off to UserRegisterNextActivity and finishes. The reg_agreement view's tag holds the
 * agreement state, "OK" or "NO"; onClick toggles it and userRegister reads it before sending. The
 * agreement text opens AgreementActivity, and the back icon closes the screen.
 */
package com.brimetia.box.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brimetia.box.R;
import com.brimetia.box.entity.RegistCode;
import com.brimetia.box.myui.CallBack;
import com.brimetia.box.util.DialogUtil;
import com.brimetia.box.util.GetDataImpl;

public class UserRegisterActivity extends Activity implements View.OnClickListener {

	private Button reg_btn;
	private EditText reg_name, reg_pwd;
	private ImageView reg_agreement, back;
	private TextView reg_xieyi;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pw_reg);
		// This class extends Activity directly, so onCreate calls initUI itself after setting the
		// layout.
		initUI();
	}

	private void initUI() {
		reg_name = (EditText) findViewById(R.id.reg_name);
		reg_pwd = (EditText) findViewById(R.id.reg_pwd);
		reg_agreement = (ImageView) findViewById(R.id.reg_agreement);
		// Starts in the agreed state, since userRegister blocks only when the tag is "NO".
		reg_agreement.setTag("OK");
		reg_btn = (Button) findViewById(R.id.reg_btn);
		// 用户协议
		reg_xieyi = (TextView) findViewById(R.id.reg_xieyi);
		reg_xieyi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(UserRegisterActivity.this, AgreementActivity.class);
				startActivity(intent);
			}
		});

		back = (ImageView) findViewById(R.id.back_iv);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	/**
	 * 校验用户名与密码，通过后进入下一步注册
	 */
	public void userRegister() {
		CallBack callBack = new CallBack() {
			@Override
			public void doEvent() {
				setVisible(true);
			}
		};
		// name and pwd are captured by the AsyncTask below, so they must stay effectively final.
		String name = reg_name.getText().toString().trim();
		String pwd = reg_pwd.getText().toString().trim();
		// Only the password length is limited, to 6 through 16 characters after trimming; the name
		// only has to be non-empty.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
			Toast.makeText(getApplication(), "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (pwd.length()<6 ||pwd.length()>16) {
			Toast.makeText(UserRegisterActivity.this, "密码是6到16位", Toast.LENGTH_SHORT)
					.show();
		} else {
			if ("NO".equals(reg_agreement.getTag())) {
				Toast.makeText(UserRegisterActivity.this, "请先同意用户协议", Toast.LENGTH_SHORT).show();
			} else {
				new AsyncTask<Void, Void, RegistCode>() {
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						DialogUtil.showDialog(UserRegisterActivity.this,
								"正在校验，请稍后...", false, this);
					}

					@Override
					protected RegistCode doInBackground(Void... params) {
						RegistCode registCode = GetDataImpl.getInstance(
								getApplication()).userRegisterIsexit(name, pwd);
						if (registCode != null) {
							return registCode;
						}
						return null;
					}

					@Override
					protected void onPostExecute(RegistCode code) {
						super.onPostExecute(code);
						DialogUtil.dismissDialog();
						if (code == null) {
							Toast.makeText(UserRegisterActivity.this,
									"数据请求失败，请稍后重试！", Toast.LENGTH_SHORT).show();
						} else {
							String codes;
							// A null code becomes an empty string so the equals checks below
							// cannot throw. Codes other than "0", "1" and "-1", including that
							// empty string, show nothing.
							if (code.getCode() != null) {
								codes = code.getCode();
							} else {
								codes = "";
							}
							// 报错信息
							if (codes.equals("0")) {
								Toast.makeText(UserRegisterActivity.this,
										"数据请求失败，请稍后重试！", Toast.LENGTH_SHORT)
										.show();
							} else if ("1".equals(codes)) {
								Toast.makeText(UserRegisterActivity.this,
										"恭喜，可以注册！", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(
										UserRegisterActivity.this, UserRegisterNextActivity.class);
								// The name passed on is the one the server returned, not the typed
								// text; pwd is the typed value, and type is the returned
								// registration type.
								intent.putExtra("name", code.getData()
										.getUsername());
								intent.putExtra("pwd", pwd);
								intent.putExtra("type", code.getData().getRegtype());
								// 注册结果（200，usermobile/pwd）交回打开注册页的界面（requestCode 201）
								intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
								// Forwarding the result relies on this activity having been
								// started for a result and finishing right after it starts the
								// next one.
								startActivity(intent);
								finish();
							} else if (codes.equals("-1")) {
								// Code "-1" shows the server's own message and keeps this screen
								// open for another try.
								Toast.makeText(UserRegisterActivity.this,
										code.getMsg(), Toast.LENGTH_SHORT)
										.show();
							}
						}
					}

				}.execute();

			}
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.reg_agreement: // 同意用户协议
			// Changes the tag and the drawable together, so the image always matches the state
			// that userRegister checks.
			if ("NO".equals(reg_agreement.getTag())) {
				reg_agreement.setTag("OK");
				reg_agreement.setBackgroundResource(R.drawable.dlzc_02);
			} else {
				reg_agreement.setTag("NO");
				reg_agreement.setBackgroundResource(R.drawable.dlzc);
			}
			break;
		case R.id.reg_btn: // 注册
			userRegister();
			break;
		}
	}
}
