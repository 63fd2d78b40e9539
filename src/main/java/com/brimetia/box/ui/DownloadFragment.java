/*
 * Backs one page of a two-page download screen, chosen by the FRAGMENT_MARK argument: page 0 lists
 * the downloads held by DownloadManager, and page 1 lists updates for installed games. The update
 * page collects installed non-system packages on a background task and asks GetDataImpl which of
 * them have updates. It then fills updateitems, which the update adapter reads directly. Clicking
 * a download row runs itemSlider, whose worker thread posts nine resize steps to handler_ui, which
 * writes the shared height field into the row's layout params. Clicking an update row switches its
 * height between 80 dp and 132 dp through a Boolean kept in the row's view_tag.
 */
package com.brimetia.box.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.brimetia.box.R;
import com.brimetia.box.adapter.DownloadMFragmentAdapter;
import com.brimetia.box.entity.UpdateItem;
import com.brimetia.box.entity.Updategames;
import com.brimetia.box.util.DimensionUtil;
import com.brimetia.box.util.GetDataImpl;
import com.brimetia.box.util.ImageCache;
import com.brimetia.box.util.Logger;
import com.brimetia.box.util.Util;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;
import org.xutils.sample.download.DownloadInfo;
import org.xutils.sample.download.DownloadManager;

public class DownloadFragment extends BaseFragment {
	protected static final String TAG = "DownloadFragment";

	private DownloadManager downloadManger;
	private ListView lv_download;


	/**
	 * Static so the update list can refresh it when it queues a download. In this class it is
	 * assigned only in downloadManager, so the update button needs a download-management page to
	 * have built its view first.
	 */
	public static MyDownloadListAdapter mydownload_adapter;
	private MyGameUpdateListAdapter mygameupdate_adapter;
	private ListView lv_update;

	/**
	 * Filled by the update task in gameUpdate, then edited in place by the ignore and update
	 * buttons; the update adapter keeps no copy of its own.
	 */
	private List<Updategames.UpdateListBean> updateitems;

	private static final int UI_SLIDER = 10;
	private static final int UI_SLIDER_LAST = 11;
	/**
	 * Animated row height in pixels, shared by the slider threads and handler_ui; initView sets it
	 * to 80 dp, and the end of each animation resets it to 80 dp.
	 */
	private int height;
	/**
	 * Whole-number screen density from initView. The cast truncates, so a density of 1.5 becomes 1
	 * and each slider step is 6 px, while 3.0 gives 18 px.
	 */
	private int desity = 1;

	private Context ctx;
	private MyListDownLoadOnItemOnclickListener myListOnItemOnclickListener;

	private Handler handler_ui = new Handler() {
		// Kept between messages: the final UI_SLIDER_LAST message reuses the params fetched by the
		// UI_SLIDER messages before it.
		private AbsListView.LayoutParams lp;

		public void handleMessage(Message msg) {
			switch (msg.what) {
				case UI_SLIDER:
					View view = (View) msg.obj;
					lp = (AbsListView.LayoutParams) view.getLayoutParams();
					lp.height = height;
					view.setLayoutParams(lp);
					break;
				// Resets height to 80 dp for the next animation. A collapse also snaps the row to
				// 80 dp, while an expansion keeps the height set by the last UI_SLIDER step.
				case UI_SLIDER_LAST:
					view = (View) msg.obj;
					height = DimensionUtil.dip2px(getActivity(), 80);
					boolean isSlider = msg.getData().getBoolean("expand");
					if (!isSlider) {
						lp.height = height;
					}
					view.setLayoutParams(lp);
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Holds the application context rather than the activity; the update task and the update
		// rows use it.
		ctx = getActivity().getApplicationContext();
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");

		downloadManger = DownloadManager.getInstance(ctx);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * 下载管理！
	 */
	private View downloadManager(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.ttw_download_history, null);
		lv_download = (ListView) view.findViewById(R.id.lv_download_history);
		// A 4 dp blank header takes list position 0, which is why the click listener passes
		// position - 1 to itemSlider.
		View view_header = new View(getActivity());
		view_header.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT,
				DimensionUtil.dip2px(getActivity(), 4)));
		lv_download.addHeaderView(view_header);
		// The adapter reads counts and rows straight from downloadManger, so notifyDataSetChanged
		// alone shows new or changed downloads.
		mydownload_adapter = new MyDownloadListAdapter();
		lv_download.setAdapter(mydownload_adapter);
		lv_download.setOnItemClickListener(myListOnItemOnclickListener);
		return view;
	}

	/**
	 * 游戏更新！
	 */
	private View gameUpdate(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.ttw_download_gameupdate, null);
		lv_update = (ListView) view.findViewById(R.id.lv_download_gameupdate);
		View view_header = new View(getActivity());
		view_header.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT,
				DimensionUtil.dip2px(getActivity(), 6)));
		lv_update.addHeaderView(view_header);

		// content and loading are inherited fields; they are set here before showloadding and
		// dismissloadding bracket the update task.
		content = view.findViewById(R.id.content);
		loading = view.findViewById(R.id.loading);

		showloadding();
		new AsyncTask<Void, Void, Void>() {


			@Override
			protected Void doInBackground(Void... params) {
				// 已安装的非系统应用：包名和版本号各用逗号隔开，顺序一致
				StringBuffer names = new StringBuffer();
				StringBuffer codes = new StringBuffer();
				// A package counts as non-system when the FLAG_SYSTEM bit is clear. For example,
				// user apps a.b at version 3 and c.d at version 12 give names "a.b,c.d" and codes
				// "3,12".
				for (PackageInfo info : ctx.getPackageManager().getInstalledPackages(0)) {
					if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
						names.append(names.length() == 0 ? "" : ",").append(info.packageName);
						codes.append(codes.length() == 0 ? "" : ",").append(info.versionCode);
					}
				}
				JSONObject json = new JSONObject();
				try {
					json.put("packageNames", names.toString());
					json.put("versionCodes", codes.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs on the task's worker thread. A null result makes getCount return 0, so the
				// page just shows no rows.
				updateitems = GetDataImpl.getInstance(ctx).getUpdateItems(ctx, json.toString());
				// vercode 为空的是已是最新版本的游戏，不在更新列表中
				for (int i = 0; updateitems != null && i < updateitems.size(); i++) {
					if (TextUtils.isEmpty(updateitems.get(i).getVercode())) {
						updateitems.remove(i--);
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				dismissloadding();
				// Built on the main thread only after updateitems is final. The null argument is
				// ignored, because the adapter reads updateitems.
				mygameupdate_adapter = new MyGameUpdateListAdapter(null);
				lv_update.setAdapter(mygameupdate_adapter);
				lv_update.setOnItemClickListener(myListOnItemOnclickListener);
			}
		}.execute();
		return view;
	}


	public void onClick(View v) {

	}

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = null;
		// Baseline row height of 80 dp, the same value handler_ui restores after each animation.
		height = DimensionUtil.dip2px(getActivity(), 80);
		desity = (int) DimensionUtil.density(getActivity());

		// getArguments must be set; a mark other than 0 or 1 leaves view null.
		int position = getArguments().getInt(DownloadMFragmentAdapter.FRAGMENT_MARK);

		myListOnItemOnclickListener = new MyListDownLoadOnItemOnclickListener();

		switch (position) {
			case 0: //下载管理
				view = downloadManager(inflater);
				break;
			case 1: //游戏更新。
				view = gameUpdate(inflater);
				break;
		}
		return view;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	private class MyListDownLoadOnItemOnclickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Logger.msg(TAG, "点击了。。。");
			// Update rows resize at once, while download rows go through the animated itemSlider.
			if (parent == lv_update) {
				// 游戏更新的行把展开状态记在 view_tag 上（getView 按它定行高），展开后露出"忽略"
				boolean expand = !(Boolean) view.getTag(R.string.view_tag);
				view.setTag(R.string.view_tag, expand);
				view.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.WRAP_CONTENT, DimensionUtil.dip2px(ctx, expand ? 132 : 80)));
				return;
			}
			try {
				// Subtracts the header row. Any exception from itemSlider is printed, and the
				// click is dropped.
				itemSlider(view, position - 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public class MyDownloadListAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public MyDownloadListAdapter() {
			inflater = getActivity().getLayoutInflater();
		}

		@Override
		public int getCount() {
			return downloadManger.getDownloadInfoListCount();
		}

		@Override
		public Object getItem(int position) {
			return downloadManger.getDownloadInfo(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.isdownloading_item, null);
			}
			// Every field is rebound on each call, because a recycled view still shows the
			// previous row's text and progress.
			DownloadInfo info = downloadManger.getDownloadInfo(position);
			((TextView) convertView.findViewById(R.id.tv_game_name)).setText(info.getTitle());
			((TextView) convertView.findViewById(R.id.tv_info)).setText(Util.getFormatSize(info.getCurrent()) + "/" + Util.getFormatSize(info.getFileLength()));
			((ProgressBar) convertView.findViewById(R.id.progressBar1)).setProgress(info.getProgress());
			return convertView;
		}
	}

	private class MyGameUpdateListAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public MyGameUpdateListAdapter(List<UpdateItem> objs) {

			inflater = getActivity().getLayoutInflater();


		}


		@Override
		public int getCount() {
			// A null list, before the task finishes or after a failed fetch, counts as empty.
			return updateitems == null ? 0 : updateitems.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the bean; rows are read from updateitems by
			// index.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			return game_update(convertView, position);
		}

		private View game_update(View convertView, final int position) {

			// The lookups happen only when a row is first inflated; recycled rows reuse the holder
			// stored as their plain tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.ttw_dowload_gameupdate_listitem, null);
				ViewHold_update vh = new ViewHold_update();
				vh.iv_game_icon = (ImageView) convertView.findViewById(R.id.iv_game_icon);
				vh.tv_game_name = (TextView) convertView.findViewById(R.id.tv_game_name);
				vh.tv_download = (TextView) convertView.findViewById(R.id.tv_download);
				vh.tv_game_size = (TextView) convertView.findViewById(R.id.tv_game_size);
				vh.tv_net_speed = (TextView) convertView.findViewById(R.id.tv_net_speed);
				vh.tv_ignore = (TextView) convertView.findViewById(R.id.tv_ignore);
				vh.tl_gift = (TableLayout) convertView.findViewById(R.id.tl_gift);
				vh.tl_gift_delete = (TableLayout) convertView.findViewById(R.id.tl_gift_delete);
				vh.progressBar1 = (ProgressBar) convertView.findViewById(R.id.progressBar1);
				convertView.setTag(vh);
			}
			final ViewHold_update vh = (ViewHold_update) convertView.getTag();
			final Updategames.UpdateListBean item = updateitems.get(position);

			// The icon URL is a fixed prefix plus the item's logo name. Both callbacks write into
			// this row's holder, and a null downloaded bitmap leaves the current image in place.
			ImageCache.getBitmap("http://www.sample-host.example/upfiles/image/" + item.getLogo(), ctx, new ImageCache.ImageCallBack() {
				@Override
				public void LoadImageFromIntenet(Bitmap bm) {
					if (bm != null) {
						vh.iv_game_icon.setImageBitmap(bm);
					}
				}

				@Override
				public void LoadImageBefore(Bitmap bm) {

					vh.iv_game_icon.setImageBitmap(bm);
				}
			}, R.drawable.gicon_default);

			vh.tv_game_name.setText(item.getGname());
			vh.tv_download.setText("更新");
			vh.tl_gift.setVisibility(View.GONE);
			vh.tv_game_size.setText(item.getPkgsize());


			vh.tv_ignore.setText("忽略");

			vh.tl_gift_delete.setTag(convertView);
			vh.tl_gift_delete.setTag(R.string.position, position);
			// position is the index this row was bound with. notifyDataSetChanged rebinds every
			// visible row, so later clicks capture the shifted indexes.
			vh.tl_gift_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					updateitems.remove(position);
					mygameupdate_adapter.notifyDataSetChanged();
				}
			});

			vh.tv_download.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// The APK path is apkdownload_path plus the game name plus ".apk". If
						// addNewDownload throws DbException, the removal below is skipped and the
						// item stays in the update list.
						downloadManger.addNewDownload(item.getId(), item.getExtlink(), item.getGname(), MyApplication.apkdownload_path + item.getGname() + ".apk",
								true, true, item.getLogo(), null, null);

						updateitems.remove(position);
						mygameupdate_adapter.notifyDataSetChanged();
						mydownload_adapter.notifyDataSetChanged();
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			});

			// The expand state lives on the row view, not on the item. A missing tag counts as
			// collapsed, and writing the state back leaves a Boolean for the click listener to
			// flip; collapsed rows are 80 dp and expanded rows 132 dp.
			boolean mark = false;
			if (convertView.getTag(R.string.view_tag) == null) {
				mark = false;
			} else {
				mark = (boolean) convertView.getTag(R.string.view_tag);
			}
			int viewheight = 80;
			if (mark) {
				viewheight = 132;
			}
			convertView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.WRAP_CONTENT,
					DimensionUtil.dip2px(ctx, viewheight)));
			convertView.setTag(R.string.view_tag, mark);

			return convertView;
		}
	}

	/**
	 * Holder for one update row's child views. It is stored as the row's plain tag, while the
	 * keyed tags hold the expand state.
	 */
	public class ViewHold_update {
		public ImageView iv_game_icon;
		public TextView tv_game_name;
		public TextView tv_download;
		public TextView tv_game_size;
		public TextView tv_net_speed;
		public TextView tv_ignore;
		public TableLayout tl_gift;
		public TableLayout tl_gift_delete;
		public ProgressBar progressBar1;
	}


	/**
	 * Toggles the download's isexpand flag and animates the row on a new thread: nine steps 5 ms
	 * apart, each changing height by 6 * desity px. With desity 2, each step is 12 px, or 108 px
	 * in all.
	 */
	private void itemSlider(final View view, final int position) throws Exception {
		DownloadInfo dinfo;
		dinfo = downloadManger.getDownloadInfo(position);
		final boolean isSlider = dinfo.isexpand;
		if (isSlider) {
			dinfo.isexpand = false;
			// A collapse starts from the row's current height, while an expansion starts from the
			// height field that handler_ui last reset to 80 dp.
			height = view.getLayoutParams().height;
			new Thread() {
				public void run() {
					for (int i = 0; i < 9; i++) {
						try {
							sleep(5);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						height = height - 6 * desity;
						Message msg = Message.obtain();
						// Only the ninth message (i == 8) is UI_SLIDER_LAST, so by then the
						// handler has cached layout params from the eight messages before it.
						msg.what = (i == 8 ? UI_SLIDER_LAST : UI_SLIDER);
						msg.obj = view;
						Bundle bundle = new Bundle();

						bundle.putBoolean("expand", false);
						msg.setData(bundle);
						handler_ui.sendMessage(msg);
					}
				}


			}.start();
		} else {
			dinfo.isexpand = true;
			new Thread() {
				public void run() {
					for (int i = 0; i < 9; i++) {
						try {
							sleep(5);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						height = height + 6 * desity;
						Message msg = Message.obtain();
						msg.what = (i == 8 ? UI_SLIDER_LAST : UI_SLIDER);
						msg.obj = view;
						Bundle bundle = new Bundle();
						bundle.putBoolean("expand", true);
						msg.setData(bundle);
						handler_ui.sendMessage(msg);
					}
				}
			}.start();
		}

	}

}
