/*
 * Shows one shared loading dialog at a time: a spinning icon above a message. All state sits in
 * static fields, so every caller works on the same dialog until dismissDialog clears it.
 */
package com.brimetia.box.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimetia.box.R;

import org.apache.http.conn.ClientConnectionManager;

public class DialogUtil {
	/**
	 * Null or not showing means the next init builds a fresh dialog; dismissDialog resets it to
	 * null.
	 */
	private static Dialog dialog;
	private static ImageView iv_pd;
	private static TextView tv_msg;
	private static View view;
	/**
	 * This variant ties the dialog to an AsyncTask, so any dismissal cancels the task with
	 * interruption, including one from dismissDialog.
	 */
	@SuppressWarnings("rawtypes")
	private static void init(Context context,boolean flag,final AsyncTask task) {
		// When a dialog is already visible, nothing is rebuilt: the caller's layout choice,
		// listener and task are ignored, and only the message text changes.
		if (dialog != null && dialog.isShowing()) {
			return; // 已在显示：沿用这个对话框，只换提示信息
		}
		dialog = new Dialog(context, R.style.customDialog);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				task.cancel(true);
			}
		});
		// flag picks the layout: false gives ttw_pd, used only by the plain showDialog; true gives
		// ttw_pd1.
		view = LayoutInflater.from(context).inflate(
				flag ? R.layout.ttw_pd1 : R.layout.ttw_pd, null);
		iv_pd = (ImageView) view.findViewById(R.id.iv_circle);
		tv_msg = (TextView) view.findViewById(R.id.tv_msg);

		dialog.setContentView(view);
	}
	
	
	private static void init(Context context,boolean flag) {
		if (dialog != null && dialog.isShowing()) {
			return; // 已在显示：沿用这个对话框，只换提示信息
		}
		dialog = new Dialog(context, R.style.customDialog);
		view = LayoutInflater.from(context).inflate(
				flag ? R.layout.ttw_pd1 : R.layout.ttw_pd, null);
		iv_pd = (ImageView) view.findViewById(R.id.iv_circle);
		tv_msg = (TextView) view.findViewById(R.id.tv_msg);

		dialog.setContentView(view);
	}
	
	@SuppressWarnings({ "static-access", "deprecation" })
	private static void init(Context context,boolean flag, final ClientConnectionManager connMgr,final  String type) {
		if (dialog != null && dialog.isShowing()) {
			return; // 已在显示：沿用这个对话框，只换提示信息
		}
		dialog = new Dialog(context, R.style.customDialog);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		view = LayoutInflater.from(context).inflate(
				flag ? R.layout.ttw_pd1 : R.layout.ttw_pd, null);
		iv_pd = (ImageView) view.findViewById(R.id.iv_circle);
		tv_msg = (TextView) view.findViewById(R.id.tv_msg);

		dialog.setContentView(view);
	}

	/**
	 * 显示加载中对话框 立即显示
	 * 
	 * @param ctx
	 * @param msg
	 *            提示信息
	 */
	public static void showDialog(Context ctx, String msg){
		// When a dialog is already showing, init returns early and only its text is updated.
		init(ctx, false);

		if (msg != null) {
			tv_msg.setText(msg);
		}

		// The animation and show run only for a newly built dialog, so repeated calls do not
		// restart the spin.
		if (dialog != null && !dialog.isShowing()) {
			iv_pd.startAnimation(rotaAnimation());
			dialog.show();
			
		}
	}

	/**
	 * 显示加载中对话框 立即显示 / 是否可取消
	 * 
	 * @param ctx
	 * @param msg
	 *            提示信息
	 */
	public static void showDialog(Context ctx, String msg, boolean cancable) {
		init(ctx, true);

		if (msg != null) {
			tv_msg.setText(msg);
		}

		if (dialog != null && !dialog.isShowing()) {
			iv_pd.startAnimation(rotaAnimation());
			dialog.show();
			// Cancelability is applied only when the dialog first appears; a later call with a
			// different value does not change it.
			dialog.setCancelable(cancable);
		}
	}
	
	/**
	 * 显示加载中对话框 立即显示 / 点击外部是否可取消，关闭时取消任务
	 * 
	 * @param ctx
	 * @param msg
	 *            提示信息
	 */
	public static void showDialog(Context ctx, String msg, boolean cancable, AsyncTask task) {
		init(ctx, true,task);

		if (msg != null) {
			tv_msg.setText(msg);
		}

		if (dialog != null && !dialog.isShowing()) {
			iv_pd.startAnimation(rotaAnimation());
			dialog.show();
			// Only the outside-touch rule is set here; the back key follows the dialog's default
			// cancelable setting.
			dialog.setCanceledOnTouchOutside(cancable);
		}
	}
	
	/**
	 * 显示加载中对话框 立即显示 / 是否可取消
	 * 
	 * @param ctx
	 * @param msg
	 *            提示信息
	 */
	public static void showDialog(Context ctx, String msg, boolean cancable, ClientConnectionManager connMgr,String type) {
		init(ctx, true,connMgr,type);

		if (msg != null) {
			tv_msg.setText(msg);
		}

		if (dialog != null && !dialog.isShowing()) {
			iv_pd.startAnimation(rotaAnimation());
			dialog.show();
			dialog.setCancelable(cancable);

		}
	}

	/**
	 * 隐藏加载中对话框
	 */
	public static void dismissDialog() {
		// A dialog that exists but is not showing is left untouched; the next init replaces it
		// anyway.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			iv_pd.clearAnimation();
			// Clearing the field makes the next showDialog build a new dialog with the new context
			// and options.
			dialog = null;
		}
	}

	/**
	 * 动画效果
	 * 
	 * @return 旋转动画
	 */
	public static Animation rotaAnimation() {

		// Turns the icon about its own center from 0 to 355 degrees.
		RotateAnimation ra = new RotateAnimation(0, 355,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		ra.setInterpolator(new LinearInterpolator());
		// One linear turn takes 888 ms, restarting from 0 forever until clearAnimation.
		ra.setDuration(888);
		ra.setRepeatCount(Animation.INFINITE);
		ra.setStartOffset(0);
		ra.setRepeatMode(Animation.RESTART);
		return ra;
	}

}
