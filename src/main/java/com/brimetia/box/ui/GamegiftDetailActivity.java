/*
 * Shows one gift pack's details and lets the user claim a code for it. onCreate reads the gift id
 * from the intent, wires the views, then loads the details on a background AsyncTask. That task
 * fills the icon, title, remaining-stock progress, memo, validity dates and claim button. A click
 * on the claim button runs getCode, which requests a new code, or a shared one through
 * getGiftCodeTao when the stock is "0", and then hands the result to GiftDialog; the dialog's
 * switch callback runs switchGiftCode for another code. The tasks share the fields gif, giftCode
 * and tv, so gif must be loaded before any click handler can use it.
 */
package com.brimetia.box.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.brimetia.box.R;
import com.brimetia.box.engin.UserInfoService;
import com.brimetia.box.entity.GiftDetails;
import com.brimetia.box.entity.GiftcodeData;
import com.brimetia.box.myui.GiftDialog;
import com.brimetia.box.myui.ShowLoginPopupwindow;
import com.brimetia.box.util.DialogUtil;
import com.brimetia.box.util.GetDataImpl;
import com.brimetia.box.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

import pl.droidsonroids.gif.GifImageView;

public class GamegiftDetailActivity extends Activity implements View.OnClickListener {

	private ImageView iv_game_icon;

	private TextView tv_gamename;

	private TextView tv_count;

	private TextView tv_content;

	private TextView tv_time;

	private TextView tv_get_method;

	private TextView tv_get;
	/**
	 * Gift id from the launching intent's "giftId" extra; it is sent with the detail request.
	 */
	private String giftId;
	private GiftDetails gift;
	/**
	 * First entry of the loaded gift's data list; it is set only after a response with code "1"
	 * and non-null data.
	 */
	private GiftDetails.DataBean gif;
	/**
	 * Result of the last claim or tao request; getCode and switchGiftCode both overwrite it.
	 */
	private GiftcodeData giftCode;
	private LinearLayout rl_game;
	private ProgressBar progress;
	private ImageView iv_back;
	private TextView tv_download;
	/**
	 * The clicked claim button, stored by onClick before getCode runs so that getCode's
	 * onPostExecute can check its label.
	 */
	private TextView tv;
	private TextView mygift_tv;
	/**
	 * Anchor view over which the login popup is shown.
	 */
	private FrameLayout tip;
    private ShowLoginPopupwindow loginPopupwindow;
    private GifImageView loading;
    /**
     * The detail layout; showloadding and dismissloadding swap its visibility with the loading
     * animation.
     */
    private RelativeLayout content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ttw_gamegift_detail);
		giftId = getIntent().getStringExtra("giftId");
		this.initUi();
		this.initData();
	}

	private void initUi() {
		// The dialog's switch callback passes the dialog's own code and view-count text views, and
		// switchGiftCode fills them with a newly fetched code.
		giftDialog = new GiftDialog("giftdetail",this,new GiftDialog.SwitchCodeListener() {
           @Override
           public void switchCode(TextView tv_code, TextView tv_tao) {
                switchGiftCode(tv_code,tv_tao);
           }
       });
		iv_game_icon = (ImageView) findViewById(R.id.iv_game_icon);
		tv_gamename = (TextView) findViewById(R.id.tv_gamename);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_get_method = (TextView) findViewById(R.id.tv_get_method);
		tv_get = (TextView) findViewById(R.id.tv_get);
		rl_game = (LinearLayout) findViewById(R.id.rl_game);
		progress = (ProgressBar) findViewById(R.id.progress);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		mygift_tv = (TextView) findViewById(R.id.mygift_tv);
		tip = (FrameLayout) findViewById(R.id.tip);
		loading = (GifImageView) findViewById(R.id.loading);
		content = (RelativeLayout) findViewById(R.id.content);

		rl_game.setOnClickListener(this);
		tv_get.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		mygift_tv.setOnClickListener(this);
	}

	private void initData() {
	    
		// The content stays hidden until onPostExecute reaches dismissloadding; on a failed
		// response only a toast appears and the loading view remains.
		showloadding();
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}

			@Override
			protected Void doInBackground(Void... params) {
				// Logged-in users send their user id with the request; otherwise an empty id is
				// sent.
				if (UserInfoService.isLogin) {
					gift = GetDataImpl.getInstance(
							GamegiftDetailActivity.this).getGiftDetail(giftId,
							UserInfoService.userinfo.getId());
				} else {
					gift = GetDataImpl.getInstance(
							GamegiftDetailActivity.this).getGiftDetail(giftId,
							"");
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				String code = gift != null ? gift.getCode() : null;
				// Only the response code "1" counts as success; a null gift gives a null code and
				// falls through to the failure toast.
				if ("1".equals(code)) {
					if (gift != null && gift.getData() != null) {
						gif = gift.getData().get(0);
						if (gift != null) {
							Picasso.with(getApplicationContext())
									.load("http://www.giftcenter.example/upfiles/image/" + gif.getLogo())
									.error(getApplicationContext()
											.getResources().getDrawable(
													R.drawable.ic_launcher))
									.into(iv_game_icon);
							if (gif.getTitle() != null) {
								tv_gamename.setText(gif.getTitle());
							}
							int pro = 0;
							if (gif.getCount() != null
									&& gif.getRestcount() != null) {
								// Remaining stock as a truncated percentage: restcount "25" and
								// count "200" give 25 / 200 * 100 = 12.5, cast to 12, which shows
								// as "12%".
								pro = (int) (Double.parseDouble(gif
										.getRestcount()) / Double
										.parseDouble(gif.getCount()) * 100);
								progress.setProgress(pro);
								tv_count.setText(pro + "%");
								// A rest count of exactly "0" switches the button to the tao
								// label; getCode uses the same test to choose the tao request.
								if (gif.getRestcount().equals("0")) {
									tv_get.setText("淘 号");
									isGet = false;
								}
							}
							if (gif.getGiftmemo() != null) {
								tv_content.setText(gif.getGiftmemo());
							}

							SimpleDateFormat myFmt = new SimpleDateFormat(
									"yyyy-MM-dd");
							try {
								if (gif.getStarttime() != null
										&& gif.getEndtime() != null) {
									// Times are parsed as seconds and multiplied by 1000 for
									// Date's milliseconds; a non-numeric value is caught below and
									// leaves tv_time unchanged.
									String startTime = myFmt.format(new Date(
											Long.parseLong(gif.getStarttime()) * 1000L));
									String endTime = myFmt.format(new Date(
											Long.parseLong(gif.getEndtime()) * 1000L));
									tv_time.setText("有效时间：" + startTime + "至"
											+ endTime);
								}
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							tv_get_method.setText(gif.getGamememo());

							// A value of "1" marks the gift as already claimed, so the label
							// changes and clicks are turned off.
							if (gif.getGetGiftCount() != null
									&& gif.getGetGiftCount().equals("1")) {
								tv_get.setText("已领取");
								tv_get.setClickable(false);
							}
							dismissloadding();
						}
					}
				} else {
					Toast.makeText(GamegiftDetailActivity.this, "数据请求失败，请稍后重试！", Toast.LENGTH_SHORT)
							.show();
				}
			}
			
		}.execute();
	}
	/**
	 * Reveals the details and hides the loading animation; called only after a successful load.
	 */
	public void dismissloadding(){
		content.setVisibility(View.VISIBLE);
		loading.setVisibility(View.GONE);
	}
	
	/**
	 * Hides the details behind the loading animation while the request runs.
	 */
	public void showloadding(){
		content.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
	}

	/**
	 * Claims a code for the logged-in user: a rest count of "0" calls getGiftCodeTao, and any
	 * other value calls getGiftCodeLing. It relies on gif and UserInfoService.userinfo being set,
	 * which onClick's gif check and isLogin test provide.
	 */
	private void getCode() {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				
				
				DialogUtil.showDialog(GamegiftDetailActivity.this,"正在领取，请稍候...",false);
			}

			@Override
			protected Void doInBackground(Void... params) {
					if (gif.getRestcount().equals("0")) {// 礼包卡号已经领取完了
						giftCode = GetDataImpl.getInstance(GamegiftDetailActivity.this).getGiftCodeTao(
								UserInfoService.userinfo.getId()
								, gif.getId());
					} else {
						giftCode = GetDataImpl.getInstance(GamegiftDetailActivity.this)
								.getGiftCodeLing(UserInfoService.userinfo.getId()
										, gif.getId());
					}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				
				DialogUtil.dismissDialog();
				
				String code = giftCode.getCode();
				if("1".equals(code)){
				
				// tv is the button that was clicked, so only a claim started from the "领 取" label
				// turns it into "已领取".
				if (tv.getText().equals("领 取")) {
					tv_get.setText("已领取");
				}

				if (giftCode != null) {
					// Tao branch: the dialog gets both the code and its view count, and the stock
					// display is left unchanged.
					if (gif.getRestcount().equals("0")) {// 礼包卡号已经领取完了，启动淘号
						giftDialog.showDialog1(giftCode.getData().getCode(),
								giftCode.getData().getTao(),gif.getGameid(),tv_get,giftCode.getMsg(),"");
					} else {
						// The stock is reduced locally instead of being reloaded: restcount "10"
						// with count "50" becomes "9", and the bar shows 9 / 50 * 100 = 18, so
						// "18%".
						int restcount = Integer.parseInt(gif.getRestcount());
						gif.setRestcount(String.valueOf(restcount - 1));
						int pro = (int) (Double.parseDouble(gif.getRestcount()) / Double
								.parseDouble(gif.getCount()) * 100);
						progress.setProgress(pro);
						tv_count.setText(pro + "%");
						giftDialog.showDialog2(
								giftCode.getData().getCode(),gif.getGameid(),tv_get,giftCode.getMsg(),"");

					}
				}
				}else{
					Toast.makeText(GamegiftDetailActivity.this, "数据请求失败，请稍后重试！", Toast.LENGTH_SHORT)
					.show();
				}
			}

		}.execute();
	}

	private GiftDialog giftDialog;

	private boolean isGet = true;

	/**
	 * Fetches another shared code through the tao request and writes it, with its view count, into
	 * the dialog's text views passed in by GiftDialog.
	 */
	public void switchGiftCode(final TextView tv_code,final TextView tv_tao) {
		Util.showTextToast(getApplication(), "正在淘号，请稍后");
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			
				DialogUtil.showDialog(GamegiftDetailActivity.this,"正在领取，请稍候...",false);
			}

			@Override
			protected Void doInBackground(Void... params) {
					giftCode = GetDataImpl.getInstance(
							GamegiftDetailActivity.this).getGiftCodeTao(
									UserInfoService.userinfo.getId()
							, gif.getId());
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				
				DialogUtil.dismissDialog();

				String code = giftCode.getCode();
				if("1".equals(code)){
				if (giftCode != null) {
					tv_code.setText(giftCode.getData().getCode());
					// The tao value from the response is shown as the number of times this code
					// has been viewed.
					tv_tao.setText("该卡号已被查看"
							+ giftCode.getData().getTao() + "次");

				}
				}else{
					Toast.makeText(GamegiftDetailActivity.this, "数据请求失败，请稍后重试！", Toast.LENGTH_SHORT)
					.show();
				}
			}

		}.execute();
	}

	@Override
	public void onClick(View view) {
		Intent intent_detail = new Intent(GamegiftDetailActivity.this,
				GamedetailsActivity.class);
		// Every click, including back, is acted on only once gif and its game id are loaded;
		// before that, each click shows a toast instead.
		if(gif==null||gif.getGameid()==null){
			Toast.makeText(GamegiftDetailActivity.this, "跳转出现意外了", Toast.LENGTH_SHORT).show();
		}else{
			intent_detail.putExtra("gamedetail_gameid", gif.getGameid());
			intent_detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			switch (view.getId()) {
			case R.id.rl_game:
				startActivity(intent_detail);
				break;
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_get:
			    if(UserInfoService.isLogin){
			     Util.showTextToast(getApplication(), "正在领取，请稍后");
			     tv = (TextView) view;
			     // Only the claim label turns clicks off before the request; with the tao label
			     // the button stays clickable.
			     if (tv.getText().equals("领 取")) {
			        tv_get.setClickable(false);
			     }
			     getCode();
			    }else {
	                Util.showTextToast(getApplication(), "请先登录");
	                // The popup is built on the first click; later clicks show the kept instance
	                // centred over tip and dim the window to 0.6 alpha.
	                if (loginPopupwindow == null) {
	                    loginPopupwindow = new ShowLoginPopupwindow(this, tip);
	                } else {
	                    loginPopupwindow.showAtLocation(tip,
	                            Gravity.CENTER, 0, 0);
	                    Window window = getWindow();
	                    WindowManager.LayoutParams lp = window.getAttributes();
	                    lp.alpha = 0.6f;
	                    window.setAttributes(lp);
	                }
	            }
				break;
			case R.id.mygift_tv:
			    // Same login gate as the claim button, but without the "请先登录" toast.
			    if(UserInfoService.isLogin){
			        Intent intent2 = new Intent(GamegiftDetailActivity.this, MyGiftActivity.class);
			        startActivity(intent2);
			    }else {
			        if (loginPopupwindow == null) {
                        loginPopupwindow = new ShowLoginPopupwindow(this, tip);
                    } else {
                        loginPopupwindow.showAtLocation(tip,
                                Gravity.CENTER, 0, 0);
                        Window window = getWindow();
                        WindowManager.LayoutParams lp = window.getAttributes();
                        lp.alpha = 0.6f;
                        window.setAttributes(lp);
                    }
			    }
			    break;
			default:
				break;
			}
		}
	}
}
