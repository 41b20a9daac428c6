/*
 * Shows the floating menu while one of this app's own activities is on top, unless that activity
 * is in NO_MENU_CLASS_NAMES, and hides it otherwise. onCreate starts a polling thread that checks
 * the top task every two seconds and calls showOrHidden only when the result changes. The START
 * and STOP intents sent by actionStart and actionStop also drive FridayApplication's view
 * directly. STOP also resets the instance, ends polling and stops the service. Polling and intents
 * both call createView/removeView, so after an intent the view keeps that state until the next
 * change the poll sees.
 */
package com.teltatro.friday.floating;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.teltatro.friday.GuideActivity;
import com.teltatro.friday.activities.FridayMainActivity;
import com.teltatro.friday.activities.LoginActivity;
import com.teltatro.friday.activities.PointActivity;
import com.teltatro.friday.activities.PointAlertActivity;
import com.teltatro.friday.activities.StoreActivity;
import com.teltatro.friday.activities.application.FridayApplication;
import com.teltatro.friday.util.Logger;

import java.util.List;

public class FloatingWindowService extends Service {

	private static final Logger logger = Logger.getInstance(FloatingWindowService.class);
	// 為了隱藏 Floating Window 選單，會隨著類別作改變，請隨著版本作修改
	private static final String[] NO_MENU_CLASS_NAMES = {
			FridayMainActivity.class.getName(),
			LoginActivity.class.getName(),
			PointActivity.class.getName(),
			StoreActivity.class.getName(),
			PointAlertActivity.class.getName(),
			GuideActivity.class.getName()
			};
	/**
	 * These action strings are shared by actionStart/actionStop and onStartCommand, so both sides
	 * must use the same constants.
	 */
	private static final String NOTIFICATION_KEEPALIVE_START = "NOTIFICATION_KEEPALIVE_START";
	private static final String NOTIFICATION_KEEPALIVE_STOP = "NOTIFICATION_KEEPALIVE_STOP";
	/**
	 * Created in onCreate, so it is non-null by the time onStartCommand or onDestroy runs.
	 */
	private ListenWindowTask listenTask;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		/* step 1 : 開始偵測畫面中執行的 task 是否為使用者一般所見畫面 */
		listenTask = new ListenWindowTask();
		// The constructor has already sampled the current top task, so the first loop pass only
		// toggles the view if that state has changed.
		listenTask.start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// With START_STICKY the system can restart the service with a null intent; then no action
		// runs and only polling continues.
		if (intent != null) {
			FridayApplication application = (FridayApplication) getApplication();
			// Set to true for every non-null intent, including STOP, before the action is checked.
			application.setRunningTaskState(true);
			if (NOTIFICATION_KEEPALIVE_START.equals(intent.getAction())) {
				application.createView();
			} else if (NOTIFICATION_KEEPALIVE_STOP.equals(intent.getAction())) {
				// Order for STOP: drop the instance, remove the view, end polling, then stop the
				// service.
				application.resetInstance();
				application.removeView();
				// Only raises a flag; the thread exits after its current sleep, up to two seconds
				// later.
				listenTask.stopTask();
				stopSelf();
			}
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// After a STOP this runs a second time on the same task, which only sets the flag again.
		listenTask.stopTask();
		listenTask = null;
	}

	/**
	 * 偵測使用者正在看的畫面是否是運行 Hii Time 執行畫面
	 * 
	 * @return true，如果使用者正在看運行 Hii Time 執行畫面
	 */
	private boolean isRunningTasks() {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager
				.getRunningTasks(1);
		// Returns false when the list is null or empty, there is no top activity, the package
		// differs or the class is excluded. For example, StoreActivity on top gives false, while
		// any other activity of this package gives true.
		if (runningTaskInfo != null && runningTaskInfo.size() > 0) {
			if (runningTaskInfo.get(0).topActivity != null) {

				ComponentName runningTask = runningTaskInfo.get(0).topActivity;
				if (getApplicationContext().getPackageName().equals(
						runningTask.getPackageName())) {
					for (String className : NO_MENU_CLASS_NAMES) {
						if (runningTask.getClassName().equals(className)) {
							return false;
						}
					}
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Called from the polling thread with the new state, which it stores before creating or
	 * removing the view.
	 */
	private void showOrHidden(boolean isShow) {
		FridayApplication application = (FridayApplication) getApplicationContext();
		application.setRunningTaskState(isShow);
		if (isShow) {
			application.createView();
		} else {
			application.removeView();
		}
	}

	/**
	 * 偵測畫面的工作
	 */
	class ListenWindowTask extends Thread {

		/** 是否已停止偵測? */
		private boolean stop;
		/** 是否為顯示 Hii Time 層級執行中 */
		private boolean isRunningTasks;
		/** 上一次是否為顯示 Hii Time 層級執行中 */
		private boolean lastIsRunningTasks;

		public ListenWindowTask() {
			// Seeds the previous state so that an unchanged screen after start does not trigger a
			// toggle.
			lastIsRunningTasks = isRunningTasks();
		}

		public void stopTask() {
			stop = true;
		}

		@Override
		public void run() {
			while (!stop) {
				isRunningTasks = isRunningTasks();	//檢查要不要顯示 menu
				// Acts only on a change. For example, false then true calls createView once;
				// repeated true readings do nothing.
				if (lastIsRunningTasks != isRunningTasks) {
					showOrHidden(isRunningTasks);
					lastIsRunningTasks = isRunningTasks;
				}
				try {
					// An interrupt is logged and the loop goes on; only the stop flag ends it.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					logger.e(e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * If the service is not yet running, onCreate runs first and starts polling before this START
	 * intent is handled.
	 */
	public static void actionStart(Context context) {
		Intent i = new Intent(context, FloatingWindowService.class);
		i.setAction(NOTIFICATION_KEEPALIVE_START);
		context.startService(i);
	}

	public static void actionStop(Context context) {
		Intent i = new Intent(context, FloatingWindowService.class);
		i.setAction(NOTIFICATION_KEEPALIVE_STOP);
		context.startService(i);
	}
}
