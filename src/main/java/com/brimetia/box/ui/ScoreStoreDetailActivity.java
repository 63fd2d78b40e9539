/*
 * Shows one conversion task passed in through the intent extra "conversion" and lets the user join
 * it. initUI fills the title, points, date range and description from that task. Tapping the
 * download tip checks the network and then the login flag before conversion_virtual posts the
 * request on a background AsyncTask. The result string is turned into a toast, and both back paths
 * close the screen with the same exit animation.
 */
package com.brimetia.box.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brimetia.box.R;
import com.brimetia.box.engin.UserInfoService;
import com.brimetia.box.entity.ConversionTask;
import com.brimetia.box.util.DialogUtil;
import com.brimetia.box.util.GetDataImpl;
import com.brimetia.box.util.NetworkImpl;

import java.text.SimpleDateFormat;

/**
 * 积分商城详情界面
 * 
 */
public class ScoreStoreDetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_name; // 游戏名称
	private TextView tv_rest; // 领取的剩余积分
	private TextView tv_limit_time; // 活动时间

	private ConversionTask conversion;// 传递过来的兑换任务
	private TextView tv_download_tip;

	private TextView tv_in;
	private TextView tv_say;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// initUI reads both the views of this layout and conversion, so both are set here before
		// super.onCreate.
		setContentView(R.layout.ttw_scorestore_detail);
		conversion = (ConversionTask) getIntent().getSerializableExtra("conversion");

		super.onCreate(savedInstanceState);

		dismissloadding();

	}
	@Override
	protected void initUI() {

		SimpleDateFormat sdf= new SimpleDateFormat("yyyy.MM.dd");
		content = findViewById(R.id.content);
		loading = findViewById(R.id.loading);
		
		iv_loading = findViewById(R.id.iv_loadding);
		
		tv_name = (TextView) findViewById(R.id.tv_game_name);
		tv_rest = (TextView) findViewById(R.id.tv_get_jifeng);
		tv_limit_time = (TextView) findViewById(R.id.tv_time);
		tv_download_tip = (TextView) findViewById(R.id.tv_download_tip);
		tv_download_tip.setOnClickListener(this);
		

		tv_name.setText(""+conversion.title);
		tv_rest.setText(""+conversion.jifen);
		// startTime and endtile are taken as epoch milliseconds, and each is formatted as
		// yyyy.MM.dd; the two dates are joined with a single hyphen.
		tv_limit_time.setText(sdf.format(Long.valueOf(conversion.startTime))+"-"+sdf.format(Long.valueOf(conversion.endtile)));
		// The join button in this shared layout is hidden; here, joining is done through
		// tv_download_tip instead.
		findViewById(R.id.tv_in).setVisibility(View.GONE);
		tv_say = (TextView) findViewById(R.id.tv_say);
		tv_say.setText(conversion.content);
		findViewById(R.id.ll_back).setOnClickListener(this);

	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 虚拟物品兑换任务
			case R.id.tv_download_tip:

				// The network is checked before login, so an offline user sees only the network
				// toast.
				if(!NetworkImpl.isNetWorkConneted(this)){
					Toast.makeText(getApplication(), "网络连接错误，请检查当前网络状态！", Toast.LENGTH_SHORT).show();
				}else{
					
				  if(!UserInfoService.isLogin){
					Toast.makeText(getApplication(), "请先登录！", Toast.LENGTH_SHORT).show();	  
					return ;
				  }
				  
				  conversion_virtual();
				  
				}
				break;

			case R.id.ll_back:

				finish();
				overridePendingTransition(R.anim.act_back_out_in, R.anim.act_back_in_out);
				break;
			}
	}

	/**
	 * 虚拟物品兑换任务
	 * 
	 */
	private void conversion_virtual() {
		
		new AsyncTask<Void, Void, String>() {

			protected void onPreExecute() {
				
				super.onPreExecute();
				
				// The dialog stays up until onPostExecute dismisses it, whatever the result.
				DialogUtil.showDialog(ScoreStoreDetailActivity.this, "正在参加", false, this);
				
			};

			

			@Override
			protected String doInBackground(Void... params) {
				
				// The current time in milliseconds is sent with the task id and the username of
				// the logged-in user.
				return GetDataImpl.getInstance(getApplicationContext()).conversionGift_virtual(conversion.id,
						UserInfoService.userinfo.getUsername(), System.currentTimeMillis());
			}

			protected void onPostExecute(String result) {

				DialogUtil.dismissDialog();
				
				// Any result containing "SUCCESS" counts as success. Otherwise a non-empty result
				// is read as an integer code: "3" and "4" are replaced by their messages, and any
				// other code, for example "7", is shown as the number itself. A null or empty
				// result becomes the unknown-error text.
				if(result == null || !result.contains("SUCCESS")){
					
					if(!TextUtils.isEmpty(result)){
						
						int code = Integer.parseInt(result);
						switch(code){
						case 3:
							result="抱歉，礼包已过截止日期";
							break;
						case 4:
							result="数据非法，签名有误";
							break;
						}
						
					}else{
						result="未知错误！";
					}
					
					Toast.makeText(getApplication(), result, Toast.LENGTH_SHORT).show();
					
				}else{
					
				  Toast.makeText(getApplication(), "领取任务成功，请尽快完成任务！", Toast.LENGTH_SHORT).show();	
				  
				}

			};

		}.execute();
		
	}

	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// This uses the same exit animation as the ll_back button.
		overridePendingTransition(R.anim.act_back_out_in, R.anim.act_back_in_out);
	}
}
