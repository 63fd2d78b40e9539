/*
 * Shows one points-shop item, passed in the launching Intent as a serialized ConversionGift, and
 * lets the user exchange it. Physical items (type 1) go to the address-entry screen with the item
 * id. Every other type is exchanged directly by a background request. A successful direct exchange
 * returns a gift code, which is shown in a dialog that is built once and reused and has a button
 * to copy the code to the clipboard. Failures are shown as toasts, with the numeric codes 1 to 4
 * turned into messages.
 */
package com.brimetia.box.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brimetia.box.R;
import com.brimetia.box.engin.UserInfoService;
import com.brimetia.box.entity.ConversionGift;
import com.brimetia.box.util.DialogUtil;
import com.brimetia.box.util.DimensionUtil;
import com.brimetia.box.util.GetDataImpl;
import com.brimetia.box.util.NetworkImpl;

import java.text.SimpleDateFormat;

public class ConversionDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_name;
	private TextView tv_rest;
	private TextView tv_need_rest;
	private TextView tv_limit_time;
	private TextView tv_score_num;
	private TextView tv_troduce;
	private Dialog gift_dialog;

	/**
	 * This is the item this screen shows, read from the "conversion" extra in onCreate. initUI and
	 * the exchange request both read it without a null check, so the extra must be present.
	 */
	private ConversionGift conversion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.xy_act_conversion_detail);

		conversion = (ConversionGift) getIntent().getSerializableExtra("conversion");

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initUI() {
		// Start and end times are formatted as year.month.day and joined by a dash into one range.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		LinearLayout ll_jifen = (LinearLayout) findViewById(R.id.ll_jifen);

		findViewById(R.id.tv_back).setOnClickListener(this);
		findViewById(R.id.tv_nav_title).setOnClickListener(this);
		findViewById(R.id.btn_conversion).setOnClickListener(this);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_rest = (TextView) findViewById(R.id.tv_rest);
		tv_need_rest = (TextView) findViewById(R.id.tv_need_rest);
		tv_limit_time = (TextView) findViewById(R.id.tv_limit_time);
		tv_score_num = (TextView) findViewById(R.id.tv_score_num);
		tv_troduce = (TextView) findViewById(R.id.tv_troduce);

		// Concatenating with an empty string turns the field values into text for setText.
		tv_name.setText(""+conversion.title);
		tv_rest.setText(""+conversion.quantity);
		tv_need_rest.setText(""+conversion.number);

		tv_limit_time.setText(sdf.format(conversion.startTime)+"-"+sdf.format(conversion.endtile));

		tv_troduce.setText(conversion.content);

		// 设置是否隐藏会员积分字样
		if (UserInfoService.userinfo == null) {
			ll_jifen.setVisibility(View.GONE);
		} else {
			ll_jifen.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
		// Both the back arrow and the title close the screen with the back transition.
		case R.id.tv_nav_title:
			finish();
			overridePendingTransition(R.anim.act_back_out_in,
					R.anim.act_back_in_out);
			break;

		case R.id.btn_conversion:

			// 排除没有网络的情况
			if (!NetworkImpl.isNetWorkConneted(this)) {
				Toast.makeText(getApplication(), "网络连接错误，请检查当前网络状态！",
						Toast.LENGTH_SHORT).show();
				break;
			}

			// Unlike the address screen, this one checks the network before login; either failure
			// stops at a toast.
			if (!UserInfoService.isLogin) {
				Toast.makeText(getApplication(), "请先登录！", Toast.LENGTH_SHORT)
						.show();
				break;
			}

			// 跳转填写地址界面
			if (conversion.type==1) {//实物
				Intent intent_conversion = new Intent(this,
						ConversionAddressSubmitActivity.class);
				intent_conversion
						.putExtra("conversionItem_id", conversion.id);

				startActivity(intent_conversion);
				overridePendingTransition(R.anim.act_in, R.anim.act_out);
			}else {//虚拟
				conversion_virtual();
			}

			break;
		}
	}



	/**
	 * 执行兑换动作
	 */
	private void conversion_virtual() {

		// The progress dialog is shown on the main thread before the task starts. It is dismissed
		// first thing in onPostExecute, whatever the result.
		DialogUtil.showDialog(this, "正在兑换", true);
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				// Returns the server reply unchanged; onPostExecute decides whether it is a gift
				// code or a failure code.
				return GetDataImpl.getInstance(getApplicationContext()).conversionGift_virtual(conversion.id,
						UserInfoService.userinfo.getUsername(), System.currentTimeMillis());
			}

			@Override
			protected void onPostExecute(String result) {
				DialogUtil.dismissDialog();

				if (result.contains("SUCCESS")) {
					// The dialog and its listeners are built only on the first success. Later
					// successes reuse the dialog and only update the code text.
					if (gift_dialog == null) {
						gift_dialog = new Dialog(ConversionDetailActivity.this,
								R.style.customDialog);
						View gift_view = getLayoutInflater().inflate(
								R.layout.ttw_mainload_gamegift_dialog, null);
						final TextView tv_code = (TextView) gift_view
								.findViewById(R.id.tv_gamegift_code);
						// The content is 265dp wide, converted to pixels for this screen, and as
						// tall as its content needs.
						ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
								DimensionUtil.dip2px(
										ConversionDetailActivity.this, 265),
								ViewGroup.LayoutParams.WRAP_CONTENT);
						gift_view.findViewById(R.id.tv_dialog_close)
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (gift_dialog != null && gift_dialog.isShowing()) {
											gift_dialog.dismiss();
										}
									}
								});
						gift_view.findViewById(R.id.tv_copy)
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Copies whatever the code view shows at that moment,
										// which is the code from the latest exchange.
										ClipboardManager cmb = (ClipboardManager) getApplication()
												.getSystemService(
														Context.CLIPBOARD_SERVICE);
										cmb.setText(tv_code.getText()
												.toString());
										Toast.makeText(getApplication(),
												"复制成功！请粘贴到指定地方",
												Toast.LENGTH_SHORT).show();
									}
								});
						gift_dialog.setContentView(gift_view, lp);
					}
					// the dialog is reused, so the code of this exchange is set every time
					((TextView) gift_dialog.findViewById(R.id.tv_gamegift_code)).setText(result.replace("SUCCESS", ""));
					gift_dialog.show();
				} else {
					if (!TextUtils.isEmpty(result)){				
						// A non-empty failure reply is read as a code, and 1 to 4 become messages.
						// Any other code falls through to default and is shown as the bare number.
						int code = Integer.parseInt(result);
						switch (code) {
							case 1:
								result = "抱歉，您的积分不足";
								break;						
							case 2:
								result = "抱歉，礼包数量已被抢光了";
								break;
							case 3:
								result = "抱歉，礼包已过截止日期";
								break;
							case 4:
								result = "数据非法，签名有误";
								break;
							default:
								break;
						}
					}else {
						// An empty reply has no code to read, so a generic message is shown.
						result = "未知错误！";
					}
					Toast.makeText(
							getApplication(), result,
							Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

}
