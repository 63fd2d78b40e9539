/*
 * Lets a logged-in user enter a delivery address and contact for a points-shop item and submit the
 * exchange. The item id comes from the launching Intent, and both fields are prefilled from shared
 * preferences. The submit button runs a chain of checks before a background task sends the
 * exchange request. On success the entered address and contact are written back to the same
 * preference keys, so the next visit starts with them filled in. Failure codes from the server are
 * turned into short toast messages.
 */
package com.brimetia.box.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brimetia.box.R;
import com.brimetia.box.engin.UserInfoService;
import com.brimetia.box.util.DialogUtil;
import com.brimetia.box.util.GetDataImpl;
import com.brimetia.box.util.Logger;
import com.brimetia.box.util.NetworkImpl;
import com.brimetia.box.util.SharePrefUtil;

/**
 * 积分兑换商城中，填写地址界面 Activity
 *
 */
public class ConversionAddressSubmitActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "ConversionAddressSubmitActivity";
	
	private	TextView tv_ow;
	private	TextView tv_qq_team;
	
	
	private EditText et_address_des;
	private EditText et_contact;
	private int conversion_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.xy_usercontact_address);
		super.onCreate(savedInstanceState);

		// A missing extra yields 0, which the submit handler treats as an invalid item and
		// refuses.
		conversion_id = getIntent().getIntExtra("conversionItem_id", 0);
	}

	@Override
	protected void initUI() {
		View v = findViewById(R.id.rl_back);
		v.setOnClickListener(this);
		TextView tv_nav_title = (TextView) findViewById(R.id.tv_nav_title);
		tv_nav_title.setText("联系地址");
		et_address_des = (EditText) findViewById(R.id.et_address_des);
		et_contact = (EditText) findViewById(R.id.et_contact);

		v = findViewById(R.id.btn_submit);
		v.setOnClickListener(this);

		tv_ow = (TextView) findViewById(R.id.tv_ow);
		tv_qq_team = (TextView) findViewById(R.id.tv_qq_team);

	}

	@Override
	protected void initData() {
		// These are the same keys written after a successful exchange; with nothing stored yet,
		// both fields start empty.
		et_address_des.setText(SharePrefUtil.getString(this, "user_address", ""));
		et_contact.setText(SharePrefUtil.getString(this, "user_tel", ""));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			overridePendingTransition(R.anim.act_back_out_in, R.anim.act_back_in_out);
			break;

		case R.id.btn_submit:
			// Checks run in order: login, item id, network, then the two fields. The first failure
			// shows a toast and returns without starting a request.
			if (!UserInfoService.isLogin) {
				Toast.makeText(getApplicationContext(), "请先登录！", Toast.LENGTH_SHORT).show();
				return;
			}

			if (conversion_id == 0) {
				Toast.makeText(getApplicationContext(), "提交失败，请稍后再试！", Toast.LENGTH_SHORT).show();
				return;
			}

			if (!NetworkImpl.isNetWorkConneted(getApplicationContext())) {
				Toast.makeText(getApplicationContext(), "网络连接错误，请检查网络！", Toast.LENGTH_SHORT).show();
				return;
			}

			// Values are trimmed, so input made only of spaces counts as empty and is rejected
			// below.
			final String addressdes = et_address_des.getText().toString()
					.trim();
			final String contact = et_contact.getText().toString().trim();

			if (TextUtils.isEmpty(addressdes)) {
				Toast.makeText(getApplicationContext(), "地址不能为空哦", Toast.LENGTH_SHORT).show();
				et_address_des.requestFocus();
				return;
			}
			if (TextUtils.isEmpty(contact)) {
				Toast.makeText(getApplicationContext(), "联系方式不能为空哦", Toast.LENGTH_SHORT).show();
				et_contact.requestFocus();
				return;
			}

			new AsyncTask<Void, Void, Integer>() {

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					DialogUtil.showDialog(ConversionAddressSubmitActivity.this, "正在兑换中...", true, this);
				}

				@Override
				protected Integer doInBackground(Void... params) {
					String result = GetDataImpl.getInstance(getApplicationContext()).conversionGift_virtual(conversion_id,
							UserInfoService.userinfo.getUsername(), System.currentTimeMillis());
					// The raw reply is folded into an int. A reply containing SUCCESS becomes 0,
					// an empty reply becomes -1, and anything else is read as a number, so a reply
					// of "1" gives 1 and is shown below as insufficient points.
					return result.contains("SUCCESS") ? 0 : TextUtils.isEmpty(result) ? -1 : Integer.valueOf(result);
				}

				@Override
				protected void onPostExecute(Integer result) {
					DialogUtil.dismissDialog();
					Logger.msg(TAG, "执行了....");
					// The address and contact are stored only on success, so a failed attempt
					// leaves the previously saved values in place.
					if (result == 0) {
						SharePrefUtil.saveString(getApplicationContext(),"user_address", addressdes);
						SharePrefUtil.saveString(getApplicationContext(), "user_tel", contact);
						Toast.makeText(getApplication(), "兑换成功，工作人员会在3~5个工作日联系您，请耐心等待！", Toast.LENGTH_SHORT).show();
					} else {
						String msg = "";
						// Codes 1 to 4 come from the server, -1 stands for an empty reply, and -2
						// is the message for a badly formatted reply.
						switch (result) {
						case -2:
							msg = "服务端返回数据格式不对！";
							break;
						case 1:
							msg = "积分不足";
							break;						
						case 2:
							msg = "数量不足";
							break;
						case 3:
							msg = "已过截止日期";
							break;
						case 4:
							msg = "签名有误";
							break;
						case -1:
							msg = "未知错误！";
							break;
						default:
							break;
						}
						Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT).show();
					}
				}
			}.execute();

			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Finishes the screen and sets the back transition before the default back handling runs,
		// matching the back button in the title bar.
		finish();
		overridePendingTransition(R.anim.act_back_out_in, R.anim.act_back_in_out);
		super.onBackPressed();
	}
}
