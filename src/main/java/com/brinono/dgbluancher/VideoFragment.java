/*
 * Shows seven launcher tiles, each tied to an app picked by package name in a shortcut config file
 * kept in the app's data directory and seeded from a bundled raw resource. loadApplications reads
 * that file through loadCustomApps, turns each slot's package name into matching launchable
 * activities with loadShortcutList, and fills each tile's icon and label, or an add placeholder
 * when nothing matches. It runs on every resume, and again through a main-thread Handler whenever
 * a package add or remove broadcast arrives. Clicking a tile launches its first match, or opens
 * ReplaceActivity with the slot key when the slot is empty; a long press or MENU always opens
 * ReplaceActivity. Focus changes scale the tiles and swap their backgrounds.
 */
package com.brinono.dgbluancher;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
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
import android.view.ViewTreeObserver;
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

public class VideoFragment extends Fragment implements View.OnClickListener,
		View.OnKeyListener {
	/**
	 * Index i of RLvideo, ImageViewcount and Textview belongs to tile i+1, and all three arrays
	 * are filled in onCreateView. The VAPP lists, shortcut arrays and slot keys use the same
	 * numbering.
	 */
	private RelativeLayout[] RLvideo = new RelativeLayout[7];
	private ImageView[] ImageViewcount = new ImageView[7];
	private TextView[] Textview = new TextView[7];
	private View view;
	private ScaleAnimEffect animEffect;
	private RelativeLayout rootView;
	private BroadcastReceiver appReceiver;
	private Handler mHandler;
	/**
	 * Matches for each tile, rebuilt by every loadApplications call. Only element 0 is shown and
	 * launched. Each list is null until the first load, and isEmptyList needs a non-null list, so
	 * clicks depend on onResume having run first.
	 */
	List<VideoApp> VAPP1list;
	List<VideoApp> VAPP2list;
	List<VideoApp> VAPP3list;
	List<VideoApp> VAPP4list;
	List<VideoApp> VAPP5list;
	List<VideoApp> VAPP6list;
	List<VideoApp> VAPP7list;
	/**
	 * Values from the config line with prefix vappN:, split on ';'. Element 0 is the package name;
	 * later elements are never read. Each array stays null until such a line is parsed. A later
	 * parse that lacks the line keeps the old value, because these fields are never reset.
	 */
	private String[] VAPP1Shortcut;
	private String[] VAPP2Shortcut;
	private String[] VAPP3Shortcut;
	private String[] VAPP4Shortcut;
	private String[] VAPP5Shortcut;
	private String[] VAPP6Shortcut;
	private String[] VAPP7Shortcut;
	/**
	 * Holds 0 until some tile gains focus, and 1 to 7 after that.
	 */
	private int lastFocusedTile = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.video_fragment, container, false);

		RLvideo[0] = view.findViewById(R.id.RV_VIDEO1);
		RLvideo[1] = view.findViewById(R.id.RV_VIDEO2);
		// Moving left with the D-pad from the second tile sends focus to the view whose id is
		// left.
		RLvideo[1].setNextFocusLeftId(R.id.left);

		RLvideo[2] = view.findViewById(R.id.RV_VIDEO3);
		RLvideo[3] = view.findViewById(R.id.RV_VIDEO4);
		RLvideo[4] = view.findViewById(R.id.RV_VIDEO5);
		RLvideo[5] = view.findViewById(R.id.RV_VIDEO6);
		RLvideo[6] = view.findViewById(R.id.RV_VIDEO7);

		ImageViewcount[0] = view.findViewById(R.id.video_icon1);
		ImageViewcount[1] = view.findViewById(R.id.video_icon2);
		ImageViewcount[2] = view.findViewById(R.id.video_icon3);
		ImageViewcount[3] = view.findViewById(R.id.video_icon4);
		ImageViewcount[4] = view.findViewById(R.id.video_icon5);
		ImageViewcount[5] = view.findViewById(R.id.video_icon6);
		ImageViewcount[6] = view.findViewById(R.id.video_icon7);

		Textview[0] = view.findViewById(R.id.video_text1);
		Textview[1] = view.findViewById(R.id.video_text2);
		Textview[2] = view.findViewById(R.id.video_text3);
		Textview[3] = view.findViewById(R.id.video_text4);
		Textview[4] = view.findViewById(R.id.video_text5);
		Textview[5] = view.findViewById(R.id.video_text6);
		Textview[6] = view.findViewById(R.id.video_text7);

		rootView = view.findViewById(R.id.RootViewvideo);

		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The focus listener installed by bindListener uses animEffect, so it must exist before
		// any tile can report a focus change.
		animEffect = new ScaleAnimEffect();
		bindListener();
		setListener();
		listenAppInstallOrUninstall();
	}

	private void listenAppInstallOrUninstall() {
		// The Handler is built with no Looper argument inside onActivityCreated, so it binds to
		// that thread's looper and loadApplications runs where the tile views can be changed.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Both the add and the remove branches of the receiver send what == 1; any other
				// message is ignored.
				if (msg.what == 1) {
					Log.e("mylog", "handleMessage: ----------------------------------");
					loadApplications();
				}
			}
		};
		appReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// PACKAGE_REPLACED is in the filter, but only ADDED and REMOVED reach these
				// branches, so a replace event triggers no reload here.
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
		// Package broadcasts carry a package: URI as data. A filter that declares a scheme matches
		// only intents whose data has that scheme.
		intentFilter.addDataScheme("package");
		getActivity().registerReceiver(appReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Must get the same receiver object that registerAppListener registered in
		// onActivityCreated.
		getActivity().unregisterReceiver(appReceiver);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (view != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	/**
	 * Every animator here runs from 1 to 1 and from 0 to 0, so on each focus change the scale is
	 * set to 1 and the elevation to 0. The visible zoom comes from the view animation in
	 * MyFocusListener.
	 */
	protected void setListener() {
		ViewTreeObserver.OnGlobalFocusChangeListener focusChangeListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {

			@Override
			public void onGlobalFocusChanged(View oldFocus, View newFocus) {

				if (newFocus != null) {
					ObjectAnimator scaleX = ObjectAnimator.ofFloat(newFocus,
							"scaleX", 1f, 1f);
					ObjectAnimator scaleY = ObjectAnimator.ofFloat(newFocus,
							"scaleY", 1f, 1f);
					ObjectAnimator translationZ = ObjectAnimator.ofFloat(
							newFocus, "translationZ", 0f, 0f);
					AnimatorSet animatorSet = new AnimatorSet();
					animatorSet.play(scaleX).with(scaleY).with(translationZ);
					animatorSet.setDuration(1000).start();
					
				}

				if (oldFocus != null) {
					ObjectAnimator scaleX = ObjectAnimator.ofFloat(oldFocus,
							"scaleX", 1f, 1f);
					ObjectAnimator scaleY = ObjectAnimator.ofFloat(oldFocus,
							"scaleY", 1f, 1f);
					ObjectAnimator translationZ = ObjectAnimator.ofFloat(
							oldFocus, "translationZ", 0f, 0f);
					AnimatorSet animatorSet = new AnimatorSet();
					animatorSet.setDuration(1000);
					animatorSet.play(scaleX).with(scaleY).with(translationZ);
					animatorSet.start();
					
				}
			}
		};

		// The observer belongs to the view tree that rootView is attached to, so focus moves
		// anywhere in that tree run these animators, not only moves between tiles.
		rootView.getViewTreeObserver().addOnGlobalFocusChangeListener(
				focusChangeListener);
	}

	private void bindListener() {
		MyFocusListener focusListener = new MyFocusListener();
		for (int i = 0; i < RLvideo.length; i++) {
			// One listener is shared by all seven tiles; it tells them apart by view id.
			RLvideo[i].setOnFocusChangeListener(focusListener);
		}
		for (int i = 0; i < RLvideo.length; i++) {
			RLvideo[i].setOnClickListener(this);
		}
		for (int i = 0; i < RLvideo.length; i++) {
			RLvideo[i].setOnKeyListener(this);
		}

		for (int i = 0; i < RLvideo.length; i++) {
			// The long-click listener has no state, so the new instance per tile behaves the same
			// as one shared instance.
			RLvideo[i].setOnLongClickListener(new MyLongClickListener());
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume picks up config file edits and app installs or removals that
		// happened while the fragment was hidden.
		loadApplications();
	}

	/**
	 * On focus, a tile is brought to the front, scaled up to 1.1 and given its focused background.
	 * The focused tile number, 1 to 7, is saved in lastFocusedTile for the MENU key. It is not
	 * cleared when focus leaves, so it always names the last tile that had focus.
	 */
	private class MyFocusListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {

			switch (v.getId()) {
			case R.id.RV_VIDEO1:
				if (hasFocus) {
					showOnFocusAnimation(RLvideo[0]);
					RLvideo[0]
							.setBackgroundResource(R.drawable.item_video1bgfous);
					lastFocusedTile = 1;
				} else {
					RLvideo[0].setBackgroundResource(R.drawable.item_video1bg);
					showLoseFocusAnimation(RLvideo[0]);
				}
				break;

			case R.id.RV_VIDEO2:
				if (hasFocus) {
					lastFocusedTile = 2;
					showOnFocusAnimation(RLvideo[1]);
					RLvideo[1]
							.setBackgroundResource(R.drawable.item_video2bgfous);
				} else {
					showLoseFocusAnimation(RLvideo[1]);
					RLvideo[1].setBackgroundResource(R.drawable.item_video2bg);
				}
				break;

			case R.id.RV_VIDEO3:
				if (hasFocus) {
					lastFocusedTile = 3;
					showOnFocusAnimation(RLvideo[2]);
					RLvideo[2]
							.setBackgroundResource(R.drawable.item_video3bgfous);
				} else {
					showLoseFocusAnimation(RLvideo[2]);
					RLvideo[2].setBackgroundResource(R.drawable.item_video3bg);
				}
				break;

			case R.id.RV_VIDEO4:
				if (hasFocus) {
					lastFocusedTile = 4;
					showOnFocusAnimation(RLvideo[3]);
					RLvideo[3]
							.setBackgroundResource(R.drawable.item_video4bgfous);
				} else {
					showLoseFocusAnimation(RLvideo[3]);
					RLvideo[3].setBackgroundResource(R.drawable.item_video4bg);
				}
				break;

			case R.id.RV_VIDEO5:
				if (hasFocus) {
					lastFocusedTile = 5;
					showOnFocusAnimation(RLvideo[4]);
					RLvideo[4]
							.setBackgroundResource(R.drawable.item_video5bgfous);
				} else {
					RLvideo[4].setBackgroundResource(R.drawable.item_video5bg);
					showLoseFocusAnimation(RLvideo[4]);
				}
				break;

			case R.id.RV_VIDEO6:
				if (hasFocus) {
					lastFocusedTile = 6;
					showOnFocusAnimation(RLvideo[5]);
					RLvideo[5]
							.setBackgroundResource(R.drawable.item_video6bgfous);
				} else {
					showLoseFocusAnimation(RLvideo[5]);
					RLvideo[5].setBackgroundResource(R.drawable.item_video6bg);
				}
				break;

			case R.id.RV_VIDEO7:
				if (hasFocus) {
					lastFocusedTile = 7;
					showOnFocusAnimation(RLvideo[6]);
					RLvideo[6]
							.setBackgroundResource(R.drawable.item_video7bgfous);
				} else {
					showLoseFocusAnimation(RLvideo[6]);
					RLvideo[6].setBackgroundResource(R.drawable.item_video7bg);
				}
				break;
			default:
				break;
			}
		}
	}

	private void showOnFocusAnimation(View mFocusView) {
		// bringToFront makes the growing tile draw over its neighbours instead of under them.
		mFocusView.bringToFront();
		// animEffect is shared by every tile, so its attributes must be set right before each
		// createAnimation call. The lose-focus variant uses the same values with the start and end
		// swapped.
		animEffect.setAttributes(1.0f, 1.1f, 1.0f, 1.1f, 100);
		mFocusView.startAnimation(animEffect.createAnimation());
	};

	private void showLoseFocusAnimation(View mFocusView) {
		animEffect.setAttributes(1.1f, 1.0f, 1.1f, 1.0f, 100);
		mFocusView.startAnimation(animEffect.createAnimation());
	};

	/**
	 * Builds the explicit launch intents for one slot. It queries activities in the LAUNCHER
	 * category and in the LEANBACK_LAUNCHER category, sorts each result by display label, and
	 * keeps every activity whose package equals slot element 0. All launcher matches come before
	 * all leanback matches. So if a package has one launcher activity and one leanback activity,
	 * the list has two entries and the tile uses the launcher one.
	 */
	private List<VideoApp> loadShortcutList(String[] list_custom_apps) {

		List<VideoApp> list = new ArrayList<VideoApp>();

		PackageManager manager = getActivity().getPackageManager();
		Intent mainIntent = new Intent("android.intent.action.MAIN", null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		Intent mainIntent1 = new Intent("android.intent.action.MAIN", null);

		mainIntent1.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);

		List<ResolveInfo> apps = manager.queryIntentActivities(mainIntent, 0);
		Collections.sort(apps,
				new ResolveInfo.DisplayNameComparator(manager));

		List<ResolveInfo> apps1 = manager.queryIntentActivities(mainIntent1, 0);
		Collections.sort(apps1,
				new ResolveInfo.DisplayNameComparator(manager));

		// A slot whose config line was never read stays null, which gives an empty list and so the
		// add placeholder on its tile.
		if (list_custom_apps != null) {

			if (apps != null) {
				for (ResolveInfo info : apps) {
					VideoApp app = new VideoApp();
					Drawable icon = info.loadIcon(manager);
					String activityName = info.activityInfo.name;
					String pkgName = info.activityInfo.applicationInfo.packageName;
					String appName = (String) info.loadLabel(manager);
					
					// A line "vapp1:" with nothing after it gives one empty element, which matches
					// no package. Only a value made of ';' alone splits into an empty array,
					// which would throw here.
					if (pkgName.equals(list_custom_apps[0])) {

						app.setIcon(icon);
						app.setAppName(appName);

						Intent i = new Intent();
						ComponentName cn = new ComponentName(pkgName,
								activityName);
						// The intent names the exact package and activity class found by the
						// query, so launching it does not depend on intent resolution.
						i.setComponent(cn);
						app.setIntent(i);
						app.setPackageName(info.activityInfo.applicationInfo.packageName);
						list.add(app);
					}
				}
			}

			// This loop repeats the launcher loop for the leanback query, appending after the
			// launcher matches.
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

						Intent i = new Intent();
						ComponentName cn = new ComponentName(pkgName,
								activityName);
						i.setComponent(cn);
						app.setIntent(i);
						app.setPackageName(info.activityInfo.applicationInfo.packageName);
						list.add(app);
					}
				}
			}

		}
		return list;
	}

	/**
	 * Throws on a null list; callers pass lists that loadApplications has already assigned.
	 */
	private boolean isEmptyList(List<VideoApp> list) {
		if (list.size() == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Rebuilds the tile contents in three steps: parse the config into the seven shortcut arrays,
	 * resolve each array into matches, then set each tile's icon and label from match 0, or the
	 * add drawable and video_add text when a slot has no match.
	 */
	private void loadApplications() {

		VAPP1list = new ArrayList<VideoApp>();
		VAPP2list = new ArrayList<VideoApp>();
		VAPP3list = new ArrayList<VideoApp>();
		VAPP4list = new ArrayList<VideoApp>();
		VAPP5list = new ArrayList<VideoApp>();
		VAPP6list = new ArrayList<VideoApp>();
		VAPP7list = new ArrayList<VideoApp>();

		// The config must be parsed first, because the loadShortcutList calls below read the
		// arrays it fills. The path is the same one getShortcutFromDefault writes to.
		loadCustomApps("/data/data/com.brinono.dgbluancher/shortcut.cfg");
		VAPP1list = loadShortcutList(VAPP1Shortcut);
		VAPP2list = loadShortcutList(VAPP2Shortcut);
		VAPP3list = loadShortcutList(VAPP3Shortcut);
		VAPP4list = loadShortcutList(VAPP4Shortcut);
		VAPP5list = loadShortcutList(VAPP5Shortcut);
		VAPP6list = loadShortcutList(VAPP6Shortcut);
		VAPP7list = loadShortcutList(VAPP7Shortcut);
		
		if (!isEmptyList(VAPP1list)) {
			// Only tile 1 has a special case. When its first match has the package named here, the
			// label comes from the string resource video_text1 instead of the app's own label.
			if("org.xbmc.kodi".equals(VAPP1list.get(0).getPackageName())){
				ImageViewcount[0].setImageDrawable(VAPP1list.get(0).getIcon());
				Textview[0].setText(getResources().getString(R.string.video_text1));
			
			}else{
				ImageViewcount[0].setImageDrawable(VAPP1list.get(0).getIcon());
				Textview[0].setText(VAPP1list.get(0).getAppName());
			}
		} else {
			ImageViewcount[0].setImageDrawable(getResources().getDrawable(
					R.drawable.add));
			Textview[0].setText(getResources().getString(R.string.video_add));
		}

		// For tiles 2 to 7 the tile ends up with the first match's icon and label whichever branch
		// runs.
		if (!isEmptyList(VAPP2list)) {
			if("com.android.vending".equals(VAPP2list.get(0).getPackageName())){
				ImageViewcount[1].setImageDrawable(VAPP2list.get(0).getIcon());
				Textview[1].setText(VAPP2list.get(0).getAppName());
			
			}else{
				ImageViewcount[1].setImageDrawable(VAPP2list.get(0).getIcon());
				Textview[1].setText(VAPP2list.get(0).getAppName());
			}
		} else {
			ImageViewcount[1].setImageDrawable(getResources().getDrawable(
					R.drawable.add));
			Textview[1].setText(getResources().getString(R.string.video_add));
		}

		if (!isEmptyList(VAPP3list)) {
			if("com.netflix.mediaclient".equals(VAPP3list.get(0).getPackageName())){
				ImageViewcount[2].setImageDrawable(VAPP3list.get(0).getIcon());
				Textview[2].setText(VAPP3list.get(0).getAppName());
			
			}else{
				ImageViewcount[2].setImageDrawable(VAPP3list.get(0).getIcon());
				Textview[2].setText(VAPP3list.get(0).getAppName());
			}
			
			
		} else {
			ImageViewcount[2].setImageDrawable(getResources().getDrawable(
					R.drawable.add));
			Textview[2].setText(getResources().getString(R.string.video_add));
		}

		if (!isEmptyList(VAPP4list)) {
			if("com.android.tv.settings".equals(VAPP4list.get(0).getPackageName())){
				ImageViewcount[3].setImageDrawable(VAPP4list.get(0).getIcon());
				Textview[3].setText(VAPP4list.get(0).getAppName());

			
			}else{
				ImageViewcount[3].setImageDrawable(VAPP4list.get(0).getIcon());
				Textview[3].setText(VAPP4list.get(0).getAppName());
			}
		} else {
			ImageViewcount[3].setImageDrawable(getResources().getDrawable(
					R.drawable.add));
			Textview[3].setText(getResources().getString(R.string.video_add));
		}

		if (!isEmptyList(VAPP5list)) {
			if("com.netflix.mediaclient".equals(VAPP5list.get(0).getPackageName())){
				ImageViewcount[4].setImageDrawable(VAPP5list.get(0).getIcon());
				Textview[4].setText(VAPP5list.get(0).getAppName());
			
			}else{
				ImageViewcount[4].setImageDrawable(VAPP5list.get(0).getIcon());
				Textview[4].setText(VAPP5list.get(0).getAppName());
			}
		} else {
			ImageViewcount[4].setImageDrawable(getResources().getDrawable(
					R.drawable.add));
			Textview[4].setText(getResources().getString(R.string.video_add));
		}
		if (!isEmptyList(VAPP6list)) {
			if("com.google.android.youtube.tv".equals(VAPP6list.get(0).getPackageName())){
				ImageViewcount[5].setImageDrawable(VAPP6list.get(0).getIcon());
				Textview[5].setText(VAPP6list.get(0).getAppName());
		
			}else{
				ImageViewcount[5].setImageDrawable(VAPP6list.get(0).getIcon());
				Textview[5].setText(VAPP6list.get(0).getAppName());
			}
		} else {
			ImageViewcount[5].setImageDrawable(getResources().getDrawable(
					R.drawable.add));
			Textview[5].setText(getResources().getString(R.string.video_add));
		}

		if (!isEmptyList(VAPP7list)) {
			if("com.google.android.youtube.tv".equals(VAPP7list.get(0).getPackageName())){
				ImageViewcount[6].setImageDrawable(VAPP7list.get(0).getIcon());
				Textview[6].setText(VAPP7list.get(0).getAppName());
				
			}else{
				ImageViewcount[6].setImageDrawable(VAPP7list.get(0).getIcon());
				Textview[6].setText(VAPP7list.get(0).getAppName());
			}
		} else {
			ImageViewcount[6].setImageDrawable(getResources().getDrawable(
					R.drawable.add));
			Textview[6].setText(getResources().getString(R.string.video_add));
		}
	}

	/**
	 * Makes sure a usable config file exists, then parses it. If the file is missing, or its first
	 * read returns end of stream, the bundled default is copied over it. A file longer than 10
	 * bytes is parsed as it is. A shorter one is parsed from the raw resource instead and is also
	 * overwritten with the default.
	 */
	private void loadCustomApps(String path) {

		BufferedReader br = null;
		File mFile = new File(path);
		if (!mFile.exists()) {
			getShortcutFromDefault(R.raw.default_shortcut,"/data/data/com.brinono.dgbluancher/shortcut.cfg");
			// A fresh File object for the same path; its length is read from disk below, after the
			// copy.
			mFile = new File(path);
		}else{
			 try {
			 // Opened only to test whether the file has at least one character; nothing is parsed
			 // from it.
			 BufferedReader br1=new BufferedReader(new FileReader(mFile));
			
			 
			     // an empty config file is replaced by the bundled default
			     if (br1.read()==-1) {
			    	 
			         getShortcutFromDefault(R.raw.default_shortcut,"/data/data/com.brinono.dgbluancher/shortcut.cfg");
			     }

			     if (br1 != null) {
			       br1.close();
			     }

			 } catch (IOException e) {
			     
			 }
		}

		try {
			// Example: a file holding just vapp1:a; is 8 bytes, so this pass reads the bundled
			// default and the file is replaced, and slot 1 never sees package a.
			if (mFile.length() > 10) {
				br = new BufferedReader(new FileReader(mFile));
			} else {
				// This reader is opened before the default is written to the file, so this pass
				// parses the resource itself, whatever happens to the copy.
				br = new BufferedReader(new InputStreamReader(getResources()
						.openRawResource(R.raw.default_shortcut)));
				getShortcutFromDefault(R.raw.default_shortcut,"/data/data/com.brinono.dgbluancher/shortcut.cfg");
			}

			String line;

			// Lines without a vapp1: to vapp7: prefix are skipped, and a later line with the same
			// prefix replaces the earlier value. An exception stops the loop silently but keeps
			// the slots already parsed.
			while ((line = br.readLine()) != null) {
				if (line.startsWith("vapp1:")) {
					// replaceAll removes every occurrence of the prefix, not only the leading one;
					// the prefix has no regex metacharacters, so it matches literally.
					line = line.replaceAll("vapp1:", "");
					// split drops trailing empty strings: vapp1:x;y; gives the line x;y; and then
					// the array x, y, of which only x is used.
					VAPP1Shortcut = line.split(";");

				} else if (line.startsWith("vapp2:")) {
					line = line.replaceAll("vapp2:", "");
					VAPP2Shortcut = line.split(";");

				} else if (line.startsWith("vapp3:")) {
					line = line.replaceAll("vapp3:", "");
					VAPP3Shortcut = line.split(";");

				} else if (line.startsWith("vapp4:")) {
					line = line.replaceAll("vapp4:", "");
					VAPP4Shortcut = line.split(";");

				} else if (line.startsWith("vapp5:")) {
					line = line.replaceAll("vapp5:", "");
					VAPP5Shortcut = line.split(";");
				} else if (line.startsWith("vapp6:")) {
					line = line.replaceAll("vapp6:", "");
					VAPP6Shortcut = line.split(";");
				} else if (line.startsWith("vapp7:")) {
					line = line.replaceAll("vapp7:", "");
					VAPP7Shortcut = line.split(";");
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

	/**
	 * Copies a raw resource line by line to desPath, ending each line with the platform line
	 * separator. The whole resource is read into memory before the writer opens, because
	 * FileWriter empties the target file. A failed read therefore leaves the old file as it was.
	 * Any exception is swallowed, so a failed write can leave the file empty or partial without
	 * notice.
	 */
	public void getShortcutFromDefault(int srcResId,String desPath){
		BufferedReader br = null;
		BufferedWriter bw = null;
		File desFile = new File(desPath);
		if (!desFile.exists()) {
			try {
				desFile.createNewFile();
			} catch (Exception e) {				
			}
		}		
		try {
			br = new BufferedReader(new InputStreamReader(getResources()
					.openRawResource(srcResId)));
			String line;
			List<String> list =new ArrayList<String>();
			while ((line = br.readLine()) != null) {
				list.add(line);
			}							
			bw  = new BufferedWriter(new FileWriter(desFile));			
			for(int i=0;i<list.size();i++){
				bw.write(list.get(i));
				bw.newLine();
			}			
			bw.flush();
			bw.close();
		} catch (Exception e) {
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
			if(bw != null){
				try {
					bw.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	/**
	 * Maps the pressed tile to its slot key and opens ReplaceActivity with it, even when the slot
	 * already has an app.
	 */
	private class MyLongClickListener implements View.OnLongClickListener {
		@Override
		public boolean onLongClick(View v) {
			String value = "";
			switch (v.getId()) {
			case R.id.RV_VIDEO1:
				value = "vbapp1";
				break;

			case R.id.RV_VIDEO2:

				value = "vbapp2";
				break;

			case R.id.RV_VIDEO3:

				value = "vbapp3";
				break;

			case R.id.RV_VIDEO4:

				value = "vbapp4";
				break;
			case R.id.RV_VIDEO5:

				value = "vbapp5";
				break;
			case R.id.RV_VIDEO6:

				value = "vbapp6";
				break;
			case R.id.RV_VIDEO7:

				value = "vbapp7";
				break;

			// Only the seven tiles get this listener, so the empty key from the default case is
			// not reached through bindListener.
			default:
				break;
			}
			Intent intent = new Intent(getActivity(), ReplaceActivity.class);
			intent.putExtra("apponclick", value);
			Utils.startActivitySafe(getActivity(), intent);
			getActivity().overridePendingTransition(R.anim.appshort_in,
					R.anim.appshort_out);
			// Returning true consumes the long press, so onClick does not also fire for it.
			return true;
		}

	}

	/**
	 * Each tile either starts its first match or, when its list is empty, opens ReplaceActivity
	 * with its slot key, the same keys that the long press and MENU send.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.RV_VIDEO1:
			if (isEmptyList(VAPP1list)) {
				Intent intent = new Intent(getActivity(), ReplaceActivity.class);
				intent.putExtra("apponclick", "vbapp1");
				Utils.startActivitySafe(getActivity(), intent);
				getActivity().overridePendingTransition(R.anim.appshort_in,
						R.anim.appshort_out);
			} else {

				Intent intent = VAPP1list.get(0).getIntent();
				// setFlags replaces every flag on the intent held in the list, which is changed in
				// place. Because the value is the same on each click, the result does not change,
				// and the next reload builds fresh intents anyway.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Utils.startActivitySafe(getActivity(), intent);

			}
			break;

		case R.id.RV_VIDEO2:
			if (isEmptyList(VAPP2list)) {
				Intent intent = new Intent(getActivity(), ReplaceActivity.class);
				intent.putExtra("apponclick", "vbapp2");
				Utils.startActivitySafe(getActivity(), intent);
				getActivity().overridePendingTransition(R.anim.appshort_in,
						R.anim.appshort_out);
			} else {

				Intent intent = VAPP2list.get(0).getIntent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Utils.startActivitySafe(getActivity(), intent);

			}
			break;

		case R.id.RV_VIDEO3:
			if (isEmptyList(VAPP3list)) {
				Intent intent = new Intent(getActivity(), ReplaceActivity.class);
				intent.putExtra("apponclick", "vbapp3");
				Utils.startActivitySafe(getActivity(), intent);
				getActivity().overridePendingTransition(R.anim.appshort_in,
						R.anim.appshort_out);
			} else {

				Intent intent = VAPP3list.get(0).getIntent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Utils.startActivitySafe(getActivity(), intent);

			}
			break;

		case R.id.RV_VIDEO4:
			if (isEmptyList(VAPP4list)) {
				Intent intent = new Intent(getActivity(), ReplaceActivity.class);
				intent.putExtra("apponclick", "vbapp4");
				Utils.startActivitySafe(getActivity(), intent);
				getActivity().overridePendingTransition(R.anim.appshort_in,
						R.anim.appshort_out);
			} else {
				Intent intent = VAPP4list.get(0).getIntent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Utils.startActivitySafe(getActivity(), intent);

			}
			break;

		case R.id.RV_VIDEO5:
			Log.i("RV_VIDEO5","=============="+VAPP5list);
			if (isEmptyList(VAPP5list)) {
				Intent intent = new Intent(getActivity(), ReplaceActivity.class);
				intent.putExtra("apponclick", "vbapp5");
				Utils.startActivitySafe(getActivity(), intent);
				getActivity().overridePendingTransition(R.anim.appshort_in,
						R.anim.appshort_out);
			} else {
				Intent intent = VAPP5list.get(0).getIntent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Utils.startActivitySafe(getActivity(), intent);

			}
			break;

		case R.id.RV_VIDEO6:
			if (isEmptyList(VAPP6list)) {
				Intent intent = new Intent(getActivity(), ReplaceActivity.class);
				intent.putExtra("apponclick", "vbapp6");
				Utils.startActivitySafe(getActivity(), intent);
				getActivity().overridePendingTransition(R.anim.appshort_in,
						R.anim.appshort_out);
			} else {
				Intent intent = VAPP6list.get(0).getIntent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Utils.startActivitySafe(getActivity(), intent);

			}
			break;

		case R.id.RV_VIDEO7:
			if (isEmptyList(VAPP7list)) {
				Intent intent = new Intent(getActivity(), ReplaceActivity.class);
				intent.putExtra("apponclick", "vbapp7");
				Utils.startActivitySafe(getActivity(), intent);
				getActivity().overridePendingTransition(R.anim.appshort_in,
						R.anim.appshort_out);
			} else {
				Intent intent = VAPP7list.get(0).getIntent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Utils.startActivitySafe(getActivity(), intent);

			}
			break;

		default:
			break;
		}
	}

	/**
	 * Registered only on the tiles, so it sees keys only while a tile has focus; by then
	 * MyFocusListener has set lastFocusedTile to that tile. For example, MENU pressed on the
	 * fourth tile sends vbapp4.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				String value = "";
				if (lastFocusedTile == 1) {
					value = "vbapp1";
				} else if (lastFocusedTile == 2) {
					value = "vbapp2";
				} else if (lastFocusedTile == 3) {
					value = "vbapp3";
				} else if (lastFocusedTile == 4) {
					value = "vbapp4";
				} else if (lastFocusedTile == 5) {
					value = "vbapp5";
				} else if (lastFocusedTile == 6) {
					value = "vbapp6";
				} else if (lastFocusedTile == 7) {
					value = "vbapp7";
				}
				// Keeps MENU from opening ReplaceActivity with an empty key before any tile has
				// had focus.
				if (lastFocusedTile > 0) {
					Intent intent = new Intent(getActivity(),
							ReplaceActivity.class);
					intent.putExtra("apponclick", value);
					Utils.startActivitySafe(getActivity(), intent);
					getActivity().overridePendingTransition(R.anim.appshort_in,
							R.anim.appshort_out);
				}
			}
		}
		// Always false, so MENU and every other key still get the default handling after this
		// listener runs, including D-pad focus movement.
		return false;
	}
}
