/*
 * List adapter with one row per GameMainload: a rounded game icon, the name, server name and start
 * time, and a button that either queues an APK download through DownloadManager or launches the
 * installed app. The button's label, set from the install check on baoming, is also what the click
 * handler reads to choose between downloading and opening. Rows reuse a ViewHold kept in the view
 * tag.
 */
package com.brimetia.box.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brimetia.box.R;
import com.brimetia.box.entity.GameMainload;
import com.brimetia.box.ui.MyApplication;
import com.brimetia.box.util.ImageCache;
import com.brimetia.box.util.Logger;
import com.brimetia.box.util.Util;

import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.sample.download.DownloadManager;

public class MainloadTableStarttedAdapter extends BaseAdapter {
	/**
	 * TAG is null, so the log call in the click handler passes null as its tag.
	 */
	protected static final String TAG =null;
	List<GameMainload> gms;
	LayoutInflater inflater;
	private Context ctx;
	public MainloadTableStarttedAdapter(LayoutInflater inflater,Context ctx,List<GameMainload> gms){
		this.gms=gms;
		this.inflater = inflater;
		this.ctx=ctx;
	}
	public int getCount() {
		return gms==null?0:gms.size();
	}
	public Object getItem(int position) {
		// With a null list this returns the boxed Integer 0 instead of an item.
		return gms==null?0:gms.get(position);
	}
	public long getItemId(int position) {
		return position;
	}
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=inflater.inflate(R.layout.ttw_mainloadtable_listitem1, null);
			ViewHold vh=new ViewHold();
			vh.iv_game_icon=(ImageView)convertView.findViewById(R.id.iv_game_icon);
			vh.tv_game_name=(TextView)convertView.findViewById(R.id.tv_game_name);
			vh.tv_mainload_table=(TextView)convertView.findViewById(R.id.tv_mainload_table);
			vh.tv_start_time=(TextView)convertView.findViewById(R.id.tv_start_time);
			vh.tv_downloadOrOpen=(TextView)convertView.findViewById(R.id.tv_downloadOrOpen);
			vh.bg_kaifubiao_buttom=(ImageView)convertView.findViewById(R.id.bg_kaifubiao_buttom);
			convertView.setTag(vh);
		}

		final ViewHold vh=(ViewHold)convertView.getTag();
		final GameMainload gi=gms.get(position);
		
		// The icon is tagged with its image URL so a late image of a previous item is dropped.
		vh.iv_game_icon.setTag(gi.game_image);
		ImageCache.getBitmap(gms.get(position).game_image, ctx, new ImageCache.ImageCallBack() {
			@Override
			public void LoadImageFromIntenet(Bitmap bm) {
				// equals is called on the item's URL, so a null tag is simply a mismatch, but
				// game_image itself must not be null.
				if(bm != null && gi.game_image.equals(vh.iv_game_icon.getTag())){
					Bitmap roundCornerBitmap = Util.getRoundCornerImage(bm, 10);
					vh.iv_game_icon.setImageBitmap(roundCornerBitmap); //显示从网络取到的图片
				}
			}
			@Override
			public void LoadImageBefore(Bitmap bm) {
				Bitmap roundCornerBitmap = Util.getRoundCornerImage(bm, 10);
				vh.iv_game_icon.setImageBitmap(roundCornerBitmap);
			}
		},R.drawable.adv_default);
		vh.tv_game_name.setText(gms.get(position).game_name);
		vh.tv_mainload_table.setText(gms.get(position).server_name);
		vh.tv_start_time.setText(gms.get(position).server_time);
		// An empty download URL disables and greys the button, any other enables it with no
		// background. The label set here is then overwritten by the install check below.
		if (TextUtils.isEmpty(gms.get(position).androidurl)) {
			vh.tv_downloadOrOpen.setEnabled(false);
			vh.tv_downloadOrOpen.setBackgroundColor(ctx.getResources().getColor(R.color.huise));
			vh.tv_downloadOrOpen.setText("下载");
		} else {
			vh.tv_downloadOrOpen.setEnabled(true);
			vh.tv_downloadOrOpen.setBackgroundResource(0);
		}
		
		if(Util.isInstall(ctx, gms.get(position).baoming)){ //安装好了 即显示打开
			vh.tv_downloadOrOpen.setText("打开");
		}else{ //否则还是下载
			vh.tv_downloadOrOpen.setText("下载");
		}
		
		vh.tv_downloadOrOpen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The action rests on the visible label: "下载" queues a download, and any other
				// text tries to open the app. Anything that changes the text therefore changes
				// what a click does.
				if(((TextView)v).getText().equals("下载")){
					Logger.msg(TAG, "下载地址："+gms.get(position).androidurl);
					// addNewDownload receives the game id, URL, name, target path, two true flags,
					// icon URL and package name. A DbException from it shows a failure toast.
					try {
						// The file is saved as apkdownload_path + game name + ".apk", where the download list installs it from.
						DownloadManager.getInstance(ctx).addNewDownload(gi.gameid,gi.androidurl,
								gi.game_name,
		                		MyApplication.apkdownload_path+gi.game_name+".apk", true, true,
		                		gi.game_image,gi.baoming,null);
					} catch (DbException e) {
						Toast.makeText(ctx, "下载失败！", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}else{
					try {
						// getLaunchIntentForPackage returns null when the package has no launch
						// activity or is not installed, and addFlags then throws. The catch
						// redraws the list so the install check can reset the label to download.
						Intent intent = ctx.
								getPackageManager().getLaunchIntentForPackage(gi.baoming);
						// NEW_TASK is required because ctx may not be an Activity when
						// startActivity is called.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						ctx.startActivity(intent);
					} catch (NullPointerException e2){
						notifyDataSetChanged();
					}  catch (Exception e) {
						e.printStackTrace();
					} 
				}
			}
		});
		return convertView;
	} 
	/**
	 * Caches a row's child views so a reused row skips the findViewById lookups.
	 */
	static class ViewHold
	{
		ImageView iv_game_icon,bg_kaifubiao_buttom;
		TextView tv_game_name,tv_mainload_table,tv_start_time,tv_downloadOrOpen;
	}
}
