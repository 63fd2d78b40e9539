/*
 * List adapter for GameItem rows. Each row has an icon loaded through ImageCache over a default
 * placeholder, the name, the theme, a type, test-status and size line, a shortened description and
 * a download button. Util.setOnClickListener and Util.initTextView wire the button and set its
 * text from the item's URL, package, id, name and image. While the list is flagged as scrolling,
 * the install check is skipped, and setList appends more items.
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
import com.brimetia.box.entity.GameItem;
import com.brimetia.box.util.ImageCache;
import com.brimetia.box.util.Util;

import java.util.List;

public class MyListAdapter extends BaseAdapter{
	protected static final String TAG = "MyListAdapter";
	private List<GameItem> gis=null;
	LayoutInflater inflater=null;
	/**
	 * Set through setIsScroll. While true, getView skips the per-row install lookup and leaves the
	 * open or download tag from the view's previous binding.
	 */
	private boolean isLvScroll=false;
	private Context ctx;
	public MyListAdapter(List<GameItem> objs,Context ctx){
		gis=objs;
		inflater=(LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.ctx=ctx;
	}

	@Override
	public int getCount() {
		return gis==null?0:gis.size();
	}

	@Override
	public Object getItem(int position) {
		return gis.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override  
	public View getView(int position, View convertView, ViewGroup parent) { 
		if(convertView==null){
			convertView=inflater.inflate(R.layout.ttw_home_listitem, null);
			ViewHolder_gameitem vh=new ViewHolder_gameitem();
			vh.tv_theme=(TextView)convertView.findViewById(R.id.tv_theme);
			vh.tv_download=(TextView)convertView.findViewById(R.id.tv_download);
			vh.iv_game_icon=(ImageView)convertView.findViewById(R.id.iv_game_icon);
			vh.tv_game_name=(TextView)convertView.findViewById(R.id.tv_game_name);
			vh.tv_count_size=(TextView)convertView.findViewById(R.id.tv_count_size);
			vh.tv_game_desc=(TextView)convertView.findViewById(R.id.tv_game_desc);
			convertView.setTag(vh);
			convertView.setVerticalScrollBarEnabled(true);
		}
		
		final ViewHolder_gameitem vh=(ViewHolder_gameitem)convertView.getTag();
		final GameItem gi=gis.get(position);
			vh.iv_game_icon.setTag(gi.image);
			// Resetting to the default before loading stops a recycled row from showing the
			// previous item's icon until the new one arrives.
			vh.iv_game_icon.setImageResource(R.drawable.gicon_default);
			ImageCache.getBitmap(gi.image, ctx, new ImageCache.ImageCallBack() {
				@Override
				public void LoadImageFromIntenet(Bitmap bm) {
					if(bm != null){
						if(vh.iv_game_icon.getTag().toString().equals(gi.image)){
							vh.iv_game_icon.setImageBitmap(bm);
						}
					}
				}
				@Override
				public void LoadImageBefore(Bitmap bm) {
					vh.iv_game_icon.setImageBitmap(bm);
				}
			},R.drawable.gicon_default);
		
		// A null size shows as 未知: type RPG, status beta and no size give "RPG | beta | 未知".
		vh.tv_count_size.setText(gi.type+" | "+gi.teststatus+" | "+(gi.size==null?"未知":gi.size));
		vh.tv_game_name.setText(gi.name); 
		vh.tv_game_name.setTag(gi.gameid);
		vh.tv_theme.setText(gi.theme);
		// The plain tag holds the URL, while the open or download state goes under the
		// R.string.iv_open key on the same view.
		vh.tv_download.setTag(gi.androidurl);
		convertView.setVerticalScrollBarEnabled(true);
		// Descriptions longer than 15 characters are cut: a 20-character desc shows its first
		// 15 characters plus "...". Shorter ones show whole. desc must not be null.
		if(gi.desc.length()>15){
			vh.tv_game_desc.setText(gi.desc.substring(0, 15)+"...");
		}else{
			vh.tv_game_desc.setText(gi.desc);
		}
		if(!isLvScroll){
			if(Util.isInstall(ctx, gi.baoming)){ //安装好了 即显示打开
				vh.tv_download.setTag(R.string.iv_open,"open");
			}else{ //否则还是下载
				vh.tv_download.setTag(R.string.iv_open,"download");
			}
		}
		Util.setOnClickListener(vh.tv_download, gi.androidurl, gi.baoming, gi.gameid, gi.name,gi.image); //下载逻辑----判断是否安装完成或打开
		Util.initTextView(vh.tv_download,gi.androidurl,gi.baoming);
		convertView.setTag(vh);
		return convertView;
	}

	public static class ViewHolder_gameitem {
		public TextView tv_theme,tv_game_name,tv_count_size,tv_download,tv_game_desc,tv_teststatus;
		public ImageView kaifu_game_icon;
		ImageView iv_game_icon;
	}
	
	public void setIsScroll(boolean flag){
		isLvScroll=flag;
	}
	
	/**
	 * Appends to the current list rather than replacing it, so the constructor's list must be
	 * non-null and mutable. A null argument is ignored and the list is not refreshed.
	 */
	public void setList(List<GameItem> giss){
		if(giss!=null){
			for(int i=0;i<giss.size();i++){
				gis.add(giss.get(i));
			}
			notifyDataSetChanged();
		}
	}
}
