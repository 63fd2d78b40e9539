/*
 * Shows one category's game list, fetched page by page from GetDataImpl on a background AsyncTask,
 * keyed by the fragment's mark, the Activity's type extra and a page counter. The first batch to
 * arrive sets up the adapter, the footer and the listeners; later batches are appended and the
 * adapter is notified. Scrolling to the bottom while idle asks for the next page only if the item
 * count is a multiple of 8. Each row's button either launches the installed package or queues an
 * APK download whose save path must stay inside the download folder. The gameitems list, page and
 * isLoading are shared by the loader, the adapter and the listeners.
 */
package com.brimetia.box.ui;

import android.annotation.SuppressLint;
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

import com.squareup.picasso.Picasso;
import com.brimetia.box.R;
import com.brimetia.box.entity.GameItem;
import com.brimetia.box.util.GetDataImpl;
import com.brimetia.box.util.Logger;
import com.brimetia.box.util.NetworkImpl;
import com.brimetia.box.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.sample.download.DownloadManager;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The mark is kept in the arguments Bundle rather than a field, because Android recreates
 * fragments through the no-argument constructor and restores only the arguments.
 */
@SuppressLint("ValidFragment")
public class SortResultFragment extends BaseFragment {
	private static final String TAG = "SortResultFragment";
	@ViewInject(R.id.lv_sort)
	private ListView lv_sort;
	private Context context;  // 在 onCreate()中获得
	private Context ctx;// 在 onCreate()中获得
	private View lv_footer_loadding ;
	private int page = 1; // 在 doInBackground() 中自增
	private int mark; // 由构造方法存入 arguments，在 onCreate() 中读出，作为 GetDataImpl#getGameItems(mark, type, page) 的参数
	private int type; // 取自 Activity 的 Intent 中的 "type"
	/**
	 * Set true when a fetch starts and false when its result is delivered; the scroll listener
	 * starts a new fetch only while this is false.
	 */
	private boolean isLoading;
	/**
	 * Null until the first non-null result arrives, then holds every page fetched so far in order;
	 * the adapter and the item click handler index it directly by list position.
	 */
	private List<GameItem> gameitems;
	private SortAdapter sort_adapter;
	public SortResultFragment(){}
	public SortResultFragment(int mark) {
		Bundle args = new Bundle();
		args.putInt("mark", mark);
		setArguments(args);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.ctx = this.getActivity().getApplicationContext();
		this.context = getActivity();
		this.mark = getArguments().getInt("mark");
		this.type = this.getActivity().getIntent().getIntExtra("type", 0);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected View initView(LayoutInflater inflater) {
		View view= inflater.inflate(R.layout.ttw_home_sort_list_hot, null);
		
		x.view().inject(this,view);
		content = view.findViewById(R.id.content);
		loading = view.findViewById(R.id.loading);
		// Inflated once and reused; it is attached to the list only after the first batch and
		// removed once the end of the data is detected.
		lv_footer_loadding =inflater.inflate(R.layout.xy_lv_footer_loadding, null);
		// 为body设置空的OnClickListener 防止穿透事件
		lv_footer_loadding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

	
		return view;
	}

	/**
	 * 此时去开启子线程实现网络操作
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {
		// The loading view is shown first so that the first onPostExecute, which sees page == 2,
		// can dismiss it.
		showloadding();
		loadGameItems();
	}
	
	public void loadGameItems(){
		isLoading = true;
		new AsyncTask<Void, Void, List<GameItem>>(){

			@Override
			protected List<GameItem> doInBackground(Void... params) {
				// page is read and incremented on the worker thread, so onPostExecute sees the
				// number of the next page; for example, fetching page 1 leaves page at 2, which
				// marks the first batch.
				List<GameItem> gis = GetDataImpl.getInstance(ctx).getGameItems(mark, type, page);
				page++;
				try {
					// Adds a half-second delay before the result is handed back; an interruption
					// is only printed and the fetched list is still returned.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return gis;
			}

			@Override
			protected void onPostExecute(List<GameItem> result) {
				isLoading = false;
				if(result != null){
					// The list is created lazily, so a null first result leaves gameitems null and
					// getCount reports 0.
					gameitems = gameitems ==  null ? new ArrayList<GameItem>() : gameitems;
					for (int i = 0; i < result.size() ; i++) {
						gameitems.add(result.get(i));
					}
				}
				if(2 == page){
					dismissloadding();
					if(gameitems !=null && gameitems.size()>=8){
						lv_sort.addFooterView(lv_footer_loadding);
					}
					sort_adapter = new SortAdapter();
					lv_sort.setAdapter(sort_adapter);
					lv_sort.setOnItemClickListener(new SortResultOnitenOnclick());
					lv_sort.setOnScrollListener(new LvOnScrollListener());
				}else{

					// A later page that is null or empty is taken as the end of the data, so the
					// footer is hidden and detached and no further scroll can show it.
					if(result == null || result.size() == 0){
						Util.showTextToast(context, "已经是最后一条数据了...");
						lv_footer_loadding.setVisibility(View.GONE);
						lv_sort.removeFooterView(lv_footer_loadding);
					}
					sort_adapter.notifyDataSetChanged();
				}

			}
		}.execute();
	}
	@SuppressWarnings("unused")
	private class SortResultOnitenOnclick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			Logger.msg(TAG, "lv_sort条目被点击了");
			if(!NetworkImpl.isNetWorkConneted(ctx)){
				Toast.makeText(context, "网络连接错误，请检检查当前网络状态！", Toast.LENGTH_SHORT).show();
				return;
			}
			GameItem gi = gameitems.get(position);
			Intent game_intent = new Intent(ctx,GamedetailsActivity.class);
			// The game id is passed to the details screen as a String by concatenating it with "".
			game_intent.putExtra("gamedetail_gameid", "" + gi.gameid); //------> GameId
			// ctx is the application context, and starting an Activity from a non-Activity context
			// requires FLAG_ACTIVITY_NEW_TASK.
			game_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(game_intent);
		}
		
	}
	/**
	 * Pairs onScroll, which records whether the last row is visible, with onScrollStateChanged,
	 * which acts on that flag once scrolling stops.
	 */
	private class LvOnScrollListener implements AbsListView.OnScrollListener {
		/**
		 *加载到底部
		 * 当 firstVisibleItem + visibleItemCount == totalItemCount 的时候到底了
		 */
		private boolean isScrollBottom = false ;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case SCROLL_STATE_TOUCH_SCROLL:
			case SCROLL_STATE_FLING:
				if (sort_adapter!= null) {
					sort_adapter.setIsScroll(true);
				}
				break;
			case SCROLL_STATE_IDLE:
				// Nothing is fetched while a previous fetch is still in flight.
				if (!isLoading) {
					if (sort_adapter != null) {
						sort_adapter.setIsScroll(false);
					}
					lv_sort.getFirstVisiblePosition();
					lv_sort.getChildCount();
					 //没有加载数据的时候才去加载
					//判断是否加载数据
					if(isScrollBottom){
						// A full last page is assumed when the count is a multiple of 8: 16 items
						// load page 3, while 13 items mean the last page was short, so the end
						// message is shown and the footer is removed.
						if(sort_adapter.getCount() % 8 == 0){
							loadGameItems();
							lv_footer_loadding.setVisibility(View.VISIBLE);
						}else{
							Util.showTextToast(context, "已经是最后一条数据了...");
							lv_footer_loadding.setVisibility(View.GONE);
							lv_sort.removeFooterView(lv_footer_loadding);
						}
					}
				}
				break;

			default:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// totalItemCount is the ListView's own count, so with the footer attached the bottom
			// is reached only when the footer row itself is visible.
			isScrollBottom = firstVisibleItem + visibleItemCount == totalItemCount ? true : false;
		}

	}
	@SuppressWarnings("unused")
	private class SortAdapter extends BaseAdapter {

		/**
		 * Written by the scroll listener: true during touch scrolling or a fling, false once the
		 * list is idle with no fetch running.
		 */
		private boolean isLvScroll = false;

		@Override
		public int getCount() {
			return gameitems == null ? 0 : gameitems.size();
		}

		@Override
		public Object getItem(int position) {
			return gameitems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(
						R.layout.justplay_game_listview_item, null);
				// The ViewHolder constructor stores itself as the view's tag, which is how
				// recycled rows get it back on the next line.
				new ViewHolder(convertView);
			}
			ViewHolder vh = (ViewHolder) convertView.getTag();
			GameItem gi = gameitems.get(position);
			if(gi.image != null){
				// Rows with a null image get no Picasso request; a failed load shows the
				// ttw_user_header drawable.
				Picasso.with(getActivity()).load(gi.image).error(getResources().getDrawable(R.drawable.ttw_user_header)).into(vh.icon);
			}

			try {
				Double remark = Double.valueOf(String.valueOf(gi.remark));
				// remark is halved onto the five-star scale. For example, "7" gives 3.5, which
				// shows four stars. Non-numeric or missing ("null") text falls back to 4.0, also
				// four stars.
				vh.setupRatingBar((float) (remark/2.0));
			}catch (NumberFormatException e){
				vh.setupRatingBar((float) 4.0);
				Logger.e(GamedetailsActivity.class,e.getMessage());
			}

			vh.name.setText(gi.name);
			vh.introduce.setText(gi.theme + " | " + gi.teststatus + " | " + gi.size);
			// The button is re-bound on every getView because rows are recycled; an installed
			// package name turns it into an open button.
			if(Util.isInstall(ctx,gi.baoming)){
				vh.download.setText("打 开");
				vh.download.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Intent intent;
							// getLaunchIntentForPackage returns null when the package has no
							// launchable activity, and the resulting NullPointerException leads to
							// a refresh that re-runs the install check.
							intent = ctx.getPackageManager().getLaunchIntentForPackage(gameitems.get(position).baoming);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							ctx.startActivity(intent);
						} catch (NullPointerException ne){
							notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}else{
				vh.download.setText("下 载");
				vh.download.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						GameItem gi = gameitems.get(position);
						try {
							if (!"".equals(gi.androidurl) && gi.androidurl != null) {
								// An empty package name is only logged; the download is still
								// queued.
								if("".equals(gi.baoming)){
									Logger.w(SortResultFragment.class,gi.name + "  is empty!");
								}
								// The file name comes from the item's name, so a name such as
								// "../x" could point outside the download folder, which the next
								// check rejects.
								String savePath = MyApplication.apkdownload_path+gi.name+".apk";
								if (!isInsideFolder(String.valueOf(MyApplication.apkdownload_path), savePath)) {
									Logger.w(SortResultFragment.class,gi.name + "  is not a valid file name!");
									return;
								}
								DownloadManager.getInstance(ctx).
										addNewDownload(gi.gameid, gi.androidurl, gi.name, savePath, true, true, gi.image, gi.baoming,null);
							}else{
								Toast.makeText(context, "暂无游戏！", Toast.LENGTH_SHORT).show();
							}
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				});
			}
			
			return convertView;
		}

		public void setIsScroll(boolean flag) {
			this.isLvScroll = flag;
		}
	}

	/**
	 * Both paths are made canonical before comparing, so ".." segments and links are resolved; the
	 * separator is appended so that a folder "/apk" does not match "/apkx/a.apk". An IOException
	 * counts as outside the folder.
	 */
	private static boolean isInsideFolder(String folder, String path) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * xUtils injects the four annotated views; the five star images are looked up by id, and the
	 * holder tags itself onto the row view.
	 */
	private static class ViewHolder{
		@ViewInject(R.id.icon_iv) public ImageView icon;
		@ViewInject(R.id.name_tv) public TextView name;
		@ViewInject(R.id.introduce_tv) public TextView introduce;
		@ViewInject(R.id.download_tv) public TextView download;
		private ImageView star1;
		private ImageView star2;
		private ImageView star3;
		private ImageView star4;
		private ImageView star5;
		View convertView;
		public ViewHolder(View convertView){
			this.convertView = convertView;
			x.view().inject(this,convertView);
			star1 = (ImageView) convertView.findViewById(R.id.star_one);
			star2 = (ImageView) convertView.findViewById(R.id.star_two);
			star3 = (ImageView) convertView.findViewById(R.id.star_three);
			star4 = (ImageView) convertView.findViewById(R.id.star_four);
			star5 = (ImageView) convertView.findViewById(R.id.star_five);
			convertView.setTag(this);
		}
		/**
		 * The number of stars given other_32 is the rating rounded up, with 0 still giving one:
		 * 3.5 gives four, and 4.0 also gives four. A rating that is negative, above 5 or NaN
		 * matches no branch and leaves the images the recycled row already had.
		 */
		private void setupRatingBar(float rating){
			if(rating >= 0 && rating <=1){
				star1.setImageResource(R.drawable.other_32);
				star2.setImageResource(R.drawable.other_44);
				star3.setImageResource(R.drawable.other_44);
				star4.setImageResource(R.drawable.other_44);
				star5.setImageResource(R.drawable.other_44);
			}else if(rating >1 && rating <=2){
				star1.setImageResource(R.drawable.other_32);
				star2.setImageResource(R.drawable.other_32);
				star3.setImageResource(R.drawable.other_44);
				star4.setImageResource(R.drawable.other_44);
				star5.setImageResource(R.drawable.other_44);
			}else if(rating >2 && rating <=3){
				star1.setImageResource(R.drawable.other_32);
				star2.setImageResource(R.drawable.other_32);
				star3.setImageResource(R.drawable.other_32);
				star4.setImageResource(R.drawable.other_44);
				star5.setImageResource(R.drawable.other_44);
			}else if(rating >3 && rating <=4){
				star1.setImageResource(R.drawable.other_32);
				star2.setImageResource(R.drawable.other_32);
				star3.setImageResource(R.drawable.other_32);
				star4.setImageResource(R.drawable.other_32);
				star5.setImageResource(R.drawable.other_44);
			}else if(rating >4 && rating <=5){
				star1.setImageResource(R.drawable.other_32);
				star2.setImageResource(R.drawable.other_32);
				star3.setImageResource(R.drawable.other_32);
				star4.setImageResource(R.drawable.other_32);
				star5.setImageResource(R.drawable.other_32);
			}
		}
	}

}
