/*
 * Shows the name and icon of the app whose package comes in the "app" extra, and offers uninstall
 * and clear-data actions. onCreate builds the App, binds the views and hides the uninstall button
 * for system apps. In unClick, uninstall opens the system ACTION_DELETE screen, while clear passes
 * the package name to Utils.execShell when the package is installed and shows a toast. Both
 * actions then finish the activity. One focus listener class restyles either button by its view
 * id.
 */
package com.brinono.dgbluancher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinono.dgbluancher.utils.Utils;

import java.util.Collections;
import java.util.List;

/**
 * 卸载和清除数据Activity
 */
public class UninstallClearActivity extends Activity {
	private TextView un_appName;
	private ImageView un_icon;
	private TextView un_uninstall;
	private TextView un_clear;
	private String packageName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_uninstall);
		// Expects the launching intent to carry the package name as the "app" string extra.
		packageName = this.getIntent().getExtras().getString("app");
		App mApp = loadApplications(packageName);
		
		// Must run before the views are filled and before checkPackage, which hides un_uninstall.
		initView();
		un_appName.setText(mApp.getAppName());
		un_icon.setImageBitmap(Utils.drawableToBitmap(mApp.getIcon()));
		//绑定焦点改变的watcher
		un_uninstall.setOnFocusChangeListener(new MyFocusListener());
		un_clear.setOnFocusChangeListener(new MyFocusListener());
		
		checkPackage(packageName);
	}
	
	public void checkPackage (String packageName){
		PackageInfo mPackageInfo = null;
		try {
			mPackageInfo = this.getPackageManager().getPackageInfo( packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        // Tests the FLAG_SYSTEM bit. If the package is not found, mPackageInfo stays null and the
        // uninstall button remains visible.
        if (mPackageInfo != null && (mPackageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
        	un_uninstall.setVisibility(View.GONE);
        }
	}
	/**
	 * 卸载或者清除数据的点击事件
	 * @param view
	 */
	public void unClick(View view){
		
		switch (view.getId()) {
		case R.id.un_uninstall:
			
				// Only starts the system uninstall screen; the activity finishes right after
				// without waiting for the result.
				unInstall(packageName);	
			break;
		case R.id.un_clear:
			// The shell call is made only for an installed package, but the toast appears either
			// way.
			String installedName = installedPackageName(packageName);
			if (installedName != null) {
				Utils.execShell(installedName);
			}
			Toast.makeText(this, getResources().getString(R.string.clean_toast), Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		// Reached for every view id, including ones that match no case.
		this.finish();
	}
	
	
	
	/**
	 * 返回系统中已安装应用的包名，未安装时返回null
	 */
	private String installedPackageName(String name) {
		if (name == null) {
			return null;
		}
		try {
			// When the package exists this returns its own package name; a missing package gives
			// null through the catch.
			return this.getPackageManager().getPackageInfo(name, 0).packageName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 卸载应用程序
	 * @param packageName
	 */
	private void unInstall(String packageName){
		Intent intent = new Intent();     
        // ACTION_DELETE takes the target as a "package:" URI, for example
        // "package:com.example.app".
        Uri uri = Uri.parse("package:"+packageName);    
        intent.setAction(Intent.ACTION_DELETE);    
        intent.setData(uri);   

		this.startActivity(intent);
	}
	private void initView() {
		un_appName = findViewById(R.id.un_name);
		un_icon = findViewById(R.id.un_icon);
		un_uninstall = findViewById(R.id.un_uninstall);
		un_clear = findViewById(R.id.un_clear);
	}
	
	/*
	 * 在带启动入口的应用中查找第一个包名匹配的应用，生成对应的App
	 */
	private App loadApplications(String pn) {
		// Stays with no fields set when no launcher activity belongs to pn.
		App mApp = new App();
		PackageManager mPackageManager = this.getPackageManager();
		Intent mIntent = new Intent(Intent.ACTION_MAIN, null);
		mIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		List<ResolveInfo> mListResolveInfo = mPackageManager.queryIntentActivities(mIntent, 0);
		Collections.sort(mListResolveInfo,
				new ResolveInfo.DisplayNameComparator(mPackageManager));

		if (mListResolveInfo != null) {

			for (ResolveInfo mResolveInfo : mListResolveInfo) {
				
				Drawable mDrawable = mResolveInfo.loadIcon(mPackageManager);
				String className = mResolveInfo.activityInfo.name;
				String pkgName = mResolveInfo.activityInfo.applicationInfo.packageName;
				String appName = (String) mResolveInfo.loadLabel(mPackageManager);
				// Because the list is sorted by display name, the first matching launcher activity
				// in name order is used and the loop stops there.
				if(pn.equals(pkgName)){
					mApp.setIcon(mDrawable);
					mApp.setAppName(appName);
					Intent intent = new Intent();
					intent.setComponent(new ComponentName(pkgName, className));
					mApp.setIntent(intent);
					mApp.setPackageName(mResolveInfo.activityInfo.applicationInfo.packageName);
					break;
				}
			}
		}
		return mApp;
	}

	
	/**
	 * 焦点变化监听器,修改卸载和清空这两个TextView的背景和字体颜色
	 */
	private class MyFocusListener implements OnFocusChangeListener{


		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			switch (v.getId()) {
			case R.id.un_uninstall:

					// Focused: highlighted background with white text. Unfocused: normal
					// background with the un_texttitle colour.
					if(hasFocus){
						un_uninstall.setBackground(getResources().getDrawable(R.drawable.lv_text_bgfous));
						un_uninstall.setTextColor(Color.WHITE);
					}else{
						un_uninstall.setBackground(getResources().getDrawable(R.drawable.lv_text_bg));
						un_uninstall.setTextColor(getResources().getColor(R.color.un_texttitle));
					}
				
				break;
			case R.id.un_clear:
				if(hasFocus){
					un_clear.setBackground(getResources().getDrawable(R.drawable.lv_text_bgfous));
					un_clear.setTextColor(Color.WHITE);
				}else{
					un_clear.setBackground(getResources().getDrawable(R.drawable.lv_text_bg));
					un_clear.setTextColor(getResources().getColor(R.color.un_texttitle));
				}
				break;
			default:
				break;
			}
		}
		
	}
	

}
