/*
 * Holds login and session data in static fields that the rest of the app reads and writes, and
 * runs as a started service that cannot be bound. startService launches it only when
 * ActivityManager does not list it as running, and then calls Util.getGameAndAppId. onStartCommand
 * queues a task that marks the user logged in when a saved username and password exist and
 * userinfo and code are already set.
 */
package com.brimetia.box.engin;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;

import com.brimetia.box.entity.UserLogin;
import com.brimetia.box.util.SharePrefUtil;
import com.brimetia.box.util.ThreadPoolManager;
import com.brimetia.box.util.Util;

import java.util.List;

public class UserInfoService extends Service {
	
	public static boolean isLogin = false;
	
	public static UserLogin.DataBean userinfo;
	public static String Imei;
	public static String ptb ="0";
	public static String bm_url;
	public static Bitmap bm;
	public static String appid;
	public static String code;
	public static boolean loginBBS=false;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (userinfo==null||!isLogin) {
			String username = SharePrefUtil.getString(UserInfoService.this, "login_username", "");
			String pwd = SharePrefUtil.getString(UserInfoService.this, "login_pwd", "");
			if (!"".equals(username)&&!"".equals(pwd)) {
				ThreadPoolManager.getInstance().addTask(new Runnable() {
        			@Override
        			public void run() {
        				// Runs on the pool thread; isLogin becomes true only if userinfo is
        				// non-null and code is "1" at that moment.
        				if(userinfo!=null&&code.equals("1")){
        					isLogin=true;
            			}
        			}
        		});
			}
		}
		// Asks the system to recreate the service after it is killed.
		return START_STICKY;
	}
	
	public static void startService(Context ctx){
		if (!isServiceRun(ctx)) {
			Intent serviceIntent = new Intent(ctx, UserInfoService.class);
			ctx.startService(serviceIntent);
			
			Util.getGameAndAppId(ctx);
		}
	}
	
	private static boolean isServiceRun(Context ctx) {
        boolean isRun = false;
        ActivityManager activityManager = (ActivityManager) ctx.
        getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> lists = activityManager.getRunningServices(Integer.MAX_VALUE);
        if(lists==null||lists.size()==0){return false;}
        for (int i = 0; i < lists.size(); i++) {
            if (lists.get(i).service.getClassName().equals(UserInfoService.class.getName())) {
                isRun = true;
                break;
            }
        }
        return isRun;
    }


}
