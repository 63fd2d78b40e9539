/*
 * Shows gift-code popups for a game: dialog1 for a code shown with how many times it has been
 * viewed and a switch button, and dialog2 for a code the user has claimed. Both dialogs are built
 * once in the constructor and reused on every show. showDialog1 and showDialog2 fill in the code
 * and update the caller's button text; for special codes they show a message box instead. Each
 * show sets a background image on its layout, and each dismissal clears both backgrounds through
 * oom. The download buttons use the last gameid stored by a show call, and from decides whether
 * they open game details or just close the dialog.
 */
package com.brimetia.box.myui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brimetia.box.R;
import com.brimetia.box.ui.GamedetailsActivity;

public class GiftDialog implements View.OnClickListener
{
		// 淘号券代码
		private TextView tv_code1;
		private RelativeLayout rl1;
		private TextView tv_copy1;
		private TextView tv_switch1;
		private TextView tv_download1;
		private TextView tv_yes1;
		// 手动领取券代码
		private TextView tv_code2;
		private RelativeLayout rl2;
		private TextView tv_copy2;
		private TextView tv_download2;
		private TextView tv_yes2;
		private TextView tv_tao;// 显示卡号被查看次数
		
		/**
		 * Supplied by the caller and called by dialog1's switch button with the code and
		 * view-count views, so the caller can replace both texts.
		 */
		private SwitchCodeListener switchCodeListener;
		private AlertDialog.Builder builder;
		private AlertDialog dialog_msg;
		/**
		 * gameid is set by the show calls and read in onClick; from is compared with "game" when a
		 * download button is clicked.
		 */
		private String gameid,from;
		private Context context;
		private Dialog dialog1;
		private View dialogView1;
		
		private Dialog dialog2;
		private View dialogView2;

		public GiftDialog(String from ,Context context, SwitchCodeListener switchCodeListener)
		{
			super();
			this.context = context;
			this.switchCodeListener = switchCodeListener;
			this.from=from;

		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;

		
			dialog1 = new Dialog(context, R.style.customDialog);

			dialog1.setCancelable(true);
			dialog1.setCanceledOnTouchOutside(true);

			dialogView1 = LayoutInflater.from(context).inflate(R.layout.gift_code_dialog_tao, null);
			rl1 = (RelativeLayout)dialogView1.findViewById(R.id.rl);
			tv_copy1 = (TextView)dialogView1.findViewById(R.id.tv_copy1);
			tv_yes1 = (TextView)dialogView1.findViewById(R.id.tv_yes1);
			tv_code1 = (TextView)dialogView1.findViewById(R.id.tv_code1);
			tv_switch1 = (TextView)dialogView1.findViewById(R.id.tv_switch1);
			tv_download1 = (TextView)dialogView1.findViewById(R.id.tv_download1);
			tv_tao = (TextView)dialogView1.findViewById(R.id.tv_tao);
			
			dialog1.setContentView(dialogView1);
			
			tv_copy1.setOnClickListener(this);
			tv_yes1.setOnClickListener(this);
			tv_switch1.setOnClickListener(this);
			tv_download1.setOnClickListener(this);
			
			// Clearing the backgrounds on dismissal drops the image drawables between shows;
			// setImg sets the background again on the next show.
			dialog1.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				
				@Override
				public void onDismiss(DialogInterface dialog)
				{
					oom();
				}
			});
			
			dialog2 = new Dialog(context, R.style.customDialog);

			dialog2.setCancelable(true);
			dialog2.setCanceledOnTouchOutside(true);

			dialogView2 = LayoutInflater.from(context).inflate(R.layout.gift_code_dialog_get, null);
			rl2 = (RelativeLayout)dialogView2.findViewById(R.id.rl);
			tv_copy2 = (TextView)dialogView2.findViewById(R.id.tv_copy2);
			tv_yes2 = (TextView)dialogView2.findViewById(R.id.tv_yes2);
			tv_code2 = (TextView)dialogView2.findViewById(R.id.tv_code2);
			tv_download2 = (TextView)dialogView2.findViewById(R.id.tv_download2);
			
			dialog2.setContentView(dialogView2);
			
			tv_copy2.setOnClickListener(this);
			tv_yes2.setOnClickListener(this);
			tv_download2.setOnClickListener(this);
			
			dialog2.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				
				@Override
				public void onDismiss(DialogInterface dialog)
				{
					oom();
				}
			});

			//消息弹窗
			builder = new AlertDialog.Builder(context);
			builder.setTitle("提示").setMessage("确定删除吗?");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog_msg.dismiss();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog_msg.dismiss();
					}
				});

		}






		//淘号时,弹出
		public void showDialog1(String code,String tao,String gameid,TextView tv_get,String msg,String type)
		{
			try{
			setImg(R.drawable.gift_tao,"tao");
			
			// A null type gives a vertical label with line breaks, such as 淘\n号, and any non-null
			// type gives a horizontal label such as 淘 号; only the null-type path changes the
			// button background.
			if (type == null)
			{
				// A code of "-1" marks the button as received and shows msg in the message box
				// instead of dialog1; gameid is not updated on this path.
				if (code.equals("-1"))
				{
					tv_get.setText("已\n领\n取");
					tv_get.setBackgroundResource(R.drawable.ttw_gift_get2);

					builder.setMessage(msg);
					dialog_msg = builder.create();
					dialog_msg.show();
				}
				else
				{
					tv_get.setText("淘\n号");
					this.gameid = gameid;
					tv_code1.setText(code);
					tv_tao.setText("该卡号已被查看" + tao + "次");
					dialog1.show();
				}
			}
			else
			{
				if (code.equals("-1"))
				{
					tv_get.setText("已领取");

					builder.setMessage(msg);
					dialog_msg = builder.create();
					dialog_msg.show();
				}
				else
				{
					tv_get.setText("淘 号");
					this.gameid = gameid;
					tv_code1.setText(code);
					tv_tao.setText("该卡号已被查看" + tao + "次");
					dialog1.show();
				}
			}
			}catch(WindowManager.BadTokenException e){}
		}

		public void showDialog2(String code, String gameid,
				TextView tv_get, String msg,String type)
		{
			try{
			// gameid is stored before any branch, unlike in showDialog1, so every path here
			// updates the download target.
			this.gameid = gameid;
			setImg(R.drawable.gift_get,"get");
			
			if (type == null)
			{
				// Code "-1" sets the button back to the 淘号 label and shows msg, and "-2" marks the
				// button received and shows msg. Any other value is a real code: it is displayed
				// in dialog2 and the button is marked received.
				if (code.equals("-1"))
				{
					tv_get.setText("淘\n号");
					builder.setMessage(msg);
					dialog_msg = builder.create();
					dialog_msg.show();

				}
				else if (code.equals("-2"))
				{
					tv_get.setText("已\n领\n取");
					tv_get.setBackgroundResource(R.drawable.ttw_gift_get2);

					builder.setMessage(msg);
					dialog_msg = builder.create();
					dialog_msg.show();
				}
				else
				{
					tv_get.setText("已\n领\n取");
					tv_get.setBackgroundResource(R.drawable.ttw_gift_get2);

					tv_code2.setText(code);
					dialog2.show();
				}
			}
			else
			{
				if (code.equals("-1"))
				{
					tv_get.setText("淘 号");
					builder.setMessage(msg);
					dialog_msg = builder.create();
					dialog_msg.show();

				}
				else if (code.equals("-2"))
				{
					tv_get.setText("已领取");
					builder.setMessage(msg);
					dialog_msg = builder.create();
					dialog_msg.show();
				}
				else
				{
					tv_get.setText("已领取");
					tv_code2.setText(code);
					dialog2.show();
				}
			}
			}catch(WindowManager.BadTokenException e){}
		}

		

		@Override
		public void onClick(View v)
		{
			// The intent is built on every click but started only by the download buttons;
			// FLAG_ACTIVITY_NEW_TASK is needed because context may not be an Activity.
			Intent intent_detail = new Intent(context,GamedetailsActivity.class);
			intent_detail.putExtra("gamedetail_gameid", gameid);
			intent_detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			ClipboardManager cm;

			// Uses the older text-only android.text.ClipboardManager, whose setText copies the
			// code currently shown in the dialog.
			cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
			switch (v.getId())
			{
				case R.id.tv_yes2:
					dialog2.dismiss();
					break;
				case R.id.tv_copy2:
					cm.setText(tv_code2.getText());
					Toast.makeText(context, "已成功复制，可进行黏贴。",Toast.LENGTH_SHORT).show();
					break;
				case R.id.tv_download2:
					// When from is "game", the download button only closes the dialog. Otherwise
					// it opens GamedetailsActivity for the last stored gameid.
					if (from.equals("game"))
					{
						dialog2.dismiss();
					}
					else
					{
						context.startActivity(intent_detail);
					}
					break;
				
				case R.id.tv_yes1:
					dialog1.dismiss();
					break;
				case R.id.tv_copy1:
					cm.setText(tv_code1.getText());
					Toast.makeText(context, "已成功复制，可进行黏贴。",Toast.LENGTH_SHORT).show();
					break;
				case R.id.tv_switch1:
					switchCodeListener.switchCode(tv_code1,tv_tao);
					break;
				case R.id.tv_download1:
					if (from.equals("game"))
					{
						dialog1.dismiss();
					}
					else
					{
						context.startActivity(intent_detail);
					}
					break;

			}
			
		}
		
		/**
		 * A type of "tao" targets dialog1's layout, and any other value targets dialog2's.
		 */
		private void setImg(int Rid,String type)
		{
			if(type.equals("tao")){
				rl1.setBackgroundResource(Rid);
			}else{
				rl2.setBackgroundResource(Rid);
			}
		}
		
		/**
		 * Resource id 0 removes the background from both layouts, whichever dialog was dismissed.
		 */
		private void oom()
		{
			rl1.setBackgroundResource(0);
			rl2.setBackgroundResource(0);
		}

		public interface SwitchCodeListener
		{
			public void switchCode(TextView code, TextView tao);
		}
}
