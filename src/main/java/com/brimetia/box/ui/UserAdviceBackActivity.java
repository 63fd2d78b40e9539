/*
 * Collects user feedback (a title, a problem description and contact details) and sends it with
 * the device model under the logged-in user's name. initUI wires the back icon and the submit
 * button to onClick. onClick checks login, then the network, then each field, and stops at the
 * first failure with a toast and, for a field, focus on it. A form that passes is posted in a
 * background AsyncTask, and the activity then closes with the back animation after a toast showing
 * the outcome.
 */
package com.brimetia.box.ui;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brimetia.box.R;
import com.brimetia.box.engin.UserInfoService;
import com.brimetia.box.util.GetDataImpl;
import com.brimetia.box.util.NetworkImpl;

/**
 * 
 * 描述: 意见反馈
 *
 */
public class UserAdviceBackActivity extends BaseActivity implements View.OnClickListener{

	private EditText et_contact;
	private EditText et_title;
        private EditText et_problem_des;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, since initUI looks up its views in this layout.
		setContentView(R.layout.xy_useradviceback);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_nav:
			finish();
			overridePendingTransition(R.anim.act_back_out_in,R.anim.act_back_in_out);
			break;
		case R.id.btn_advice_back:
			// Login and network are checked before the fields are read, so the form is only
			// validated when a send is possible.
			if(!UserInfoService.isLogin) {
				Toast.makeText(getApplicationContext(), "请先登录！", Toast.LENGTH_SHORT).show();
			}else if(!NetworkImpl.isNetWorkConneted(getApplicationContext())){
				   Toast.makeText(getApplicationContext(), "网络连接错误，请检查网络！", Toast.LENGTH_SHORT).show();
			}else {
					final String title = et_title.getText().toString();
					final String content = et_problem_des.getText().toString();
					final String contact = et_contact.getText().toString();
				// Each field is trimmed before the emptiness check, so a field of spaces alone
				// fails.
				if(TextUtils.isEmpty(title.trim())){
				      Toast.makeText(getApplicationContext(),"标题不能能为空哦",1000).show();
					et_title.requestFocus();
						return;
				}
				if(TextUtils.isEmpty(content.trim())){
					 Toast.makeText(getApplicationContext(),"问题描述不能为空哦",1000).show();
					et_problem_des.requestFocus();
					return;
				}
				if(TextUtils.isEmpty(contact.trim())){
					Toast.makeText(getApplicationContext(),"联系不能为空哦",1000).show();
					et_contact.requestFocus();
					return;
				}
				// Length is counted without trimming: a 5-character description fails and a
				// 6-character one passes, with spaces counted.
				if (content.length()<=5){
					Toast.makeText(getApplicationContext(),"问题描述不能小于5个字符哦",1000).show();
					et_problem_des.requestFocus();
					return;
				}
				new AsyncTask<Void, Void, Boolean>() {
					 
					@Override
					protected Boolean doInBackground(Void... params) {
						// Sends the logged-in username, title, description, Build.MODEL and
						// contact; the returned flag chooses the toast text.
						return GetDataImpl.getInstance(getApplication()).userBackInfo(UserInfoService.userinfo.getUsername(), title,content, Build.MODEL, contact);
					}
 
					@Override
					protected void onPostExecute(Boolean result) {
						String str=result?"谢谢您宝贵的一键":"提交失败，出意外啦";
						       Toast.makeText(getApplication(),str,Toast.LENGTH_SHORT).show();
							// The activity closes on both success and failure.
							finish();
							overridePendingTransition(R.anim.act_back_out_in,R.anim.act_back_in_out);
					}
				}.execute();
				}
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.act_back_out_in,R.anim.act_back_in_out);
		super.onBackPressed();
	}

	@Override
	protected void initUI() {
		// Both clickable views share this activity's onClick, which tells them apart by view id.
		findViewById(R.id.iv_nav).setOnClickListener(this);
		findViewById(R.id.btn_advice_back).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_nav)).setText("意见反馈");
		et_title = (EditText) findViewById(R.id.et_title);
		et_problem_des = (EditText)findViewById(R.id.et_problem_des);
		et_contact = (EditText)findViewById(R.id.et_contact);
	}
}
