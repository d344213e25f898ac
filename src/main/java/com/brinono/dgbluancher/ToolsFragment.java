/*
 * Shows six app shortcut tiles and keeps them in step with a small text config and the installed
 * packages. On each resume, and whenever a package is added or removed, loadApplications reads
 * shortcut.cfg, restoring it from the raw default_shortcut resource when it is missing or empty.
 * It then resolves the first package named for each tile to its launcher or leanback activity, and
 * paints that app's icon and label or an add placeholder. Clicking a filled tile starts the
 * resolved activity; clicking an empty tile, long-pressing any tile, or pressing menu opens
 * ReplaceActivity with a tbappN extra naming the tile. Focus changes scale and recolor a tile and
 * record which tile was last focused.
 */
package com.brinono.dgbluancher;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinono.dgbluancher.Movingframe.ScaleAnimEffect;
import com.brinono.dgbluancher.utils.Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The fragment is itself the click and key listener, so one instance serves all six tiles; focus
 * and long-click handling use the inner classes below.
 */
public class ToolsFragment extends Fragment implements View.OnClickListener,
		View.OnKeyListener {
	private View view;
	private ImageView right;
	private BroadcastReceiver appReceiver;
	private Handler mHandler;
	private ScaleAnimEffect animEffect;
	/**
	 * The three arrays are parallel: index i holds the layout, icon and label of tile i+1, looked
	 * up from ids RV_TOOL(i+1), tool_icon(i+1) and tool_text(i+1).
	 */
	private RelativeLayout[] RLtools = new RelativeLayout[6];
	private ImageView[] ImageViewcount = new ImageView[6];
	private TextView[] Textview = new TextView[6];
	private RelativeLayout rootView;
	private int lastFocusedTile = 0;
	/**
	 * Resolved apps per tile, rebuilt by loadApplications. Only element 0 is shown or launched,
	 * and an empty list means the tile shows the add placeholder and a click opens
	 * ReplaceActivity.
	 */
	List<VideoApp> TAPP1list;
	List<VideoApp> TAPP2list;
	List<VideoApp> TAPP3list;
	List<VideoApp> TAPP4list;
	List<VideoApp> TAPP5list;
	List<VideoApp> TAPP6list;

	/**
	 * Semicolon-separated fields from the tappN lines of shortcut.cfg, of which only index 0, a
	 * package name, is used. They are not reset between loads, so a tappN line absent from the
	 * file keeps the array from the previous load, or null before any load.
	 */
	private String[] TAPP1Shortcut;
	private String[] TAPP2Shortcut;
	private String[] TAPP3Shortcut;
	private String[] TAPP4Shortcut;
	private String[] TAPP5Shortcut;
	private String[] TAPP6Shortcut;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.tools_fragment, container, false);
		right = view.findViewById(R.id.right);
		RLtools[0] = view.findViewById(R.id.RV_TOOL1);
		RLtools[1] = view.findViewById(R.id.RV_TOOL2);
		// Pressing left on tile 2 moves focus to the view with id left, which this fragment does
		// not look up itself.
		RLtools[1].setNextFocusLeftId(R.id.left);
		RLtools[2] = view.findViewById(R.id.RV_TOOL3);
		RLtools[3] = view.findViewById(R.id.RV_TOOL4);
		// Tiles 4 to 6 name themselves as their own down neighbour, so pressing down on them keeps
		// focus where it is.
		RLtools[3].setNextFocusDownId(R.id.RV_TOOL4);
		RLtools[4] = view.findViewById(R.id.RV_TOOL5);
		RLtools[4].setNextFocusDownId(R.id.RV_TOOL5);
		RLtools[5] = view.findViewById(R.id.RV_TOOL6);
		RLtools[5].setNextFocusDownId(R.id.RV_TOOL6);
		ImageViewcount[0] = view.findViewById(R.id.tool_icon1);
		ImageViewcount[1] = view.findViewById(R.id.tool_icon2);
		ImageViewcount[2] = view.findViewById(R.id.tool_icon3);
		ImageViewcount[3] = view.findViewById(R.id.tool_icon4);
		ImageViewcount[4] = view.findViewById(R.id.tool_icon5);
		ImageViewcount[5] = view.findViewById(R.id.tool_icon6);
		Textview[0] = view.findViewById(R.id.tool_text1);
		Textview[1] = view.findViewById(R.id.tool_text2);
		Textview[2] = view.findViewById(R.id.tool_text3);
		Textview[3] = view.findViewById(R.id.tool_text4);
		Textview[4] = view.findViewById(R.id.tool_text5);
		Textview[5] = view.findViewById(R.id.tool_text6);
		this.rootView = view.findViewById(R.id.RootViewtools);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// animEffect must exist before bindListener attaches the focus listener, because every
		// focus change starts an animation through it.
		animEffect = new ScaleAnimEffect();
		bindListener();
		listenAppInstallOrUninstall();

	}

	/*******************************************************************************
	 * 开始监听app安装或者卸载
	 ******************************************************************************/
	private void listenAppInstallOrUninstall() {
		// The receiver only posts message 1; this handler, bound to the looper of the thread
		// running onActivityCreated, then calls loadApplications, so the tile views are updated
		// there. Other message codes are ignored.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					Log.e("mylog",
							"handleMessage: ----------------------------------");
					loadApplications();
				}
			}
		};
		appReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only added and removed packages trigger a reload. Replaced-package and
				// media-mounted broadcasts also match the filter but fall through both branches
				// with no effect.
				if (TextUtils.equals(intent.getAction(),
						Intent.ACTION_PACKAGE_ADDED)) {
					Log.d("mylog",
							"onReceive: ----------------------------------add");
					mHandler.sendEmptyMessage(1);
				} else if (TextUtils.equals(intent.getAction(),
						Intent.ACTION_PACKAGE_REMOVED)) {
					Log.d("mylog",
							"onReceive:\t ------------------------------------------remove");
					mHandler.sendEmptyMessage(1);
				}
			}
		};
		registerAppListener();
	}

	private void registerAppListener() {
		IntentFilter intentFilter = new IntentFilter(
				Intent.ACTION_MEDIA_MOUNTED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// The package broadcasts carry a package: URI as their data, so the filter needs this
		// scheme for them to match.
		intentFilter.addDataScheme("package");
		// Registered on the activity and unregistered in onDestroy, so the receiver stays active
		// from onActivityCreated until the fragment is destroyed.
		getActivity().registerReceiver(appReceiver, intentFilter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reads the config and the installed apps each time the fragment resumes, so the tiles
		// reflect any change made while it was in the background.
		loadApplications();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(appReceiver);
	}

	/*******************************************************************************
	 * 加载各个快捷方式对应的应用并刷新显示
	 ******************************************************************************/
	private void loadApplications() {
		TAPP1list = new ArrayList<VideoApp>();
		TAPP2list = new ArrayList<VideoApp>();
		TAPP3list = new ArrayList<VideoApp>();
		TAPP4list = new ArrayList<VideoApp>();
		TAPP5list = new ArrayList<VideoApp>();
		TAPP6list = new ArrayList<VideoApp>();
		// Must run before the six loadShortcutList calls, because it fills the TAPPnShortcut
		// arrays they read.
		loadCustomApps("/data/data/com.brinono.dgbluancher/shortcut.cfg");
		TAPP1list = loadShortcutList(TAPP1Shortcut);
		TAPP2list = loadShortcutList(TAPP2Shortcut);
		TAPP3list = loadShortcutList(TAPP3Shortcut);
		TAPP4list = loadShortcutList(TAPP4Shortcut);
		TAPP5list = loadShortcutList(TAPP5Shortcut);
		TAPP6list = loadShortcutList(TAPP6Shortcut);
		// Each tile block shows the first resolved app or, when nothing resolves, the add drawable
		// with the video_add text. Only in tile 1 does a matched package change the label, to the
		// video_text1 string instead of the app's own label; in the other blocks both branches set
		// the same icon and label.
		if (!isEmptyList(TAPP1list)) {
			if (("org.xbmc.kodi1").equals(TAPP1list.get(0).getPackageName())) {
				ImageViewcount[0]
						.setImageDrawable(TAPP1list.get(0).getIcon());
				Textview[0].setText(getResources().getString(
						R.string.video_text1));
			} else {
				ImageViewcount[0]
						.setImageDrawable(TAPP1list.get(0).getIcon());
				Textview[0].setText(TAPP1list.get(0).getAppName());
			}
		} else {
			
			ImageViewcount[0].setImageDrawable(getResources().getDrawable(
					R.drawable.add));
			Textview[0].setText(getResources().getString(R.string.video_add));
		}
		if (!isEmptyList(TAPP2list)) {
			if (("com.android.vending1").equals(TAPP2list.get(0)
					.getPackageName())) {
				ImageViewcount[1]
						.setImageDrawable(TAPP2list.get(0).getIcon());
				Textview[1].setText(TAPP2list.get(0).getAppName());
			} else {
				ImageViewcount[1]
						.setImageDrawable(TAPP2list.get(0).getIcon());
				Textview[1].setText(TAPP2list.get(0).getAppName());
			}
		} else {
			ImageViewcount[1].setImageDrawable(getResources().getDrawable(
					R.drawable.add));
			Textview[1].setText(getResources().getString(R.string.video_add));
		}
		if (!isEmptyList(TAPP3list)) {
			if (("com.netflix.mediaclient1").equals(TAPP3list.get(0)
					.getPackageName())) {
				ImageViewcount[2]
						.setImageDrawable(TAPP3list.get(0).getIcon());
				Textview[2].setText(TAPP3list.get(0).getAppName());
			} else {
				ImageViewcount[2]
						.setImageDrawable(TAPP3list.get(0).getIcon());
				Textview[2].setText(TAPP3list.get(0).getAppName());
			}
		} else {
			ImageViewcount[2].setImageDrawable(getResources().getDrawable(
					R.drawable.add));
			Textview[2].setText(getResources().getString(R.string.video_add));
		}
		if (!isEmptyList(TAPP4list)) {
			if (("com.android.tv.settings").equals(TAPP4list.get(0)
					.getPackageName())) {
				ImageViewcount[3]
						.setImageDrawable(TAPP4list.get(0).getIcon());
				Textview[3].setText(TAPP4list.get(0).getAppName());
			} else {
				ImageViewcount[3]
						.setImageDrawable(TAPP4list.get(0).getIcon());
				Textview[3].setText(TAPP4list.get(0).getAppName());
			}
		} else {
			ImageViewcount[3].setImageDrawable(getResources().getDrawable(
					R.drawable.add));
			Textview[3].setText(getResources().getString(R.string.video_add));
		}
		if (!isEmptyList(TAPP5list)) {
			if (("com.netflix.mediaclient").equals(TAPP5list.get(0)
					.getPackageName())) {
				ImageViewcount[4]
						.setImageDrawable(TAPP5list.get(0).getIcon());
				Textview[4].setText(TAPP5list.get(0).getAppName());
			} else {
				ImageViewcount[4]
						.setImageDrawable(TAPP5list.get(0).getIcon());
				Textview[4].setText(TAPP5list.get(0).getAppName());
			}
		} else {
			ImageViewcount[4].setImageDrawable(getResources().getDrawable(
					R.drawable.add));
			Textview[4].setText(getResources().getString(R.string.video_add));
		}
		if (!isEmptyList(TAPP6list)) {
			if (("com.google.android.youtube.tv").equals(TAPP6list.get(0)
					.getPackageName())) {
				ImageViewcount[5]
						.setImageDrawable(TAPP6list.get(0).getIcon());
				Textview[5].setText(TAPP6list.get(0).getAppName());
			} else {
				ImageViewcount[5]
						.setImageDrawable(TAPP6list.get(0).getIcon());
				Textview[5].setText(TAPP6list.get(0).getAppName());
			}
		} else {
			ImageViewcount[5].setImageDrawable(getResources().getDrawable(
					R.drawable.add));
			Textview[5].setText(getResources().getString(R.string.video_add));
		}
	}

	/*******************************************************************************
	 * 读取快捷方式配置
	 ******************************************************************************/
	private void loadCustomApps(String path) {
		File mFile = new File(path);
		// A missing config is first created from default_shortcut, so the parsing below normally
		// finds a filled file.
		if (mFile.exists() == false) {
			getShortcutFromDefault(R.raw.default_shortcut,
					"/data/data/com.brinono.dgbluancher/shortcut.cfg");
			mFile = new File(path);
		} else {
			BufferedReader reader;
			try {
				reader = new BufferedReader(new FileReader(mFile));
				// Reading a single character tests for an empty file, and an empty config is
				// overwritten with the defaults. Read errors are ignored and the file is then used
				// as it is.
				if (reader.read() == -1) {
					getShortcutFromDefault(R.raw.default_shortcut,
							"/data/data/com.brinono.dgbluancher/shortcut.cfg");
				}
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
			}
		}
		BufferedReader br = null;
		try {
			// Files of 10 bytes or fewer count as unusable: the defaults are parsed straight from
			// the raw resource and are also written back to the file. File.length() returns 0 for
			// a missing file, so a copy that failed to create it still yields the default
			// shortcuts for this load.
			if (mFile.length() > 10) {
				br = new BufferedReader(new FileReader(mFile));
			} else {
				br = new BufferedReader(new InputStreamReader(getResources()
						.openRawResource(R.raw.default_shortcut)));
				getShortcutFromDefault(R.raw.default_shortcut,
						"/data/data/com.brinono.dgbluancher/shortcut.cfg");
			}
			String line = null;
			// Each line of the form tappN:pkg;... sets that tile's array, so
			// tapp4:com.android.tv.settings;x gives [com.android.tv.settings, x]. Lines with other
			// prefixes are skipped, and a later line for the same tile overrides an earlier one.
			// replaceAll removes every occurrence of the prefix in the line, not only the leading
			// one.
			while ((line = br.readLine()) != null) {
				if (line.startsWith("tapp1:")) {
					TAPP1Shortcut = line.replaceAll("tapp1:", "").split(";");
				} else if (line.startsWith("tapp2:")) {
					TAPP2Shortcut = line.replaceAll("tapp2:", "").split(";");
				} else if (line.startsWith("tapp3:")) {
					TAPP3Shortcut = line.replaceAll("tapp3:", "").split(";");
				} else if (line.startsWith("tapp4:")) {
					TAPP4Shortcut = line.replaceAll("tapp4:", "").split(";");
				} else if (line.startsWith("tapp5:")) {
					TAPP5Shortcut = line.replaceAll("tapp5:", "").split(";");
				} else if (line.startsWith("tapp6:")) {
					TAPP6Shortcut = line.replaceAll("tapp6:", "").split(";");
				}

			}

		} catch (Exception e) {
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
		}

	}

	/*******************************************************************************
	 * 获取默认配置
	 ******************************************************************************/
	public void getShortcutFromDefault(int srcResId, String desPath) {
		// Overwrites desPath with the lines of raw resource srcResId. Each line is written followed
		// by a platform newline. Errors are swallowed, so a failed copy leaves desPath as it was
		// or partly written.
		File desFile = new File(desPath);
		if (desFile.exists() == false) {
			try {
				desFile.createNewFile();
			} catch (Exception e) {
			}
		}
		BufferedReader br = null;
		BufferedWriter bw = null;
		try {
			br = new BufferedReader(new InputStreamReader(getResources()
					.openRawResource(srcResId)));
			// The whole resource is read into memory before the writer opens, because opening
			// FileWriter truncates desFile; a failure while reading therefore leaves the old file
			// untouched.
			List<String> list = new ArrayList<String>();
			String line = null;
			while ((line = br.readLine()) != null) {
				list.add(line);
			}
			bw = new BufferedWriter(new FileWriter(desFile));
			for (int i = 0; i < list.size(); i++) {
				bw.write(list.get(i));
				bw.newLine();
			}
			bw.flush();
			// Closed here and again in finally; closing a BufferedWriter that is already closed
			// has no effect.
			bw.close();
		} catch (Exception e) {
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
			if (bw != null) {
				try {
					bw.close();
				} catch (IOException e) {
				}
			}
		}
	}

	// check if menu has no app
	private boolean isEmptyList(List<VideoApp> list) {
		return list.size() == 0;
	}

	/*******************************************************************************
	 * 加载应用
	 ******************************************************************************/
	private List<VideoApp> loadShortcutList(String[] list_custom_apps) {
		// Resolves a tile's package name, element 0 of the config array, to its launchable
		// activities. A null array, left by a missing tappN line, gives an empty list.
		List<VideoApp> list = new ArrayList<VideoApp>();
		PackageManager manager = getActivity().getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		Intent mainIntent1 = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		mainIntent1.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);

		// Two queries cover both standard launcher and TV leanback launcher entry points, each
		// sorted by display label, which fixes the order when a package has several matching
		// activities.
		final List<ResolveInfo> apps = manager.queryIntentActivities(
				mainIntent, 0);
		Collections
				.sort(apps, new ResolveInfo.DisplayNameComparator(manager));
		final List<ResolveInfo> apps1 = manager.queryIntentActivities(
				mainIntent1, 0);
		Collections.sort(apps1,
				new ResolveInfo.DisplayNameComparator(manager));
		if (list_custom_apps != null) {
			if (apps != null) {
				// Launcher matches are appended before leanback matches, so element 0, the one the
				// tile shows and launches, is a launcher activity whenever the package has one. An
				// activity listed under both categories is added twice.
				for (ResolveInfo info : apps) {
					VideoApp app = new VideoApp();
					Drawable icon = info.loadIcon(manager);
					String activityName = info.activityInfo.name;
					String pkgName = info.activityInfo.applicationInfo.packageName;
					String appName = (String) info.loadLabel(manager);
					if (pkgName.equals(list_custom_apps[0])) {
						app.setIcon(icon);
						app.setAppName(appName);
						// An explicit component makes the click handler start exactly this
						// activity rather than resolving the intent again.
						Intent launchIntent = new Intent();
						launchIntent.setComponent(new ComponentName(
								pkgName, activityName));
						app.setIntent(launchIntent);
						app.setPackageName(info.activityInfo.applicationInfo.packageName);
						list.add(app);
					}
				}
			}
			if (apps1 != null) {
				for (ResolveInfo info : apps1) {
					VideoApp app = new VideoApp();
					Drawable icon = info.loadIcon(manager);
					String activityName = info.activityInfo.name;
					String pkgName = info.activityInfo.applicationInfo.packageName;
					String appName = (String) info.loadLabel(manager);
					if (pkgName.equals(list_custom_apps[0])) {
						app.setIcon(icon);
						app.setAppName(appName);
						Intent launchIntent = new Intent();
						launchIntent.setComponent(new ComponentName(
								pkgName, activityName));
						app.setIntent(launchIntent);
						app.setPackageName(info.activityInfo.applicationInfo.packageName);
						list.add(app);
					}
				}
			}

		}
		return list;

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the inflated view from its current parent when the fragment's view is torn
		// down, since the field still references it.
		if (view != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	private void bindListener() {
		// A single focus listener serves all six tiles and tells them apart by view id. Each tile
		// also gets this fragment as click and key listener, and a long-click listener instance of
		// its own.
		MyFocusListener focusListener = new MyFocusListener();
		for (int i = 0; i < RLtools.length; i++) {
			RLtools[i].setOnFocusChangeListener(focusListener);
		}
		for (int i = 0; i < RLtools.length; i++) {
			RLtools[i].setOnClickListener(this);
		}
		for (int i = 0; i < RLtools.length; i++) {
			RLtools[i].setOnKeyListener(this);
		}
		for (int i = 0; i < RLtools.length; i++) {
			RLtools[i].setOnLongClickListener(new MyLongClickListener());
		}

	}

	/* 监听item焦点事件 */
	private class MyFocusListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// On gain, each case enlarges the tile, switches to its focused background and records
			// its number; on loss it reverses the animation and restores the normal background.
			// Tiles 1 to 3 record the number after animating and tiles 4 to 6 before, with the
			// same result.
			switch (v.getId()) {
			case R.id.RV_TOOL1:
				if (hasFocus) {
					showOnFocusAnimation(RLtools[0]);
					RLtools[0].setBackgroundResource(R.drawable.item_tools1bgfous);
					// lastFocusedTile records the last focused tile (1 to 6) for the menu key. It is not
					// cleared on focus loss, and it stays 0 until some tile has gained focus.
					lastFocusedTile = 1;
				} else {
					showLoseFocusAnimation(RLtools[0]);
					RLtools[0].setBackgroundResource(R.drawable.item_tools1bg);
				}
				break;
			case R.id.RV_TOOL2:
				if (hasFocus) {
					showOnFocusAnimation(RLtools[1]);
					RLtools[1].setBackgroundResource(R.drawable.item_tools2bgfous);
					lastFocusedTile = 2;
				} else {
					showLoseFocusAnimation(RLtools[1]);
					RLtools[1].setBackgroundResource(R.drawable.item_tools2bg);
				}
				break;
			case R.id.RV_TOOL3:
				if (hasFocus) {
					showOnFocusAnimation(RLtools[2]);
					RLtools[2].setBackgroundResource(R.drawable.item_tools3bgfous);
					lastFocusedTile = 3;
				} else {
					showLoseFocusAnimation(RLtools[2]);
					RLtools[2].setBackgroundResource(R.drawable.item_tools3bg);
				}
				break;
			case R.id.RV_TOOL4:
				if (hasFocus) {
					lastFocusedTile = 4;
					showOnFocusAnimation(RLtools[3]);
					RLtools[3].setBackgroundResource(R.drawable.item_tools4bgfous);
				} else {
					showLoseFocusAnimation(RLtools[3]);
					RLtools[3].setBackgroundResource(R.drawable.item_tools4bg);
				}
				break;
			case R.id.RV_TOOL5:
				if (hasFocus) {
					lastFocusedTile = 5;
					showOnFocusAnimation(RLtools[4]);
					RLtools[4].setBackgroundResource(R.drawable.item_tools5bgfous);
				} else {
					showLoseFocusAnimation(RLtools[4]);
					RLtools[4].setBackgroundResource(R.drawable.item_tools5bg);
				}
				break;
			case R.id.RV_TOOL6:
				if (hasFocus) {
					lastFocusedTile = 6;
					showOnFocusAnimation(RLtools[5]);
					RLtools[5].setBackgroundResource(R.drawable.item_tools6bgfous);
				} else {
					showLoseFocusAnimation(RLtools[5]);
					RLtools[5].setBackgroundResource(R.drawable.item_tools6bg);
				}
				break;

			default:
				break;
			}

		}

	}

	private class MyLongClickListener implements View.OnLongClickListener {

		@Override
		public boolean onLongClick(View v) {
			String value = "";
			// Maps the pressed tile to the tbappN value passed to ReplaceActivity in the
			// apponclick extra; the value stays empty only for an id outside the six tiles.
			switch (v.getId()) {
			case R.id.RV_TOOL1:
				value = "tbapp1";
				break;
			case R.id.RV_TOOL2:
				value = "tbapp2";
				break;
			case R.id.RV_TOOL3:
				value = "tbapp3";
				break;
			case R.id.RV_TOOL4:
				value = "tbapp4";
				break;
			case R.id.RV_TOOL5:
				value = "tbapp5";
				break;
			case R.id.RV_TOOL6:
				value = "tbapp6";
				break;
			default:
				break;
			}
			Intent intent = new Intent(getActivity(), ReplaceActivity.class);
			intent.putExtra("apponclick", value);
			Utils.startActivitySafe(getActivity(), intent);
			// overridePendingTransition has to follow the start call to replace the default
			// transition with the appshort animations.
			getActivity().overridePendingTransition(R.anim.appshort_in,
					R.anim.appshort_out);
			// Returning true consumes the long press, so no click follows it.
			return true;
		}

	}

	/* 焦点动画 */
	private void showOnFocusAnimation(View mFocusView) {
		// bringToFront raises the tile above its siblings so the enlarged tile is drawn over its
		// neighbours rather than under them.
		mFocusView.bringToFront();
		// animEffect is shared between both animations, so setAttributes reconfigures it before
		// every createAnimation. The loss animation passes the same values in reverse order, 1.1f
		// to 1.0f, so the tile ends at its resting size.
		animEffect.setAttributes(1.0f, 1.1f, 1.0f, 1.1f, 100);
		mFocusView.startAnimation(animEffect.createAnimation());

	}

	private void showLoseFocusAnimation(View mFocusView) {
		animEffect.setAttributes(1.1f, 1.0f, 1.1f, 1.0f, 100);
		mFocusView.startAnimation(animEffect.createAnimation());
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the down event is handled, so one menu press opens ReplaceActivity once rather than
		// on both down and up.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			String value = "";
			// The menu key opens ReplaceActivity for the last focused tile. It does nothing while
			// lastFocusedTile is 0.
			switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
				if (lastFocusedTile == 1) {
					value = "tbapp1";
				} else if (lastFocusedTile == 2) {
					value = "tbapp2";
				} else if (lastFocusedTile == 3) {
					value = "tbapp3";
				} else if (lastFocusedTile == 4) {
					value = "tbapp4";
				} else if (lastFocusedTile == 5) {
					value = "tbapp5";
				} else if (lastFocusedTile == 6) {
					value = "tbapp6";
				}
				if(lastFocusedTile>0){
					Intent intent = new Intent(getActivity(),
							ReplaceActivity.class);
					intent.putExtra("apponclick", value);
					Utils.startActivitySafe(getActivity(), intent);
					getActivity().overridePendingTransition(R.anim.appshort_in,
							R.anim.appshort_out);
				}

				break;
			default:
				break;
			}

		}
		// Returning false even after a menu press lets every key continue to default handling, so
		// arrow and centre keys still move focus and click tiles.
		return false;
	}

	@Override
	public void onClick(View v) {
		// Each case launches the tile's resolved app, or opens ReplaceActivity for that tile when
		// nothing resolved; the lists come from the most recent loadApplications run.
		switch (v.getId()) {

		case R.id.RV_TOOL1:
			if (isEmptyList(TAPP1list)) {
				Intent intent = new Intent(getActivity(), ReplaceActivity.class);
				intent.putExtra("apponclick", "tbapp1");
				Utils.startActivitySafe(getActivity(), intent);
				getActivity().overridePendingTransition(R.anim.appshort_in,
						R.anim.appshort_out);
			} else {
				Intent intent = TAPP1list.get(0).getIntent();
				// setFlags replaces all of the intent's flags with FLAG_ACTIVITY_NEW_TASK, so the
				// app is started in a task of its own.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Utils.startActivitySafe(getActivity(), intent);
			}
			break;
		case R.id.RV_TOOL2:
			if (isEmptyList(TAPP2list)) {
				Intent intent = new Intent(getActivity(), ReplaceActivity.class);
				intent.putExtra("apponclick", "tbapp2");
				Utils.startActivitySafe(getActivity(), intent);
				getActivity().overridePendingTransition(R.anim.appshort_in,
						R.anim.appshort_out);
			} else {
				Intent intent = TAPP2list.get(0).getIntent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Utils.startActivitySafe(getActivity(), intent);
			}
			break;
		case R.id.RV_TOOL3:
			if (isEmptyList(TAPP3list)) {
				Intent intent = new Intent(getActivity(), ReplaceActivity.class);
				intent.putExtra("apponclick", "tbapp3");
				Utils.startActivitySafe(getActivity(), intent);
				getActivity().overridePendingTransition(R.anim.appshort_in,
						R.anim.appshort_out);
			} else {
				Intent intent = TAPP3list.get(0).getIntent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Utils.startActivitySafe(getActivity(), intent);
			}
			break;
		case R.id.RV_TOOL4:
			if (isEmptyList(TAPP4list)) {
				Intent intent = new Intent(getActivity(), ReplaceActivity.class);
				intent.putExtra("apponclick", "tbapp4");
				Utils.startActivitySafe(getActivity(), intent);
				getActivity().overridePendingTransition(R.anim.appshort_in,
						R.anim.appshort_out);
			} else {
				Intent intent = TAPP4list.get(0).getIntent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Utils.startActivitySafe(getActivity(), intent);
			}
			break;
		case R.id.RV_TOOL5:
			if (isEmptyList(TAPP5list)) {
				Intent intent = new Intent(getActivity(), ReplaceActivity.class);
				intent.putExtra("apponclick", "tbapp5");
				Utils.startActivitySafe(getActivity(), intent);
				getActivity().overridePendingTransition(R.anim.appshort_in,
						R.anim.appshort_out);
			} else {
				Intent intent = TAPP5list.get(0).getIntent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Utils.startActivitySafe(getActivity(), intent);
			}
			break;
		case R.id.RV_TOOL6:
			if (isEmptyList(TAPP6list)) {
				Intent intent = new Intent(getActivity(), ReplaceActivity.class);
				intent.putExtra("apponclick", "tbapp6");
				Utils.startActivitySafe(getActivity(), intent);
				getActivity().overridePendingTransition(R.anim.appshort_in,
						R.anim.appshort_out);
			} else {
				Intent intent = TAPP6list.get(0).getIntent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Utils.startActivitySafe(getActivity(), intent);
			}
			break;

		default:
			break;
		}

	}

}
