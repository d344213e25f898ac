package com.brinono.dgbluancher;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * One launchable app as the lists and shortcut rows show it. status marks its role in the
 * replace list: 11 is the current shortcut, 22 a replacement candidate.
 */
public class App {

	private String appName;
	private Drawable icon;
	private Intent intent;
	private String packageName;
	private String launcherActivity;
	private int status;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setLauncherActivity(String launcherActivity) {
		this.launcherActivity = launcherActivity;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
