/*
 * Shows the score-store list of conversion gifts, loaded page by page from GetDataImpl and
 * appended to the shared conversions list that ScoreStoreAdapter renders. The first page is
 * fetched from initData. After that, the scroll listener fetches the next page when scrolling
 * stops after the last row was shown, and a footer row marks that more may follow. Tapping a row
 * opens ConversionDetailActivity. The button in each unexpired row either opens
 * ConversionAddressSubmitActivity for type 1 gifts or runs conversion_virtual, which shows the
 * returned code in a reused dialog or an error message in a toast.
 */
package com.brimetia.box.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brimetia.box.R;
import com.brimetia.box.engin.UserInfoService;
import com.brimetia.box.entity.ConversionGift;
import com.brimetia.box.util.DialogUtil;
import com.brimetia.box.util.DimensionUtil;
import com.brimetia.box.util.GetDataImpl;
import com.brimetia.box.util.ImageCache;
import com.brimetia.box.util.Logger;
import com.brimetia.box.util.NetworkImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScoreStoreConversionFragment extends BaseFragment {
	private Context ctx;
	private static final String TAG = "ScoreStoreConversionFragment";
	private ListView lv_conversion;
	private List<ConversionGift> conversions;
	private ScoreStoreAdapter ss_adapter;
	/**
	 * Next page number to request; it is incremented in the background task after each fetch, so
	 * it equals 2 once the first page has arrived.
	 */
	private int page = 1;
	private View lv_footer_loadding;
	private Dialog gift_dialog;
	/**
	 * The activity, set in onCreateView and used for toasts; ctx holds the application context
	 * taken in onCreate.
	 */
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = getActivity().getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.ttw_home_scorestore_list_hot, null);
		content = view.findViewById(R.id.content);
		loading = view.findViewById(R.id.loading);
		lv_conversion = (ListView) view.findViewById(R.id.lv_scorestore);
		lv_conversion.setOnScrollListener( myScrollLisenner );
		// The footer is only inflated here; it is added to the list after the first page if that
		// page may be full.
		lv_footer_loadding = inflater.inflate(R.layout.xy_lv_footer_loadding,null);
		return view;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The loading view stays until the first page's onPostExecute dismisses it.
		showloadding();
		loadDataByPage();
	}

	/** 
	 * 根据页码加载数据
	 */
	public void loadDataByPage(){	
		new AsyncTask<Void, Void, List<ConversionGift>>() {
			@Override
			protected List<ConversionGift> doInBackground(Void... params) {
				List<ConversionGift> temp = GetDataImpl.getInstance(ctx)
						.getConversionGiftsByPage(page);
				page++;
				return temp;
			}
			@Override
			protected void onPostExecute(List<ConversionGift> temp) {			
				// Each page is appended, on the UI thread, to the single list the adapter reads;
				// nothing here clears it.
				if (conversions == null) {
					conversions = new ArrayList<ConversionGift>();
				}
				if (temp != null) {
					for (int i = 0; i < temp.size(); i++) {
						conversions.add(temp.get(i));
					}
				}
				// Page equals 2 only after the first fetch, so the adapter and item listener are
				// created once. A size that is a multiple of 8 is read as meaning more pages may
				// exist: a first page of 8 gifts adds the footer, and a later page of 5 makes 13,
				// and 13 % 8 = 5 removes it. An empty first page also gives 0 % 8 == 0 and adds
				// the footer.
				if(page == 2){
					dismissloadding();
					ss_adapter = new ScoreStoreAdapter(ctx);
					lv_conversion.setAdapter(ss_adapter);
					lv_conversion.setOnItemClickListener(mlv_onitemOnclickListener);
					if ( conversions!=null && conversions.size() % 8 == 0) {
						lv_conversion.addFooterView(lv_footer_loadding);
					}					
				}else {
					ss_adapter.notifyDataSetChanged();
					if ( conversions!=null &&  conversions.size() % 8 != 0) {
						lv_conversion.removeFooterView(lv_footer_loadding);						
					}
				}							
			}
		}.execute();
	}
	
	/**
	 * Item点击监听
	 */	
	private AdapterView.OnItemClickListener mlv_onitemOnclickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ConversionGift conversion = null;
			// Positions at or past the list size, such as the footer row, open nothing.
			if (position < conversions.size()) {
				conversion = conversions.get(position);
			}
			if (conversion != null) {
				Intent conversion_intent = new Intent(ctx, ConversionDetailActivity.class);
				conversion_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				conversion_intent.putExtra("conversion", conversion );
				startActivity(conversion_intent);
				getActivity().overridePendingTransition(R.anim.act_in,R.anim.act_out);
			}
		}
	};
	
	/** 
	 * 积分商城ListView适配器
	 * 
	 */
	private class ScoreStoreAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private SimpleDateFormat sdf;

		public ScoreStoreAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx);
			sdf = new SimpleDateFormat("yyyy.MM.dd");
		}

		@Override
		public int getCount() {
			// Returns 0 until the first page has created the list.
			return conversions == null ? 0 : conversions.size();
		}

		@Override
		public Object getItem(int position) {
			return conversions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ConversionGift conversion = conversions.get(position);
			Logger.msg(TAG, "积分兑换");
			 final ViewHold vh;			 
			if (convertView == null) {
				vh = new ViewHold();
				convertView = inflater.inflate(R.layout.ttw_integral_conversion_item ,null);
				vh.iv_game_icon = (ImageView) convertView.findViewById(R.id.iv_game_icon);
				vh.tv_game_name = (TextView) convertView.findViewById(R.id.tv_game_name);
				vh.tv_jifen = (TextView) convertView.findViewById(R.id.tv_jifen);
				vh.tv_in = (TextView) convertView.findViewById(R.id.tv_in);
				vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(vh);
			} else {
				vh = (ViewHold) convertView.getTag();
			}
			long current_time = System.currentTimeMillis();
			// endtile is compared with the current time in milliseconds; a past end time turns the
			// button gray and labels it expired.
			if (current_time > conversion.endtile) {
				vh.tv_in.setBackgroundResource(R.drawable.ttw_gray1);
				vh.tv_in.setText("已过期");
				// a recycled row may still carry the listener of another item
				vh.tv_in.setOnClickListener(null);
			}else {
				vh.tv_in.setBackgroundResource( R.drawable.ttw_orange1 );
				vh.tv_in.setText( "兑换物品" );
				vh.tv_in.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Checks run in order: network first, then login, then the gift type
						// chooses between the address form and the virtual conversion.
						if (!NetworkImpl.isNetWorkConneted(ctx)) {
							Toast.makeText(context, "网络连接错误，请检查当前网络状态！", Toast.LENGTH_SHORT).show();
						}else if (!UserInfoService.isLogin) {
							Toast.makeText(context,"请先登录！",Toast.LENGTH_SHORT).show();				
						} else {
							if (conversion.type == 1) {																				
								Intent intent_conversion = new Intent(ctx,ConversionAddressSubmitActivity.class);
								intent_conversion.putExtra("conversionItem_id", conversion.id);
								intent_conversion.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent_conversion);
								getActivity().overridePendingTransition(R.anim.act_in,R.anim.act_out);
							}else {
								conversion_virtual(conversion.id);
							}
						}
					}
				});
			}
			
			vh.tv_game_name.setText(conversion.title);
			vh.tv_jifen.setText(conversion.number + "");
			vh.tv_time.setText(sdf.format( new Date(conversion.endtile)));
			// The row's icon URL is stored as the tag so the download callback can tell whether
			// the recycled row still shows this gift; on a mismatch the bitmap is dropped.
			vh.iv_game_icon.setTag(conversion.ico);
			ImageCache.getBitmap(conversion.ico, ctx,new ImageCache.ImageCallBack() {
				@Override
				public void LoadImageFromIntenet(Bitmap bm) {
					if (conversion.ico.equals(vh.iv_game_icon.getTag().toString())) {
						vh.iv_game_icon.setImageBitmap(bm);
					}
				}
				@Override
				public void LoadImageBefore(Bitmap bm) {
					// The bitmap handed over before loading is set without the tag check.
					vh.iv_game_icon.setImageBitmap(bm);
				}
			}, R.drawable.gicon_default);

			return convertView;
		}
	}
	
	/**
	 * Holds a row's child views in the row's tag, so reused rows skip findViewById.
	 */
	static class ViewHold {
		ImageView iv_game_icon;
		TextView tv_game_name;
		TextView tv_jifen;
		TextView tv_in;
		TextView tv_time;
	}
	
	/**
	 * 虚拟物品兑换
	 */
	private void conversion_virtual(final int conversion_id){
		new AsyncTask<Void, Void, String>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();			
				// The progress dialog is shown before the request and dismissed first thing in
				// onPostExecute.
				DialogUtil.showDialog( getActivity(), "正在兑换", true, this);				
			}
			@Override
			protected String doInBackground(Void... params) {
				// The request carries the gift id, the logged-in user's name and the current time
				// in milliseconds.
				return GetDataImpl.getInstance(ctx).conversionGift_virtual(conversion_id, UserInfoService.userinfo.getUsername(), System.currentTimeMillis() );
			}
			@Override
			protected void onPostExecute(String result) {
				DialogUtil.dismissDialog();
				// A result containing SUCCESS carries the gift code; removing every SUCCESS from
				// it leaves the code shown in the dialog.
				if (result.contains("SUCCESS") ) {
					// The dialog and its close and copy buttons are built once and kept in
					// gift_dialog for later conversions.
					if (gift_dialog == null) {
						gift_dialog = new Dialog(getActivity(), R.style.customDialog);
						View gift_view = getActivity().getLayoutInflater().inflate(R.layout.ttw_mainload_gamegift_dialog, null);
						final TextView tv_code = (TextView) gift_view.findViewById(R.id.tv_gamegift_code);
						ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams( DimensionUtil.dip2px(ctx, 265) , ViewGroup.LayoutParams.WRAP_CONTENT);
						gift_view.findViewById(R.id.tv_dialog_close).setOnClickListener(new View.OnClickListener() {								
							@Override
							public void onClick(View v) {
								if (gift_dialog != null && gift_dialog.isShowing()) {
									gift_dialog.dismiss();
								}	
							}
						});
						gift_view.findViewById(R.id.tv_copy).setOnClickListener(new View.OnClickListener() {							    
							@Override
							public void onClick(View v) {
								ClipboardManager cmb = (ClipboardManager) ctx .getSystemService(Context.CLIPBOARD_SERVICE);
								// Copies whatever code the dialog's text view shows at the moment
								// of the tap.
								cmb.setText(tv_code.getText().toString());
								Toast.makeText(context, "复制成功！请粘贴到指定地方", Toast.LENGTH_SHORT).show();								
							}
						});
						gift_dialog.setContentView( gift_view ,lp );
					}
					// the dialog is reused, so the code of this conversion is set every time
					((TextView) gift_dialog.findViewById(R.id.tv_gamegift_code)).setText(result.replace("SUCCESS", ""));
					gift_dialog.show();					
				}else {
					if (!TextUtils.isEmpty( result )) {
						// Any other non-empty result must be a whole number, or parseInt throws
						// NumberFormatException; codes 1 to 4 map to messages, and other numbers
						// are shown as they are.
						int code = Integer.parseInt( result );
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
						}
					}else {
						result = "未知错误！";
					}
					Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
				}
			}
		}.execute( );
	}

	
	/** 翻页   */
	private AbsListView.OnScrollListener myScrollLisenner = new AbsListView.OnScrollListener() {
		/** 标记是否滑动到底部    */
		private boolean isInbottom = false;
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 滑动停止
				// Loading starts only when scrolling stops after the last row was reached; the
				// flag is then cleared, so one stop triggers one request.
				if (isInbottom) {	
					loadDataByPage();
					isInbottom = !isInbottom;
				}
				break;
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The last visible row is compared against totalItemCount, which includes the footer
			// when it is attached.
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				isInbottom = true;
			}
		}
	};
}
