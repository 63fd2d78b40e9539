/*
 * Lists the user's games in a ListView, loads them on a background task, and lets each row expand
 * or collapse when tapped. initView shows the loading view, fetches the games off the main thread,
 * and then installs MyGameAdapter and the item-click listener on the main thread. A tap starts a
 * worker thread that changes the shared height field in ten steps. It posts each step to
 * handler_ui, which applies it to the tapped row. A package-removal receiver, registered in
 * onCreate and unregistered in onDestroy, drops uninstalled games from the same mygames list the
 * adapter reads.
 */
package com.brimetia.box.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.brimetia.box.R;
import com.brimetia.box.entity.MyGame;
import com.brimetia.box.util.DimensionUtil;
import com.brimetia.box.util.GetDataImpl;
import com.brimetia.box.util.Logger;
import com.brimetia.box.util.NetworkImpl;
import com.brimetia.box.util.Util;

import java.util.ArrayList;
import java.util.List;

public class MyGameFragment extends BaseFragment{
	 private Context context;
	private MyGameAdapter mygameAdapter;
	private ListView lv_mygame;
	private MyLvOnitemOnClickListener mylvOnclickListener;
	/**
	 * Row height in pixels, shared by the slide thread and handler_ui: the worker steps it and the
	 * handler copies it into the tapped row's layout params. It starts at 80dp and is reset to
	 * 80dp when a slide ends.
	 */
	private int height;
	/**
	 * Screen density truncated to an int and used as the per-step multiplier. Each of the ten
	 * slide steps moves 6 * desity pixels, so at density 3 a slide covers 180 px, while density
	 * 1.5 becomes 1 and covers 60 px.
	 */
	private int desity = 1;
	private static final int UI_SLIDER = 10;
	private static final int UI_SLIDER_LAST = 11;
	private RadioButton cb_rank;
	private Context ctx;
	/**
	 * Read by the adapter, the click handlers and the removal receiver; the background load
	 * replaces it and can leave it null.
	 */
	private List<MyGame> mygames = new ArrayList<MyGame>();
	private View view;
	private static final String TAG = "MyGameFragment";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//检测应用是否被卸载
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);  
        // ACTION_PACKAGE_REMOVED broadcasts carry the package as a package: data URI, and a filter
        // without that scheme would not receive them.
        filter.addDataScheme("package");  
		// Registered on the activity here and unregistered in onDestroy, so the receiver lives for
		// the fragment's whole lifetime, not only while its view exists.
		getActivity().registerReceiver(receiver, filter);
	}
	@Override
	public void onResume() {
		super.onResume();
		Logger.msg(TAG, "onresum_____");
		// Rebinds the visible rows on return, so flags cleared by the row buttons, such as iflibao
		// before opening the gift page, hide their markers. Skipped until the first load has
		// created the adapter.
		if (mygameAdapter != null) {
			mygameAdapter.notifyDataSetChanged();
			Logger.msg(TAG, "onresum_____");
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Both contexts are set before delegating to the base class, because initView reads ctx
		// for its dimension conversions.
		ctx = getActivity().getApplicationContext();
		context = getActivity();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.ttw_mygame, null);
		lv_mygame = (ListView) view.findViewById(R.id.lv_mygame);
		// The rank radio button belongs to the host activity's layout, so it is looked up through
		// getActivity() rather than this fragment's view.
		cb_rank = (RadioButton) getActivity().findViewById(R.id.rb_rank);
		height = DimensionUtil.dip2px(ctx, 80);
		desity = (int) DimensionUtil.density(getActivity());
		// A blank 4dp header adds space above the first row; it also shifts list positions by one,
		// which the item-click listener accounts for.
		View view_header = new View(ctx);
		view_header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtil.dip2px(ctx, 4)));
		lv_mygame.addHeaderView(view_header);
		content = view.findViewById(R.id.content);
		loading = view.findViewById(R.id.loading);
		showloadding();
		new AsyncTask<Void, Void, Void>(){

			@Override
			protected Void doInBackground(Void... params) {
				// Runs off the main thread; only a non-null list is passed through
				// Util.getMygames.
				mygames = GetDataImpl.getInstance(ctx).getMyGames();
				if (mygames != null) {
					mygames = Util.getMygames(ctx,mygames);
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				dismissloadding();
				// When the load yields null, no adapter or click listener is set, so the list
				// stays empty and taps do nothing.
				if (mygames != null) {					
					mygameAdapter = new MyGameAdapter();
					lv_mygame.setAdapter(mygameAdapter);
					mylvOnclickListener = new MyLvOnitemOnClickListener();
					lv_mygame.setOnItemClickListener(mylvOnclickListener);
				}
			}
			
		}.execute();
		return view;
	}


	static class ViewHold{
		ImageView iv_game;
		TextView tv_game_name;
		TextView tv_game_detail;
		ImageView iv_game_tip;
		TextView tv_download;
		TextView tv_uninstall;
		ImageView iv_gift;
		TextView tv_mygift;
		ImageView iv_newserver;
		TextView tv_newservicer;
	}
	private class MyLvOnitemOnClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The 4dp spacer header is no game row and does not slide.
			if (position >= lv_mygame.getHeaderViewsCount()) {
				itemSlider(view);
			}
		}
		/**
		 * The row's view_tag flag records whether it is expanded. A collapsed row (false, as
		 * getView sets it) is marked true and grows over ten steps. An expanded row is marked
		 * false, restarts from its current layout height and shrinks over ten steps. At density 2
		 * with a 160 px row, expanding steps 172, 184 and so on up to 280 px.
		 */
		private void itemSlider(final View view) {
			boolean isSlider = (Boolean) view.getTag(R.string.view_tag);
			if (isSlider) {
				view.setTag(R.string.view_tag, false);
				height = view.getLayoutParams().height;
				new Thread(){
					public void run() {
						// Each iteration sleeps 5 ms, changes the shared height and posts a
						// message carrying the row; only handler_ui touches the view, on the main
						// thread.
						for (int i = 0; i < 10; i++) {
							try {
								sleep(5);
							} catch (InterruptedException e) {
								 e.printStackTrace();
							}
							height = height - desity *6;
							Message msg = Message.obtain();
							msg.what = i==9?UI_SLIDER_LAST:UI_SLIDER;
							msg.obj = view;
							handler_ui.sendMessage(msg);
						}
					}
				}.start();
			}else {
				view.setTag(R.string.view_tag, true);
				new Thread(){
					public void run() {
						for (int i = 0; i < 10; i++) {
							try {
								sleep(5);
							} catch (InterruptedException e) {
								 e.printStackTrace();
							}
							height = height + desity *6;
							Message msg = Message.obtain();
							msg.what = i==9?UI_SLIDER_LAST:UI_SLIDER;
							msg.obj = view;
							handler_ui.sendMessage(msg);
						}
					}
				}.start();
			}
		}
	}
	
	private class MyGameAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mygames == null ? 0 : mygames.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the game; the click handlers index mygames
			// themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.ttw_mygame_listitem, null);
				ViewHold vh = new ViewHold();
				vh.iv_game = (ImageView) convertView.findViewById(R.id.iv_game_icon);
				vh.tv_game_name = (TextView) convertView.findViewById(R.id.tv_game_name);
				vh.tv_game_detail = (TextView) convertView.findViewById(R.id.tv_game_detail);
				vh.iv_game_tip = (ImageView) convertView.findViewById(R.id.iv_game_tip);
				vh.tv_download = (TextView) convertView.findViewById(R.id.tv_download);
				vh.iv_gift = (ImageView) convertView.findViewById(R.id.iv_gift);
				vh.iv_newserver = (ImageView) convertView.findViewById(R.id.iv_newserver);
				vh.tv_uninstall = (TextView) convertView.findViewById(R.id.tv_uninstall);
				vh.tv_newservicer = (TextView) convertView.findViewById(R.id.tv_newservicer);
				vh.tv_mygift = (TextView) convertView.findViewById(R.id.tv_mygift);
				convertView.setTag(vh);
			}
			// The holder sits in the default tag, while the slider flag uses a keyed tag, so the
			// two never overwrite each other.
			ViewHold vh = (ViewHold) convertView.getTag();
			// The general tip icon shows when either the gift or the new-server flag equals 1; the
			// two specific icons each follow their own flag.
			if (mygames.get(position).iflibao == 1 || mygames.get(position).ifserver == 1) {
				vh.iv_game_tip.setVisibility(View.VISIBLE);
			}else {
				vh.iv_game_tip.setVisibility(View.INVISIBLE);
			}
			vh.iv_gift.setVisibility(mygames.get(position).iflibao == 1?View.VISIBLE:View.INVISIBLE);
			vh.iv_newserver.setVisibility(mygames.get(position).ifserver == 1?View.VISIBLE:View.INVISIBLE);
			vh.tv_game_name.setText(mygames.get(position).title);
			vh.tv_game_detail.setText("最近一周玩过           "+mygames.get(position).size);
			vh.iv_game.setImageDrawable(mygames.get(position).icon_drawable);
			// Each button stores its row position in its tag for the shared onclick listener;
			// rebinding a recycled row overwrites it with the new position.
			vh.tv_download.setTag(position);
			vh.tv_download.setOnClickListener(onclick);
			vh.tv_uninstall.setTag(position);
			vh.tv_uninstall.setOnClickListener(onclick);
			vh.tv_newservicer.setTag(position);
			vh.tv_newservicer.setOnClickListener(onclick);
			vh.tv_mygift.setTag(position);
			vh.tv_mygift.setOnClickListener(onclick);
			// Every bind resets the height to 80dp and the slider flag to collapsed, so a recycled
			// row never keeps another game's expanded size.
			convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimensionUtil.dip2px(ctx, 80)));
			convertView.setTag(R.string.view_tag, false);
			return convertView;
		}
		
		private View.OnClickListener onclick = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The position comes from the adapter, not the ListView, so it indexes mygames
				// directly with no header offset.
				int position = (Integer) v.getTag();
				switch (v.getId()) {
				case R.id.tv_download:
					Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(mygames.get(position).baoming);
					startActivity(intent);
					break;
				case R.id.tv_newservicer:
					// Clears the flag in memory only, then switches the host activity to its rank
					// tab by checking that radio button.
					mygames.get(position).ifserver = 0;
					cb_rank.setChecked(true);
					break;
				case R.id.tv_mygift:
					if (!NetworkImpl.isNetWorkConneted(ctx)) {
						Toast.makeText(context, "网络链接错误！请检查当前网络状态！", Toast.LENGTH_SHORT).show();
						return;
					}
					// The gift flag is cleared before the infoid check, so a game with infoid 0
					// also loses its gift marker once rows are redrawn.
					int infoid = mygames.get(position).infoid;
					mygames.get(position).iflibao =0;
					if (infoid == 0) {
						Toast.makeText(context, "抱歉！系统异常", Toast.LENGTH_SHORT).show();
						return;
					}
					Intent intent_gamegift = new Intent(getActivity(), GamegiftDetailActivity.class);
					intent_gamegift.putExtra("giftId", infoid+"");
					getActivity().startActivity(intent_gamegift);
					break;
				case R.id.tv_uninstall:
					// Asks the system to uninstall the package; if the user confirms, the removal
					// broadcast reaches receiver, which drops the row.
					Uri packageURI = Uri.parse("package:"+mygames.get(position).baoming);
					Intent intent_delete = new Intent(Intent.ACTION_DELETE,packageURI);
					startActivity(intent_delete);
					break;
				default:
					break;
				}
			}
		};
	}
	
	@Override
	protected void initData(Bundle savedInstanceState) {
	}
	
	/**
	 * Applies slide steps on the main thread. lp persists between messages: UI_SLIDER refreshes it
	 * from the row and sets the current height. UI_SLIDER_LAST reuses it, resets height to 80dp,
	 * and snaps the row to that height only when its flag says collapsed. Height is read when each
	 * message is handled, so each step shows whatever value the worker has reached by then.
	 */
	private Handler handler_ui = new Handler(){
		AbsListView.LayoutParams lp;
		public void handleMessage(Message msg) {
			final View view = (View) msg.obj;
			switch (msg.what) {
			case UI_SLIDER:
				lp = (AbsListView.LayoutParams) view.getLayoutParams();
				lp.height = height;
				break;
			case UI_SLIDER_LAST:
				height = DimensionUtil.dip2px(ctx, 80);
				boolean isSlider = (Boolean) view.getTag(R.string.view_tag);
				if (! isSlider) {
					lp.height = height;
				}
				break;
			default:
				break;
			}
			// Reassigning the params triggers a relayout; changing lp.height alone would not
			// resize the row.
			view.setLayoutParams(lp);
		}
	};
	private BroadcastReceiver receiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			// The data string has the form package:<name>, and substring(8) drops the
			// eight-character package: prefix.
			String packagename = intent.getDataString().substring(8);
			// mygames is null when the load failed: there is no row to drop.
			if (packagename != null && mygames != null) {
				// Only the first matching game is removed; the loop breaks at once, so index
				// shifts after remove never matter.
				for (int i = 0; i < mygames.size(); i++) {
					MyGame mg = mygames.get(i);
					if (mg.baoming.equals(packagename)) {
						mygames.remove(i);
						mygameAdapter.notifyDataSetChanged();
						break;
					}
				}
			}
		}
	};
}
