/*
 * Shows the stored messages of one type in a pull-to-refresh list, in reverse of their stored
 * order, and lets a long press delete one. newInstance puts the type into the arguments.
 * onCreateView then inflates the layout, finds the views, starts the first load, builds the delete
 * dialog and wires the listeners, in that order. Each load reads the list from MessageDBimpl in a
 * background AsyncTask and replaces MyMessages on the main thread; the adapter reads that field
 * directly. currentPosition and dialog link the long-press handler to the confirm button, which
 * removes the message from the list at once and from the store on a separate thread.
 */
package com.brimetia.box.ui;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brimetia.box.R;
import com.brimetia.box.engin.MessageDBimpl;
import com.brimetia.box.entity.SystemMessage;
import com.brimetia.box.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageFragment extends Fragment {

	/**
	 * Root of the inflated layout; initUI looks up every child view in it, so it must be assigned
	 * before initUI runs.
	 */
	public View view;
	private PullToRefreshListView message_list;
	/**
	 * Read directly by ListViewAdapter, and replaced as a whole by every load, so it can become
	 * null after a failed read.
	 */
	private List<SystemMessage> MyMessages=new ArrayList<>();
	private ListViewAdapter listViewAdapter;
	/**
	 * Written by the long-press handler and read by the dialog's confirm button when it is
	 * clicked.
	 */
	private int currentPosition;
	private Dialog dialog;
	private ImageView empty_iv;
	private LinearLayout loading;
	private ImageView iv_loading;
	/**
	 * Taken from the "type" argument; it selects which messages are loaded and which icon each row
	 * shows.
	 */
	private int message_type;
	public static final int MESSAGE_FL=1;
	public static final int MESSAGE_XT=2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_message, container,false);
		initUI();
		initDate();
		createDialog();
		setListener();
		return view;
	}
 /**
  * Stores the type under the key "type"; initDate reads it back with a default of 0, which matches
  * neither MESSAGE_FL nor MESSAGE_XT.
  */
 public static SystemMessageFragment newInstance(int type){
	 Bundle args=new Bundle();
	 SystemMessageFragment fragment=new SystemMessageFragment();
	  args.putInt("type",type);
	 fragment.setArguments(args);
	return fragment;

 }

	private void initUI() {
		iv_loading = (ImageView) view.findViewById(R.id.iv_loadding);
		loading = (LinearLayout) view.findViewById(R.id.loading);
		empty_iv = (ImageView) view.findViewById(R.id.empty_iv);
		message_list = (PullToRefreshListView) view.findViewById(R.id.message_list);
		// Kept in listViewAdapter, so updateUI can show messages stored after an empty first load.
		message_list.setAdapter(listViewAdapter=new ListViewAdapter());
	}

	private void initDate() {
		// Hides the list and starts the spinner until onPostExecute calls dismissloadding.
		showloadding();
		 message_type = getArguments().getInt("type",0);
		AsyncTask<Void, Void, List<SystemMessage>> task=new AsyncTask<Void, Void, List<SystemMessage>>() {

			@Override
			protected List<SystemMessage> doInBackground(Void... params) {
				try {
					// Either caught exception ends in a null result, which onPostExecute treats
					// the same as an empty list.
					return MessageDBimpl.getInstance(getActivity()).getMessageList(message_type);
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}catch (NullPointerException e){
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(List<SystemMessage> result) {
				super.onPostExecute(result);
				MyMessages=result;
				 if(result!=null){
					 if(MyMessages.size()!=0){
						 // A non-empty first result gets a fresh adapter; an empty one keeps the
						 // adapter set in initUI.
						 listViewAdapter=new ListViewAdapter();
						 message_list.setAdapter(listViewAdapter);
					 }else {
						 empty_iv.setVisibility(View.VISIBLE);
						 message_list.setVisibility(View.GONE);
					 }
				 }else {
					 empty_iv.setVisibility(View.VISIBLE);
					 message_list.setVisibility(View.GONE);
				 }
				dismissloadding();
			}
		};
       task.execute();
	}

	/**
	 * Runs when the user pulls down; it reuses the existing adapter instead of making a new one.
	 */
	private void update() {
		AsyncTask<Void, Void, List<SystemMessage>> task=new AsyncTask<Void, Void, List<SystemMessage>>() {

			@Override
			protected List<SystemMessage> doInBackground(Void... params) {
				try {
					// Holds the result back by at least 800 ms, so the refresh header stays up at
					// least that long.
					Thread.sleep(800);
					return MessageDBimpl.getInstance(getActivity().getApplicationContext()).getMessageList(message_type);
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(List<SystemMessage> result) {
				super.onPostExecute(result);
				MyMessages=result;
				if(result!=null){
					if (MyMessages.size()==0){
						//提示信息列表为空
						empty_iv.setVisibility(View.VISIBLE);
						message_list.setVisibility(View.GONE);
					}else {
						// Works without resetting the adapter because getCount and getView read
						// the MyMessages field that was just replaced.
						listViewAdapter.notifyDataSetChanged();
					}
				}else {
					//提示信息列表为空
					empty_iv.setVisibility(View.VISIBLE);
					message_list.setVisibility(View.GONE);
				}
				// Runs on every outcome, so the refresh header always closes.
				message_list.onRefreshComplete();


			}
		};
		task.execute();
	}
	public void updateUI(String msg){
		
	}

	/**
	 * Reloads without the delay and without touching the refresh header.
	 */
	public void updateUI(){
	new	AsyncTask<Void, Void, List<SystemMessage>>() {

			@Override
			protected List<SystemMessage> doInBackground(Void... params) {
				List<SystemMessage> messageList=null;
				try {
					messageList= MessageDBimpl.getInstance(getActivity().getApplicationContext()).getMessageList(message_type);
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				return messageList;
			}

			@Override
			protected void onPostExecute(List<SystemMessage> result) {
				super.onPostExecute(result);
				MyMessages=result;
				if(result!=null){
					if (MyMessages.size()==0){
						//提示信息列表为空
						empty_iv.setVisibility(View.VISIBLE);
						message_list.setVisibility(View.GONE);
					}else {
						// Unlike update, this branch shows the list again, undoing an empty state
						// left by an earlier load.
						empty_iv.setVisibility(View.GONE);
						message_list.setVisibility(View.VISIBLE);
						listViewAdapter.notifyDataSetChanged();
					}
				}else {
					//提示信息列表为空
					empty_iv.setVisibility(View.VISIBLE);
					message_list.setVisibility(View.GONE);
				}

			}
		}.execute();
	}



	private void setListener() {
		message_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				update();
			}
		});
		message_list.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {

			}
		});
		message_list.setScrollingWhileRefreshingEnabled(true);
		// Only a pull at the top of the list starts a refresh, and scrolling stays enabled while
		// it runs.
		message_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		message_list.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is stored rather than resolved here; deleteItem maps it to a list
				// index when the user confirms.
				currentPosition =position;
				dialog.show();
				return false;
			}
		});
	}

	/**
	 * Rows come in reverse of MyMessages: with 3 messages, row 0 shows index 2 and row 2 shows
	 * index 0.
	 */
	public class ListViewAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// null after a failed load, which shows as no rows
			return MyMessages == null ? 0 : MyMessages.size();
		}

		@Override
		public Object getItem(int position) {
			return MyMessages.get(MyMessages.size()-1-position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder viewHolder;
			if(view==null){
				// content_tv is made visible only when a row is first created; recycled rows keep
				// that setting.
				view= LayoutInflater.from(getActivity()).inflate(R.layout.message_list_item,null,false);
				viewHolder=new ViewHolder(view);
				viewHolder.content_tv.setVisibility(View.VISIBLE);
				view.setTag(viewHolder);
			}else {
				viewHolder= (ViewHolder) view.getTag();
			}
			SystemMessage messages = MyMessages.get(MyMessages.size()-1-position);
			viewHolder.content_tv.setText(messages.getContent());
			viewHolder.time_tv.setText(messages.getTime());
			viewHolder.title_tv.setText(messages.getTitle());
			// Any other type leaves the icon as the layout or the recycled row had it.
			if (message_type== MESSAGE_FL){
				viewHolder.icon_iv.setImageResource(R.drawable.message_fl);
			}else if (message_type==MESSAGE_XT){
				viewHolder.icon_iv.setImageResource(R.drawable.message_xt);
			}
			return view;
		}
	/**
	 * Caches the four child views so that recycled rows skip findViewById.
	 */
	public 	class ViewHolder{
			private   TextView title_tv;
			private TextView content_tv;
			private   TextView time_tv;
			private ImageView icon_iv;
			  public ViewHolder(View itemView) {
				title_tv=(TextView) itemView.findViewById(R.id.title_tv);
				time_tv=(TextView) itemView.findViewById(R.id.time_tv);
				icon_iv=(ImageView) itemView.findViewById(R.id.icon_iv);
				content_tv=(TextView) itemView.findViewById(R.id.content_tv);
		     }
	    }
	}
	/**
	 * Built once for each view creation and reused for every long press; the confirm button reads
	 * currentPosition only when it is clicked.
	 */
	private void createDialog() {
		dialog = new Dialog(getActivity(), R.style.customDialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		View dialogView =View.inflate(getActivity(), R.layout.remove_download_dialog, null);
		View tv_cancel = dialogView.findViewById(R.id.btn_cancel);
		View tv_ok = dialogView.findViewById(R.id.btn_sure);
		TextView exit_tv = (TextView) dialogView.findViewById(R.id.exit_tv);
		exit_tv.setText("是否删除该消息？");
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		tv_ok .setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				deleteItem(currentPosition);
				dialog.dismiss();
			}
		});
		dialog.setContentView(dialogView);
	}

	private void deleteItem(int position) {
	// Picks index size minus position: with 3 messages, position 1 picks index 2, the last one
	// stored.
	final   SystemMessage message = MyMessages.get(MyMessages.size() - position);
		MyMessages.remove(message);
		// The list and screen change at once; the store is updated afterwards on a plain thread,
		// using the message captured as final here.
		listViewAdapter.notifyDataSetChanged();
		if (MyMessages.size()==0){
			//提示信息列表为空
			empty_iv.setVisibility(View.VISIBLE);
			message_list.setVisibility(View.GONE);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				MessageDBimpl.getInstance(getActivity().getApplicationContext()).deleteMessage(message.getId());
			}
		}).start();

	}
	/**
	 * Counterpart of showloadding: it stops the spin, hides the loading panel and shows the list.
	 */
	public void dismissloadding() {
		iv_loading.clearAnimation();
		loading.setVisibility(View.GONE);
		message_list.setVisibility(View.VISIBLE);
	}

	public void showloadding() {
		message_list.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		iv_loading.startAnimation(DialogUtil.rotaAnimation());
	}
}
