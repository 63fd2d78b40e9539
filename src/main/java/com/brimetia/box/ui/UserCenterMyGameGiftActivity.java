/*
 * Shows the gift packs held by the logged-in user. initData posts a request to the shared thread
 * pool, which sends the username as JSON to Constants.URL_MY_GIFT, parses the reply into Integral
 * objects and stores them in gift_info before posting message -1; the handler then attaches a new
 * adapter on the main thread. Each row shows the pack's name, raw begin and end times, code and
 * image, and an active pack's button copies its code to the clipboard. gift_info is written on the
 * worker thread and read only after that message arrives.
 */
package com.brimetia.box.ui;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brimetia.box.R;
import com.brimetia.box.engin.UserInfoService;
import com.brimetia.box.entity.Integral;
import com.brimetia.box.util.Constants;
import com.brimetia.box.util.GetDataImpl;
import com.brimetia.box.util.ImageCache;
import com.brimetia.box.util.JsonUtil;
import com.brimetia.box.util.ThreadPoolManager;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterMyGameGiftActivity extends BaseActivity implements View.OnClickListener{

	private static final String TAG = "UserCenterMyGameGift";
	
	private ListView lv_gift_list;
	/**
	 * Stays null until the request succeeds; the adapter that reads it is created only once it is
	 * set.
	 */
	private List<Integral> gift_info;
	private Context mContext;
	
	private SimpleDateFormat sdf;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		setContentView(R.layout.ttw_usercenter_mygift);
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void initUI() {
		sdf=new SimpleDateFormat("yyyy-MM-dd hh:mm");
		// The pool task and the image loads use the application context rather than this activity.
		mContext = getApplicationContext();
		
		findViewById(R.id.rl_nav).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_nav)).setText("我的礼包");
		lv_gift_list = (ListView) findViewById(R.id.lv_gift_list);
		
	}
	@Override
	protected void initData() {
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				GetDataImpl instance = GetDataImpl.getInstance(mContext);
				try {
					// Runs on a pool thread; the body is a JSON object with one "username" field,
					// and the response stream is read into a string before parsing.
					// UserInfoService.userinfo must be set.
					String s = instance.parseIs2Str(instance.doRequest(Constants.URL_MY_GIFT,
							new JSONObject().put("username", UserInfoService.userinfo.getUsername()).toString()));
					Integral[] gifts = JsonUtil.parseJson2ArrayNoShotName(Integral.class, s);
					// When parsing yields null, nothing is posted and the list gets no adapter; a
					// JSONException from building the body is only printed.
					if (gifts != null) {
						// Arrays.asList gives a fixed-size list backed by the parsed array.
						gift_info = Arrays.asList(gifts);
						handler.sendEmptyMessage(-1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_nav:
			finish();
			overridePendingTransition(R.anim.act_back_out_in,
					R.anim.act_back_in_out);
			break;
		default:
			break;
		}
	}	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.act_back_out_in,
				R.anim.act_back_in_out);
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so the no-argument Handler
	 * binds to the main looper and handleMessage can touch views.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// -1 is the only code posted, and the pool task sends it once gift_info holds data.
			case -1:
				lv_gift_list.setAdapter(new GameGiftAdapterTwo());
				break;
			}
		}
	};
	
	/*******************我的礼包适配器*****************/
	private class GameGiftAdapterTwo extends BaseAdapter{

		@Override
		public int getCount() {
			return gift_info.size();
		}

		@Override
		public Object getItem(int position) {
			return gift_info.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup parent) {
			final Integral jifen = gift_info.get(i);
			if(null==convertView){
				convertView = getLayoutInflater().inflate(R.layout.ttw_usercenter_mygift_item_two, null);
				ViewHold vh = new ViewHold();

				vh.image_user = (ImageView) convertView.findViewById(R.id.image_user);
				vh.tv_giftname = (TextView) convertView.findViewById(R.id.tv_giftname);
				vh.btn_copy = (TextView) convertView.findViewById(R.id.btn_copy);
				vh.tv_giftcode = (TextView) convertView.findViewById(R.id.tv_giftcode);
				vh.tv_begintime = (TextView) convertView.findViewById(R.id.tv_begintime);
				vh.tv_endtime = (TextView) convertView.findViewById(R.id.tv_endtime);
				convertView.setTag(vh);
			}

			final ViewHold vh = (ViewHold) convertView.getTag();

			vh.tv_giftname.setText(jifen.gift_name);
			vh.tv_begintime.setText(""+jifen.begin_time);
			vh.tv_endtime.setText(""+jifen.end_time);
			vh.tv_giftcode.setText(""+jifen.gift_code);
			// The placeholder is set before each load so that a recycled row does not keep showing
			// the previous pack's image while this one loads.
			vh.image_user.setImageResource(R.drawable.user_default);
			ImageCache.getBitmap(jifen.image_url, mContext, new ImageCache.ImageCallBack() {
				@Override
				public void LoadImageFromIntenet(Bitmap bm) {
					// A null download leaves the placeholder in place.
					if (bm!=null) {
						vh.image_user.setImageBitmap(bm);
					}
				}

				@Override
				public void LoadImageBefore(Bitmap bm) {
					vh.image_user.setImageBitmap(bm);
				}
			},R.drawable.user_default);

			// Status 0 marks an ended pack, so the button is greyed, disabled and relabelled. Both
			// branches set text, background and enabled state because rows are recycled; a
			// listener left from an earlier bind stays on a disabled button but cannot fire.
			if(jifen.status==0){
				vh.btn_copy.setBackgroundResource(R.drawable.btn_gift_download_end);
				vh.btn_copy.setEnabled(false);
				vh.btn_copy.setText("已结束");
			}else{
				vh.btn_copy.setText("复制");
				vh.btn_copy.setBackgroundResource(R.drawable.btn_gift_download);
				vh.btn_copy.setEnabled(true);
				vh.btn_copy.setOnClickListener(new View.OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						//把你获取的内容 复制到手机剪贴板
						ClipboardManager cmb = (ClipboardManager) getApplication().getSystemService(CLIPBOARD_SERVICE);
						// The code is read from the row's text view at click time, and the clip
						// label is null.
						cmb.setPrimaryClip(ClipData.newPlainText(null, vh.tv_giftcode.getText().toString()));
						Toast.makeText(getApplication(), "复制成功！请粘贴到指定地方", Toast.LENGTH_SHORT).show();
					}
				});
			}
			
			return convertView;
		}
		class ViewHold{
			private TextView tv_giftname;
			private TextView tv_begintime;
			private TextView tv_endtime;
			private TextView tv_giftcode;
			private ImageView image_user;
			private TextView btn_copy;
		}
	}
}
