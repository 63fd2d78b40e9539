/*
 * Shows an ImageView as a system overlay window at a given position and shakes it sideways before
 * removing it. The constructor adds the window and starts a thread that posts a message to the
 * handler about every millisecond. The handler moves the window, and once the shake ends it clears
 * the shared flag_thread so the thread loop exits.
 */
package com.brimetia.box.engin;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.ImageView;

public class DownloadImageAnimation {
	private WindowManager wm;
	private WindowManager.LayoutParams wlp;
	private Context ctx;
	private ImageView iv;
	private int screen_w,screen_h;
	private int w_h_rate;
	private int iv_x,iv_y;
	private int rate=2;
	private int rate_x,rate_y;
	private boolean flag = true;
	private int lr_count=0;
	private boolean flag_thread=true;
	// Moves the view 6 pixels left and right of x, then stops the ticker thread and removes the view
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// Counts 0 to 16 give 17 moves; flag starts true, so the first move is to x-6 and the
			// last, after 17 flips, is also x-6. Messages still queued after removal find
			// flag_thread false and do nothing.
			if (lr_count<=16) {
				flag = !flag;
				wlp.x = iv_x+(flag?6:-6);
				wm.updateViewLayout(iv, wlp);
				lr_count++;
			}else if (flag_thread){
				flag_thread = false;
				wm.removeView(iv);
			}
		};
	};
	
	public DownloadImageAnimation(Context ctx,ImageView iv,int x,int y) {
		super();
		this.ctx = ctx;
		this.iv = iv;
		wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		screen_h = ctx.getResources().getDisplayMetrics().heightPixels;
		screen_w = ctx.getResources().getDisplayMetrics().widthPixels;
		w_h_rate = screen_h/screen_w;
		wlp = new WindowManager.LayoutParams();
		wlp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		wlp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|
				   WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		wlp.width = iv.getWidth();
		wlp.height = iv.getHeight();
		iv_x=x;iv_y=y;
		wlp.x = x;wlp.y=y;
		wm.addView(iv, wlp);
		new Thread(){
			public void run() {
				while(flag_thread){
					try {
						sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.obtainMessage().sendToTarget();
				}
			};
		}.start();
		
	}
}
