/*
 * Shows every launcher app in a grid and keeps it current. loadLauncherApps asks the
 * PackageManager for MAIN/LAUNCHER activities, sorts them by label and turns each into an App.
 * loadApplications stores that list in allApps and gives the grid a new adapter over it, so a grid
 * position is also an index into allApps. A tap starts the app's component in a new task, and a
 * long press opens UninstallClearActivity for its package. A receiver for package additions and
 * removals posts message 1 to a main-thread Handler, which reloads the list; the receiver is
 * registered in onActivityCreated and unregistered in onDestroy.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.brinono.dgbluancher.status.AppAdapter;
import com.brinono.dgbluancher.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The apps page: a grid of every launcher app. A tap starts the app, a long press opens the
 * uninstall/clear screen for it, and the grid is reloaded when a package is added or removed.
 */
public class AppFragment extends Fragment {
	private View view;
	private GridView gv_apps;
	/**
	 * Replaced as a whole on each reload; both click listeners read it by position, so it must be
	 * the list the current adapter shows.
	 */
	private List<App> allApps;
	private BroadcastReceiver appReceiver;
	private Handler mHandler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.app_fragment, container, false);
		gv_apps = view.findViewById(R.id.gv_shortcut_app);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		gv_apps.setSelector(R.color.app_gradview_bg);
		gv_apps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = allApps.get(position).getIntent();
				// setFlags overwrites any flags already on the App's stored intent, so repeated
				// taps still leave exactly NEW_TASK.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// A failed start is logged instead of crashing, for example when the package was
				// removed before the grid reloaded.
				Utils.startActivitySafe(getActivity(), intent);
			}
		});
		gv_apps.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(getActivity(), UninstallClearActivity.class);
				// The uninstall screen reads the package from the "app" extra, so the key must
				// match.
				intent.putExtra("app", allApps.get(position).getPackageName());
				Utils.startActivitySafe(getActivity(), intent);
				// Returning true consumes the long press so the item click does not also fire.
				return true;
			}
		});
		loadApplications();
		// A Handler built without a Looper binds to the creating thread, here the main thread, so
		// the reload touches views on it.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					loadApplications();
				}
			}
		};
		// The receiver is created after mHandler, so onReceive never finds it null.
		appReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// the filter below admits only package additions and removals
				mHandler.sendEmptyMessage(1);
			}
		};
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a "package:" URI; a filter with no data scheme would match none
		// of them.
		intentFilter.addDataScheme("package");
		getActivity().registerReceiver(appReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(appReceiver);
	}

	private void loadApplications() {
		allApps = loadLauncherApps(getActivity().getPackageManager());
		// A new adapter each time, because allApps is now a different list.
		gv_apps.setAdapter(new AppAdapter(getActivity(), allApps, R.layout.gv_item));
	}

	/**
	 * Every launcher activity as an App with its name, icon, launch intent and package, sorted
	 * by label.
	 */
	static List<App> loadLauncherApps(PackageManager manager) {
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> infos = manager.queryIntentActivities(mainIntent, 0);
		// Sorting the ResolveInfo list by display label decides grid order: with Beta installed
		// before Alpha, Alpha still comes first.
		Collections.sort(infos, new ResolveInfo.DisplayNameComparator(manager));
		List<App> apps = new ArrayList<App>();
		for (ResolveInfo info : infos) {
			App app = new App();
			app.setAppName(info.loadLabel(manager).toString());
			app.setIcon(info.loadIcon(manager));
			Intent intent = new Intent();
			// One App per launcher activity with an explicit component, so a tap starts that exact
			// activity even when a package has several.
			intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
			app.setIntent(intent);
			app.setPackageName(info.activityInfo.packageName);
			apps.add(app);
		}
		return apps;
	}
}
