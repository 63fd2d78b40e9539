/*
 * A paged fragment that builds a game table page by position and fills it from a background load.
 * initView is the entry point: it reads the page position from the arguments and sets ctx and
 * sp_appname before any page is built. Positions 0 and 1 each inflate the same table layout and
 * start an AsyncTask that fetches a map of game lists keyed "d1", "d2" and "d3". Each present list
 * is bound to its own ListView, and each ListView is then sized to its full content height. The
 * gift adapter and the click listeners all read ctx, so they depend on initView having run first.
 */
package com.brimetia.box.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brimetia.box.R;
import com.brimetia.box.adapter.MainloadFragmentAdapter;
import com.brimetia.box.adapter.MainloadTableStartOringAdapter;
import com.brimetia.box.adapter.MainloadTableStarttedAdapter;
import com.brimetia.box.engin.UserInfoService;
import com.brimetia.box.entity.GameMainload;
import com.brimetia.box.entity.MyGift;
import com.brimetia.box.myui.ShowLoginPopupwindow;
import com.brimetia.box.util.DimensionUtil;
import com.brimetia.box.util.GetDataImpl;
import com.brimetia.box.util.NetworkImpl;

import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class MainLoadFragment extends BaseFragment implements
		View.OnClickListener {

	protected static final String TAG = "MainLoadFragment";
	private String code;

	// 游戏礼包的listview适配器
	private GameGiftListAdapter mygameupdate_adapter;
	/**
	 * Adapter for the "d2" list; starttedAdapter holds whichever started-style adapter, for "d1"
	 * or "d3", was built last.
	 */
	private MainloadTableStartOringAdapter startAdapter;
	private MainloadTableStarttedAdapter starttedAdapter;
	private MainloadTableStartOringAdapter starttingAdapter;
	//存储礼包信息的变量
	private List<MyGift> gis;
	//游戏礼包上下文句柄
	private Context ctx;
	//保存游戏礼包的信息
	private SharedPreferences sp_appname;
	/**
	 * Written by doInBackground on a worker thread and read in onPostExecute on the main thread; a
	 * null map leaves all three lists without adapters.
	 */
	private Map<String, List<GameMainload>> map_games;
	private Context context;
	private ListView lv_gamegift;
	private ListView lv_start;
	private ListView lv_startting;
	private ListView lv_started;
	private ScrollView sv_content;
	private FrameLayout tip;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Stored before super.onCreateView; onitemclickListener uses it for its toast.
		context = this.getActivity();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Returns the inflated view at once, so the lists start empty and are filled only when the
	 * background load finishes.
	 */
	private View mainLoad(final LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.ttw_mainload_table, null);
		sv_content=(ScrollView)view.findViewById(R.id.sv_content);
		lv_start=(ListView)view.findViewById(R.id.lv_start_mainload);
		lv_startting=(ListView)view.findViewById(R.id.lv_startting_mainload);
		lv_started=(ListView)view.findViewById(R.id.lv_startted_mainload);
		
		inflater.inflate(R.layout.ttw_mainloadtable_lv_header1, null);
		inflater.inflate(R.layout.ttw_mainloadtable_lv_header2,null);
		inflater.inflate(R.layout.ttw_mainloadtable_lv_header3,null);
		
		// content and loading are inherited fields, assigned from this layout before the loading
		// calls below.
		content=view.findViewById(R.id.content);
		loading=view.findViewById(R.id.loading);
		
		showloadding();
		// doInBackground runs off the main thread for the data fetch, and onPostExecute runs on
		// the main thread, so every view change happens there.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				map_games = GetDataImpl.getInstance(getActivity())
						.getGameMainloads();
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				dismissloadding();
				if (map_games != null) {
					// "d1" goes to lv_startting, "d2" to lv_start and "d3" to lv_started; a
					// missing key hides that list with GONE instead of leaving an empty gap.
					if (map_games.get("d1")!= null) {
						starttedAdapter=new MainloadTableStarttedAdapter(inflater, getActivity(), map_games.get("d1"));
						lv_startting.setAdapter(starttedAdapter);
						// Has to come after setAdapter, because setListViewHeight reads the
						// adapter and returns early when there is none.
						setListViewHeight(lv_startting);
					}else{
						lv_startting.setVisibility(View.GONE);
					}
					if (map_games.get("d2")!= null) {
						startAdapter = new MainloadTableStartOringAdapter(inflater, getActivity(), map_games.get("d2"));
						lv_start.setAdapter(startAdapter);
						setListViewHeight(lv_start);
					}else{
						lv_start.setVisibility(View.GONE);
					}

					if (map_games.get("d3") != null) {
						starttedAdapter=new MainloadTableStarttedAdapter(inflater, getActivity(), map_games.get("d3"));
						lv_started.setAdapter(starttedAdapter);
						setListViewHeight(lv_started);
					}else{
						lv_started.setVisibility(View.GONE);
					}
				}
				sv_content.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return false;
					}
				});
			}
		}.execute();
		return view;
	}
	
	
	/**
	 * 开测表
	 */
	private View kaice(final LayoutInflater inflater) {
		// Repeats the steps of mainLoad; initView sends position 1 here.
		View view = inflater.inflate(R.layout.ttw_mainload_table, null);
		sv_content=(ScrollView)view.findViewById(R.id.sv_content);
		lv_start=(ListView)view.findViewById(R.id.lv_start_mainload);
		lv_startting=(ListView)view.findViewById(R.id.lv_startting_mainload);
		lv_started=(ListView)view.findViewById(R.id.lv_startted_mainload);
		
		inflater.inflate(R.layout.ttw_mainloadtable_lv_header1, null);
		inflater.inflate(R.layout.ttw_mainloadtable_lv_header2,null);
		inflater.inflate(R.layout.ttw_mainloadtable_lv_header3,null);
		
		content=view.findViewById(R.id.content);
		loading=view.findViewById(R.id.loading);
		
		showloadding();
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				map_games = GetDataImpl.getInstance(getActivity())
						.getGameMainloads();
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				dismissloadding();
				if (map_games != null) {
					if (map_games.get("d1")!= null) {
						starttedAdapter=new MainloadTableStarttedAdapter(inflater, getActivity(), map_games.get("d1"));
						lv_startting.setAdapter(starttedAdapter);
						setListViewHeight(lv_startting);
					}else{
						lv_startting.setVisibility(View.GONE);
					}
					if (map_games.get("d2")!= null) {
						startAdapter = new MainloadTableStartOringAdapter(inflater, getActivity(), map_games.get("d2"));
						lv_start.setAdapter(startAdapter);
						setListViewHeight(lv_start);
					}else{
						lv_start.setVisibility(View.GONE);
					}

					if (map_games.get("d3") != null) {
						starttedAdapter=new MainloadTableStarttedAdapter(inflater, getActivity(), map_games.get("d3"));
						lv_started.setAdapter(starttedAdapter);
						setListViewHeight(lv_started);
					}else{
						lv_started.setVisibility(View.GONE);
					}
				}
				sv_content.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return false;
					}
				});
			}
		}.execute();
		return view;
	}
	

	/**
	 * 游戏礼包
	 */
	private View gameGift(LayoutInflater inflater) {
		// Adds a blank header row with a height of 4 dip above the gift list, then starts
		// loadDataForgift.
		View view = inflater.inflate(R.layout.ttw_mainload_gamegift, null);
		lv_gamegift = (ListView) view.findViewById(R.id.lv_gamegift);
		content=view.findViewById(R.id.content);
		loading=view.findViewById(R.id.loading);
		tip=(FrameLayout) view.findViewById(R.id.tip);
		View view_header=new View(getActivity());
		view_header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, DimensionUtil.dip2px(getActivity(), 4)));
		
		// The header is added here, before loadDataForgift sets the adapter; on older Android
		// versions addHeaderView must be called before setAdapter.
		lv_gamegift.addHeaderView(view_header);
		loadDataForgift();
		return view;
	}

	private void loadDataForgift() {
		showloadding();
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				dismissloadding();
				// The adapter and the item click listener are attached only when gis is non-null,
				// which is also what keeps GameGiftListAdapter from receiving a null list.
				if (gis != null) {
					mygameupdate_adapter = new GameGiftListAdapter(gis);
					lv_gamegift.setAdapter(mygameupdate_adapter);
					lv_gamegift.setOnItemClickListener(onitemclickListener);
				} 
			}
		}.execute();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Redraws the gift rows when the page comes back into view, but only once the gift adapter
		// has been built.
		if (mygameupdate_adapter != null) {
			mygameupdate_adapter.notifyDataSetChanged();
		}
	}
	/**
	 * Sums the measured height of every row and adds one divider between each pair of rows, then
	 * sets that as the list's height so every row shows. For example, 3 rows of 60 px with a 2 px
	 * divider give 180 + 2 × 2 = 184 px.
	 */
	public void setListViewHeight(ListView listView) {
    	ListAdapter listAdapter = listView.getAdapter(); 
    	if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { //listAdapter.getCount()返回数据项的数目
            // A null convertView makes the adapter build a fresh row. measure(0, 0) passes
            // UNSPECIFIED on both axes, so the row reports its natural size.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);  //计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();  //统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        //listView.getDividerHeight()获取子项间分隔符占用的高度
        //params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

	/**
	 * Its inflater comes from ctx, so it must be created after initView has set ctx. getView
	 * inflates a new item layout on each call and does not use convertView.
	 */
	private class GameGiftListAdapter extends BaseAdapter {

		private List<MyGift> objs = null;

		private LayoutInflater inflater;

		public GameGiftListAdapter(List<MyGift> objs) {
			this.objs = objs;
			inflater = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// objs is assumed non-null; loadDataForgift only constructs this adapter when gis is
			// non-null.
			return objs.size();
		}

		@Override
		public Object getItem(int position) {
			return objs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return inflater.inflate(R.layout.ttw_mainload_gamegift_item, null);
		}

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Handles taps on tv_get. The tapped view's tag is a LinearLayout, and that layout's tag is
	 * the gift id as an Integer. A logged-in user passes a network check and an id check, then the
	 * detail page opens. Otherwise a login popup is shown anchored on tip.
	 */
	private View.OnClickListener gamegiftOnclickListener = new View.OnClickListener() {
		@SuppressWarnings("deprecation")
		private ShowLoginPopupwindow loginPopupwindow;
		private Dialog gift_dialog;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_get:
				TextView tvGet = (TextView) v;
				LinearLayout ll_code = (LinearLayout) v.getTag();
				if (UserInfoService.isLogin) {
					if (!NetworkImpl.isNetWorkConneted(ctx)) {
						Toast.makeText(ctx, "网络链接错误！请检查当前网络状态！", Toast.LENGTH_SHORT).show();
						return;
					}
					// The cast unboxes the tag, so the tag must be a non-null Integer. An id of 25
					// is sent as the extra "25".
					int infoid = (Integer) ll_code.getTag();
					if (infoid == 0) {
						Toast.makeText(ctx, "抱歉！该游戏正在维护", Toast.LENGTH_SHORT).show();
						return;
					}
					Intent intent_gamegift = new Intent(ctx,
							GamegiftDetailActivity.class);
					intent_gamegift.putExtra("giftId", infoid + "");
					// ctx is the application context, and starting an activity from a context that
					// is not an Activity requires FLAG_ACTIVITY_NEW_TASK.
					intent_gamegift.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ctx.startActivity(intent_gamegift);
					getActivity().overridePendingTransition(R.anim.act_in,
							R.anim.act_out);
				} else {
					Toast.makeText(ctx, "请先登录", Toast.LENGTH_SHORT).show();

					// The first tap only constructs the popup; later taps call showAtLocation
					// centred on tip.
					if (loginPopupwindow == null) {
						loginPopupwindow = new ShowLoginPopupwindow(
								getActivity(), tip);
					} else {
						loginPopupwindow.showAtLocation(tip, Gravity.CENTER, 0, 0);
						Window window = getActivity().getWindow();
						WindowManager.LayoutParams lp = window.getAttributes();
						// An alpha of 0.6 dims the activity window behind the popup.
						lp.alpha = 0.6f;
						window.setAttributes(lp);
					}
				}
				break;
			}
		}
	};
	
		/**
		 * Checks the network with ctx and shows its toast with context; when the network is
		 * connected it does nothing further.
		 */
		private AdapterView.OnItemClickListener onitemclickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				if (!NetworkImpl.isNetWorkConneted(ctx)) {
					Toast.makeText(context, "网络链接错误！请检查当前网络状态！", Toast.LENGTH_SHORT).show();
					return;
				}
			}
		};

	@SuppressWarnings({ "static-access", "deprecation" })
	public void putString(String gift_name, String gift_code) {
		SharedPreferences.Editor editor = sp_appname.edit();
		editor.putString(gift_name, gift_code);
		editor.commit();
	}
	@Override
	protected View initView(LayoutInflater inflater) {
		 // getArguments() must be non-null and carry the page index under
		 // MainloadFragmentAdapter.FRAGMENT_MARK.
		 int position = getArguments().getInt(MainloadFragmentAdapter.FRAGMENT_MARK);
		 // The application context outlives the activity and is the one the gift adapter and the
		 // listeners use.
		 ctx=getActivity().getApplicationContext();
		 sp_appname = ctx.getSharedPreferences(
				 getString(R.string.gift_name), Context.MODE_PRIVATE);
		 
		// 0 builds mainLoad, 1 builds kaice, and any other position returns a null view.
		switch (position) {
		case 0:
			return mainLoad(inflater);
		case 1:
				return kaice(inflater);
		default:
			return null;
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		
	}
}
