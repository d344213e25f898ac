/*
 * Shows the apps found through launcher and leanback-launcher activities in a grid so the user can
 * pick one for a desktop shortcut slot. The slot comes from the "apponclick" extra. Clicking an
 * item maps that slot to a key and rewrites the key's line in shortcut.cfg with the chosen package
 * name, then finishes. The highlight is driven by the shared fields selected, last and isSelect.
 * The item-selected and focus listeners, a delayed handler message and the adapter's getView all
 * read or write these fields.
 */
package com.brinono.dgbluancher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinono.dgbluancher.Movingframe.ScaleAnimEffect;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

@SuppressLint("NewApi")
public class ReplaceActivity extends Activity {
	private int currentPosition = 0;
	private GridView gv;
	private Context context = ReplaceActivity.this;
	private List<App> allApps = null;
	private String value = "";
	private String packName = "";
	ReAppBaseAdapter appBaseAdapter = null;
	/**
	 * Position drawn with the focused background and enlarged; -1 means no item is highlighted.
	 */
	int selected = -1;
	/**
	 * Position that just lost the highlight, so getView shrinks it back; -1 when there is none.
	 */
	int last = -1;
	/**
	 * Set when an item-selected event arrives, so the delayed handler can tell that a selection
	 * already happened after focus was gained.
	 */
	boolean isSelect = false;
	ScaleAnimEffect animEffect = new ScaleAnimEffect();
	LayoutInflater mInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.gv_repalce);
		// 得到传过来的值
		value = (this.getIntent().getStringExtra("apponclick"));
		allApps = loadApplications();
		mInflater = LayoutInflater.from(this);
		gv = findViewById(R.id.gv_re_shortcut);
		appBaseAdapter = new ReAppBaseAdapter(this);
		gv.setSelector(R.color.app_gradview_bg);
		gv.setAdapter(appBaseAdapter);
		//选定对应桌面的app之后，就把背景加上属性
		gv.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				currentPosition = position;
				isSelect = true;
				// The previous selection becomes last before selected is overwritten, so one
				// redraw both shrinks the old item and grows the new one.
				last = selected;
				selected = position;
				appBaseAdapter.notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		gv.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Waits 50 ms on a background thread before posting to the handler, which
					// gives onItemSelected a chance to run first and set isSelect.
					new Thread(run).start();
				} else {
					// On focus loss the highlighted item moves to last and selected is cleared, so
					// the next redraw animates it back to normal size.
					last = selected;
					selected = -1;
					appBaseAdapter.notifyDataSetChanged();
					isSelect = false;
				}
			}
		});
		//点击应用后替换桌面对应位置的快捷方式
		gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				//记录所选应用的包名，并写入对应的快捷方式位置
				packName = allApps.get(position).getPackageName();
				// Slot names map to file keys by dropping the "b". For example, "tbapp3" writes
				// the "tapp3" line.
				if ("vbapp1".equals(value)) {
					saveShortcut("vapp1", packName);
				} else if ("vbapp2".equals(value)) {
					saveShortcut("vapp2", packName);
				} else if ("vbapp3".equals(value)) {
					saveShortcut("vapp3", packName);
				} else if ("vbapp4".equals(value)) {
					saveShortcut("vapp4", packName);
				} else if ("vbapp5".equals(value)) {
					saveShortcut("vapp5", packName);
				} else if ("vbapp6".equals(value)) {
					saveShortcut("vapp6", packName);
				} else if ("vbapp7".equals(value)) {
					saveShortcut("vapp7", packName);
				} else if ("tbapp1".equals(value)) {
					saveShortcut("tapp1", packName);
				} else if ("tbapp2".equals(value)) {
					saveShortcut("tapp2", packName);
				} else if ("tbapp3".equals(value)) {
					saveShortcut("tapp3", packName);
				} else if ("tbapp4".equals(value)) {
					saveShortcut("tapp4", packName);
				} else if ("tbapp5".equals(value)) {
					saveShortcut("tapp5", packName);
				} else if ("tbapp6".equals(value)) {
					saveShortcut("tapp6", packName);
				}
				// Runs for every click, including when value matches no slot.
				ReplaceActivity.this.finish();
			}

		});
	}

	/*
	 * 线程睡眠50毫秒之后发送消息
	 */
	Runnable run = new Runnable() {

		@Override
		public void run() {
			try {
				// The Handler below was built on the UI thread, so the message is handled there
				// and the adapter can be refreshed safely from this background thread.
				Thread.sleep(50);
				handler.sendEmptyMessage(0);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	};

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// If a selection already arrived, only the flag is reset. Otherwise the old highlight
			// is restored. For example, focus left at item 4 so last=4 and selected=-1; on return
			// selected becomes 4 and last -1. With no earlier highlight, item 0 is chosen.
			if (isSelect)
				isSelect = false;
			else {
				if (last == -1)
					selected = 0;
				else
					selected = last;
				last = -1;
				appBaseAdapter.notifyDataSetChanged();
			}
		}
	};

	/*
	 * 将所选应用的包名写入配置文件中对应快捷方式的那一行
	 */
	public void saveShortcut(String slotKey, String pkgName) {
		// Fixed path inside this package's private data directory.
		File mFile = new File("/data/data/com.brinono.dgbluancher/shortcut.cfg");
		if (!mFile.exists())
		{
			try
			{
				mFile.createNewFile();
			}
			catch (Exception e)
			{
				Log.e("ReplaceActivity", e.getMessage().toString());
			}
		}
		BufferedReader mIn = null;
		BufferedWriter mOut = null;
		try
		{
			List<String> lines = new ArrayList<String>();
			// Read
			mIn = new BufferedReader(new FileReader(mFile));
			String line = null;
			while ((line = mIn.readLine()) != null)
			{
				lines.add(line);
			}
			// A new or empty file is seeded with the thirteen slot lines, each "key:" with an
			// empty package.
			if (0 == lines.size())
			{
				lines.add("vapp1:");
				lines.add("vapp2:");
				lines.add("vapp3:");
				lines.add("vapp4:");
				lines.add("vapp5:");
				lines.add("vapp6:");
				lines.add("vapp7:");
				lines.add("tapp1:");
				lines.add("tapp2:");
				lines.add("tapp3:");
				lines.add("tapp4:");
				lines.add("tapp5:");
				lines.add("tapp6:");
			}
			// Write
			mOut = new BufferedWriter(new FileWriter(mFile));
			for (int i = 0; i < lines.size(); i++)
			{
				// Each line starting with slotKey is replaced and the others are copied unchanged.
				// For example, slotKey "tapp2" and pkgName "com.example.tv" give
				// "tapp2:com.example.tv". If no line matches, the file is rewritten unchanged.
				if (lines.get(i).startsWith(slotKey))
				{
					String value = slotKey + ":" + pkgName;
					mOut.write(value);
				}
				else
					mOut.write(lines.get(i));
				mOut.newLine();
			}
			mOut.flush();
			mOut.close();
		}
		catch (Exception err)
		{
			Log.d("ReplaceActivity", " " + err);
		}
		finally
		{
			// Both streams are closed here on every path; close errors are ignored.
			if (null != mIn)
			{
				try
				{
					mIn.close();
				}
				catch (IOException e)
				{}
			}
			if (null != mOut)
			{
				try
				{
					mOut.close();
				}
				catch (IOException e)
				{}
			}
		}
	}

	/**
	 * 控件获取焦点时的动画效果
	 * 
	 * @param mFocusView
	 *            获取焦点的view
	 */
	private void showOnFocusAnimation(View mFocusView) {

		/** 设置控件获取焦点后放大 */
		mFocusView.bringToFront();
		// Scales both axes from 1.0 to 1.1 over 200. bringToFront lets the enlarged item draw over
		// its neighbours. The shared animEffect must be configured before createAnimation is
		// called.
		animEffect.setAttributes(1.0f, 1.1f, 1.0f, 1.1f, 200);
		mFocusView.startAnimation(animEffect.createAnimation());
	}

	/**
	 * 设置控件失去焦点时的动画效果
	 */
	private void showLoseFocusAnimation(View mFocusView) {
		// Reverses the focus scale, from 1.1 back to 1.0, using the same shared effect object.
		animEffect.setAttributes(1.1f, 1.0f, 1.1f, 1.0f, 200);
		mFocusView.startAnimation(animEffect.createAnimation());
	}

	/*
	 * 通过PackageManager获取所有带启动入口的应用，按名称排序后生成App列表
	 */
	private List<App> loadApplications() {
		List<App> apps = new ArrayList<App>();
		PackageManager manager = getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		Intent mainIntent1 = new Intent(Intent.ACTION_MAIN, null);
		// Two queries are made: phone launcher activities and TV leanback activities. Each result
		// list is sorted by display name.
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		mainIntent1.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
		List<ResolveInfo> allapp1 = manager.queryIntentActivities(mainIntent, 0);
		Collections.sort(allapp1,
				new ResolveInfo.DisplayNameComparator(manager));

		List<ResolveInfo> allappTV = manager.queryIntentActivities(mainIntent1,
				0);
		Collections.sort(allappTV,
				new ResolveInfo.DisplayNameComparator(manager));

		if (allapp1 != null) {
			// Every launcher activity is added, each with an explicit component intent, so a
			// package with several launcher activities appears more than once.
			for (ResolveInfo mresinfo : allapp1) {
				App app = new App();
				Drawable icon = mresinfo.loadIcon(manager);
				String className = mresinfo.activityInfo.name;
				String pkgName = mresinfo.activityInfo.applicationInfo.packageName;
				String appName = (String) mresinfo.loadLabel(manager);
				app.setIcon(icon);
				app.setAppName(appName);
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(pkgName, className));
				app.setIntent(intent);
				app.setPackageName(mresinfo.activityInfo.applicationInfo.packageName);
				apps.add(app);
			}
		}
		if (allappTV != null) {

			for (ResolveInfo mresinfo : allappTV) {
				App app = new App();
				Drawable icon = mresinfo.loadIcon(manager);
				String className = mresinfo.activityInfo.name;
				String pkgName = mresinfo.activityInfo.applicationInfo.packageName;
				String appName = (String) mresinfo.loadLabel(manager);
				boolean listed = false;
				for (App other : apps) {
					// The OR scans the whole list rather than stopping at the first match. A
					// leanback entry is skipped if its package is already present, so TV-only apps
					// end up after the others, sorted among themselves.
					listed |= pkgName.equals(other.getPackageName());
				}
				if (!listed) {
					app.setIcon(icon);
					app.setAppName(appName);
					Intent intent = new Intent();
					intent.setComponent(new ComponentName(pkgName, className));
					app.setIntent(intent);
					app.setPackageName(pkgName);
					apps.add(app);
				}
			}
		}
		return apps;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		String action = intent.getAction();
		if (!Intent.ACTION_MAIN.equals(action)) {
			// Ignore non-launcher intent
			return;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	class ReAppBaseAdapter extends BaseAdapter {

		private Context context;

		public ReAppBaseAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return allApps.size();
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder mViewHolder;
			// Recycled views reuse the ViewHolder stored in their tag, so the findViewById lookups
			// run only once per inflated view.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.gv_reitem, null);
				mViewHolder = new ViewHolder(convertView);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			App mapp = allApps.get(position);
			mViewHolder.gv_img.setImageDrawable(mapp.getIcon());
			mViewHolder.gv_title.setText(mapp.getAppName());
			// The selected item gets the focused background and grows. The last item gets the
			// normal background and shrinks. Any other item, such as a recycled view that was
			// highlighted, gets the normal background and size.
			if (selected == position) {
				mViewHolder.gv_rl.setBackgroundResource(R.drawable.item_reappfous2);
				mViewHolder.gv_textbg.setBackgroundResource(R.drawable.gv_text_bgfous2);
				showOnFocusAnimation(convertView);
			}
			if (last == position) {
				mViewHolder.gv_rl.setBackgroundResource(R.drawable.item_reapp);
				mViewHolder.gv_textbg.setBackgroundResource(R.drawable.gv_text_bg);
				showLoseFocusAnimation(convertView);
			}
			if (selected != position && last != position) {
				mViewHolder.gv_rl.setBackgroundResource(R.drawable.item_reapp);
				mViewHolder.gv_textbg.setBackgroundResource(R.drawable.gv_text_bg);
				convertView.clearAnimation();
			}
			return convertView;
		}

		class ViewHolder {
			RelativeLayout gv_rl;
			RelativeLayout gv_textbg;
			ImageView gv_img;
			TextView gv_title;

			public ViewHolder(View view){
				gv_rl = view.findViewById(R.id.gv_reitem);
				gv_textbg = view.findViewById(R.id.gv_textbg);
				gv_img = view.findViewById(R.id.gv_img);
				gv_title = view.findViewById(R.id.gv_title);
			}
		}
	}

}
