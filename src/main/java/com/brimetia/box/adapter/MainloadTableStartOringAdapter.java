/*
 * List adapter that shows one row per GameMainload. Each row has a game icon loaded through
 * ImageCache with corners rounded at radius 10, a countdown, the game name, the server name and
 * the start time. A button is labelled download or open by checking whether the package in baoming
 * is installed. Rows are recycled through a ViewHold kept in the view's tag, and the button gets
 * no click handler in this adapter.
 */
package com.brimetia.box.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimetia.box.R;
import com.brimetia.box.entity.GameMainload;
import com.brimetia.box.util.ImageCache;
import com.brimetia.box.util.Logger;
import com.brimetia.box.util.Util;

import java.util.List;

public class MainloadTableStartOringAdapter extends BaseAdapter {

	private static final String TAG="MainloadTableStartOringAdapter";
	List<GameMainload> gms;
	LayoutInflater inflater;
	Context ctx;
	public MainloadTableStartOringAdapter(LayoutInflater inflater,Context ctx,List<GameMainload> gms){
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
			convertView=inflater.inflate(R.layout.ttw_mainloadtable_listitem, null);
			// Divider visibility is set only when a view is inflated for position 0, and it is not
			// reset when that view is reused for another position.
			if(position==0&&convertView.findViewById(R.id.v_line) != null){
				convertView.findViewById(R.id.v_line).setVisibility(View.GONE);
			}
			ViewHold vh=new ViewHold();
			vh.iv_game_icon=(ImageView)convertView.findViewById(R.id.iv_game_icon);
			vh.tv_game_name=(TextView)convertView.findViewById(R.id.tv_game_name);
			vh.tv_counttime=(TextView)convertView.findViewById(R.id.tv_counttime);
			vh.tv_mainload_table=(TextView)convertView.findViewById(R.id.tv_mainload_table);
			vh.tv_start_time=(TextView)convertView.findViewById(R.id.tv_start_time);
			vh.tv_downloadOrOpen=(TextView)convertView.findViewById(R.id.tv_downloadOrOpen);
			vh.bg_kaifubiao_buttom=(ImageView)convertView.findViewById(R.id.bg_kaifubiao_buttom);
			convertView.setTag(vh);
		}
		final GameMainload gi=gms.get(position);
		final ViewHold vh=(ViewHold)convertView.getTag();
		Logger.msg(TAG, "  "+gi.game_image);
			// Tagging the icon with its URL lets the async callback check that the view still
			// shows this item before it sets the downloaded bitmap.
			vh.iv_game_icon.setTag(gi.game_image);
			ImageCache.getBitmap(gi.game_image, ctx, new ImageCache.ImageCallBack() {
				@Override
				public void LoadImageFromIntenet(Bitmap bm) {
					if(bm != null){
						if(vh.iv_game_icon.getTag().toString().equals(gi.game_image)){
							Bitmap roundCornerBitmap = Util.getRoundCornerImage(bm, 10);
							vh.iv_game_icon.setImageBitmap(roundCornerBitmap); //显示从网络取到的图片
						}
					}
				}
				// This callback skips the tag check and rounds whatever bitmap it receives with
				// radius 10.
				@Override
				public void LoadImageBefore(Bitmap bm) {
					Bitmap roundCornerBitmap = Util.getRoundCornerImage(bm, 10);
					vh.iv_game_icon.setImageBitmap(roundCornerBitmap);
				}
			},R.drawable.adv_default);
		vh.tv_counttime.setText(gi.daojishi);
		vh.tv_game_name.setText(gi.game_name);
		vh.tv_mainload_table.setText(gi.server_name);
		vh.tv_start_time.setText(gi.server_time);
		// The grey background and download label are set first on every bind. The install check
		// below then changes only the label.
		vh.tv_downloadOrOpen.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.double_huise_ttw_mygame_botton));
		vh.tv_downloadOrOpen.setText("下载");
		
		if(Util.isInstall(ctx, gi.baoming)){ //安装好了 即显示打开
			vh.tv_downloadOrOpen.setText("打开");
		}else{ //否则还是下载
			vh.tv_downloadOrOpen.setText("下载");
		}
		
		return convertView;
	}
	static class ViewHold
	{
		ImageView iv_game_icon,bg_kaifubiao_buttom;
		TextView tv_game_name,tv_mainload_table,tv_start_time,tv_downloadOrOpen,tv_counttime;
	}
}
