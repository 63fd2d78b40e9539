/*
 * Lists conversion tasks page by page and opens ScoreStoreDetailActivity for the one the user
 * picks. loadDataByPage fetches the page numbered by page on a background thread, advances the
 * counter, and appends the result to conversions on the UI thread. The first completed load
 * creates the adapter; later loads only refresh it. The scroll listener starts the next load once
 * the list has reached its bottom and stopped moving. A loading footer is kept only while the
 * total count is a multiple of 8.
 */
package com.brimetia.box.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.brimetia.box.entity.ConversionTask;
import com.brimetia.box.util.GetDataImpl;
import com.brimetia.box.util.Logger;
import com.brimetia.box.util.NetworkImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 积分商城
 */
public class ScoreStoreFragment extends BaseFragment {
	private static final String TAG = "ScoreStoreFragment";

	/**
	 * The hosting activity, set in onCreateView; it is used only for toasts.
	 */
	private Context context;
	private ListView lv_scorestore;
	private List<ConversionTask> conversions;
	/**
	 * The application context, set in onCreate; it is used for data access, the inflater and the
	 * intents.
	 */
	private Context ctx;
	/**
	 * The next page to request. It starts at 1 and is incremented after each fetch, so it is 2
	 * once the first page has been loaded.
	 */
	private int page = 1;// 加载更多
    private View lv_footer_loadding;
   private ScoreStoreAdapter score_store_adapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.ctx =getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.context = getActivity();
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
		lv_scorestore = (ListView) view.findViewById(R.id.lv_scorestore);
		lv_scorestore.setOnScrollListener(myScrollLisenner);
		lv_footer_loadding = inflater.inflate(R.layout.xy_lv_footer_loadding, null);
		return view;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		showloadding();
		loadDataByPage();

	}

	public void loadDataByPage() {

		new AsyncTask<Void, Void, List<ConversionTask>>() {

			@Override
			protected List<ConversionTask> doInBackground(Void... params) {

				// Each call, including one made from scrolling, requests the current page and then
				// advances page, even when the result is null.
				List<ConversionTask> temp = GetDataImpl.getInstance(ctx).getConversionTaskByPage(page);
				page++;
				return temp;
			}

			protected void onPostExecute(List<ConversionTask> temp) {

				if (conversions == null) {
					conversions = new ArrayList<ConversionTask>();
				}

				// A null page adds nothing but still advances the page. Pages are appended here, on
				// the UI thread that the list reads them on.
				if (temp != null) {
					for (int i = 0; i < temp.size(); i++) {
						conversions.add(temp.get(i));

					}
				}
				if (conversions != null && conversions.size() > 0) {

					// When page is 2, this is the first load: the adapter and the item click
					// listener are attached only here.
					if (page == 2) {
						dismissloadding();
						score_store_adapter = new ScoreStoreAdapter(ctx);
						lv_scorestore.setAdapter(score_store_adapter);
						lv_scorestore.setOnItemClickListener(ScoreStoreOnItemOnclickListener);
						
						// A total that is a multiple of 8 is taken to mean more pages may follow.
						// For example, 8 items add the footer, while 5 do not.
						if (conversions != null && conversions.size() % 8 == 0) {
							lv_scorestore.addFooterView(lv_footer_loadding);

						}


					} else {

						// 刷新数据
						score_store_adapter.notifyDataSetChanged();
						// The footer is removed once the total stops being a multiple of 8. For
						// example, 16 + 3 = 19 removes it.
						if (conversions != null && conversions.size() % 8 != 0) {

							
							lv_scorestore.removeFooterView(lv_footer_loadding);
						}

					}

				}else{
					
					// An empty first result still hides the loading view, and no adapter is set.
					dismissloadding();
				}
			}

		}.execute();

	}
	/**
	 * Holds the row views so that a recycled convertView skips repeated findViewById calls.
	 */
	static class ViewHold {
	
		ImageView iv_game_icon;
		TextView tv_game_name;
		TextView tv_get_jifeng;
		TextView tv_time;
		TextView tv_in;

	}

	private class ScoreStoreAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private SimpleDateFormat sdf;
		public ScoreStoreAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx);
			sdf= new SimpleDateFormat("yyyy.MM.dd");
		}
		@Override
		public int getCount() {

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
			final ConversionTask conversion = conversions.get(position);
			Logger.msg(TAG,"任务活动中心");
			// The tag is read back for both new and recycled rows, so vh always matches
			// convertView.
			ViewHold vh = null;
			if (convertView == null) {
				vh = new ViewHold();
				convertView = inflater.inflate(R.layout.ttw_integral_item, null);
				vh.tv_game_name = (TextView) convertView.findViewById(R.id.tv_game_name);
				vh.tv_get_jifeng = (TextView) convertView.findViewById(R.id.tv_get_jifeng);
				vh.tv_in = (TextView) convertView.findViewById(R.id.tv_in);
				vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(vh);
			}
			vh = (ViewHold) convertView.getTag();
			
			long current_time = System.currentTimeMillis();
			// endtile is compared with the current time in milliseconds. Past the end, the row
			// shows the gray expired state with no click action; otherwise it shows the orange
			// join button.
			if(current_time>conversion.endtile){
				
				vh.tv_in.setBackgroundResource(R.drawable.ttw_gray1);
				vh.tv_in.setText("已过期");
				// a recycled row may still carry the listener of another item
				vh.tv_in.setOnClickListener(null);
				
			}else{
				
				vh.tv_in.setBackgroundResource(R.drawable.ttw_orange1);
				vh.tv_in.setText("参加活动");
				vh.tv_in.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						if(!NetworkImpl.isNetWorkConneted(ctx)){
							Toast.makeText(context, "网络连接错误，请检查当前网络状态！", Toast.LENGTH_SHORT).show();
						}else{
							
							// Opens the detail screen with this row's task, as the item click
							// does. The same network check is done first.
							Intent conversion_intent = new Intent(ctx, ScoreStoreDetailActivity.class);
							conversion_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							conversion_intent.putExtra("conversion", conversion);
							startActivity(conversion_intent);
							getActivity().overridePendingTransition(R.anim.act_in, R.anim.act_out);
						}
						
					}
				});
			    
				
			}
			
			vh.tv_game_name.setText(conversion.title);
			vh.tv_get_jifeng.setText(""+conversion.jifen);
			vh.tv_time.setText(sdf.format(new Date(conversion.startTime))+"--"+sdf.format(new Date(conversion.endtile)));
			return convertView;
		}
	}
	private AdapterView.OnItemClickListener ScoreStoreOnItemOnclickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Logger.msg(TAG, "lv_item被点击了");
			// A footer row has position equal to conversions.size(). The guard returns null for
			// that position, so tapping the footer does nothing.
			final ConversionTask conversion = position < conversions.size() ? conversions.get(position) : null;
			if (conversion != null) {

				Intent conversion_intent = new Intent(ctx, ScoreStoreDetailActivity.class);
				conversion_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				conversion_intent.putExtra("conversion", conversion);
				startActivity(conversion_intent);
				getActivity().overridePendingTransition(R.anim.act_in, R.anim.act_out);
			}
		}
	};

	/** 翻页：滑到底部并停下时加载下一页 */
	private AbsListView.OnScrollListener myScrollLisenner = new AbsListView.OnScrollListener() {
		// Set by onScroll when the last row is visible, and cleared once a load has been started.
		// This ensures that each stop at the bottom requests one page.
		private boolean isInbottom = false;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isInbottom) {
				loadDataByPage();
				isInbottom = false;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// For example, first 3 + visible 5 == total 8 means the last row, counting the footer,
			// is on screen.
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				isInbottom = true;
			}
		}
	};
}
