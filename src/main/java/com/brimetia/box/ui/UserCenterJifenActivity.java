/*
 * Shows the logged-in user's points log as a list that grows page by page. myTask fetches one page
 * off the main thread, appends it to toalList, and then either builds the adapter over that list
 * or refreshes it; the scroll listener starts the next fetch once scrolling stops with the last
 * row on screen. page, isdivpage and toalList are shared between the task's UI-thread callbacks
 * and the listener, and page is turned into the task's string argument when each fetch starts.
 */
package com.brimetia.box.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brimetia.box.R;
import com.brimetia.box.engin.UserInfoService;
import com.brimetia.box.entity.IntegralLog;
import com.brimetia.box.util.GetDataImpl;
import com.brimetia.box.util.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserCenterJifenActivity extends BaseActivity implements View.OnClickListener {


	private ListView lv_jifen_list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		setContentView(R.layout.ttw_usercenter_myjifen);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initUI() {
		findViewById(R.id.rl_nav).setOnClickListener(this);
		lv_jifen_list = (ListView) this.findViewById(R.id.lv_jifen_list);
		// The dialog must exist before the first task runs, since onPreExecute shows it and
		// onPostExecute dismisses it.
		dialog = new ProgressDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("正在加载");
        // Loads page 1 at once; later pages come only from the scroll listener.
        new myTask().execute(page+"");
        lv_jifen_list.setOnScrollListener(new  AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            	// isdivpage is set by onScroll, so a fetch starts only when the list comes to rest
            	// with its last item visible.
            	if(isdivpage&&scrollState==SCROLL_STATE_IDLE){
                    new myTask().execute(page+"");
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the visible window reaches the end: first item 10 plus 5 visible
                // equals 15 total. An empty list gives 0+0 == 0, so it is true then too.
                isdivpage=(firstVisibleItem+visibleItemCount)==totalItemCount;

            }
        });
	}

	@Override
	protected void initData() {

	}
	
	private ProgressDialog dialog;
	private boolean isdivpage;
	private List<IntegralLog> toalList=new ArrayList<IntegralLog>();
	/**
	 * Next page to request; starts at 1 and is advanced only in onPostExecute.
	 */
	int page=1;

	JifenListAdapter adpater;

	class myTask extends AsyncTask<String, Void, List<IntegralLog>> {
		@Override
		protected List<IntegralLog> doInBackground(String... params) {
			// Runs on a worker thread; the page number arrives as a string and is parsed back, so
			// params[0] must be a decimal integer, and UserInfoService.userinfo must be set.
			return GetDataImpl.getInstance(getApplicationContext()).getIntegralLogByPage(
					UserInfoService.userinfo.getUsername(), Integer.parseInt(params[0]));

		}

		@Override
		protected void onPostExecute(List<IntegralLog> result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if(result!=null){
				for (int i = 0; i < result.size(); i++) {
					toalList.add(result.get(i));
					Logger.msg("kadaj", "kadaj++" + result.get(i).jifen);
				}
				// The adapter is built only for page 1, and it wraps toalList itself. Later pages
				// are already in toalList, so the adapter only refreshes.
				if (page == 1) {
					adpater = new JifenListAdapter(toalList);
					lv_jifen_list.setAdapter(adpater);
				}else {
					adpater.notifyDataSetChanged();
				}
			}
			// page advances after every finished fetch, including one that returned null, so the
			// next scroll asks for the following page.
			page++;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}
	}

	private class JifenListAdapter extends BaseAdapter{

		private List<IntegralLog> items=null;

		public JifenListAdapter(List<IntegralLog> list) {
			items=list;
		}

		@Override
		public int getCount() {
			// A null list counts as empty rather than throwing.
			return items!=null?items.size():0;
		}

		@Override
		public Object getItem(int position) {
			return items==null?null:items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				ViewHolder_gameitem vh = new ViewHolder_gameitem();
				convertView = getLayoutInflater().inflate(R.layout.ttw_usercenter_jifen_item, null);
				vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				vh.tv_jifen = (TextView) convertView.findViewById(R.id.tv_jifen);
				vh.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
				convertView.setTag(vh);
			}
			// Whether inflated just now or recycled, the row's views come from the tag, so the
			// binding below is the same in both cases.
			ViewHolder_gameitem vh = (ViewHolder_gameitem) convertView.getTag();
			// create_time is turned into a string only to pass it to getStrTime, which parses it
			// back into seconds.
			String c_time=UserCenterJifenActivity.getStrTime(""+items.get(position).create_time);
			vh.tv_time.setText(c_time);
			vh.tv_jifen.setText(""+items.get(position).jifen);
			vh.tv_msg.setText(items.get(position).beizhu);
			return convertView;
		}

		/**
		 * Appends each entry of the given list to the adapter's list and refreshes. A null list is
		 * ignored; the adapter's own list (toalList) is already shown and is only refreshed.
		 */
		public void setList(List<IntegralLog> list){
			if(list!=null){
				for (int i = 0; list != items && i < list.size(); i++) {
					items.add(list.get(i));
				}
				notifyDataSetChanged();
			}
		}
	}
	private static class ViewHolder_gameitem{
		TextView tv_time;
		TextView tv_jifen;
		TextView tv_msg;
	}


	// 秒级时间戳转为日期字符串
	public static String getStrTime(String cc_time) {
        // Uses the device's default time zone and locale. The seconds are scaled to milliseconds
        // for Date, so "86400" formats as 1970年01月02日 when the default zone is UTC. A non-numeric
        // string makes Long.valueOf throw NumberFormatException.
        SimpleDateFormat sdf= new SimpleDateFormat("yyyy年MM月dd日");
        String re_StrTime = "";
        long lcc_time=Long.valueOf(cc_time);
        re_StrTime = sdf.format(new Date(lcc_time * 1000L));
        return re_StrTime;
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
}
