/*
 * Lets the user decide what happens to one home-screen shortcut, named by the "tagPackage" extra
 * of the starting intent. onCreate builds a list whose first row is that shortcut's own app
 * (status 11), followed by launcher apps sorted by label that are not already shortcuts (status
 * 22). Tapping the first row deletes every shortcut with that package. Tapping any other row puts
 * the chosen app in its place. Either way the edited shortcut list from the application object is
 * saved through Utils.saveShortcut and the screen closes.
 */
package com.brinono.dgbluancher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brinono.dgbluancher.status.AppAdapter;
import com.brinono.dgbluancher.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Replacement
 *
 */

public class gvReplaceActivity extends Activity {

    private List<App> tempApps = null;
    private ListView lv_apps = null;
    /**
     * Rows are read from this list and edits are made to it, then it is persisted on each accepted
     * tap.
     */
    List<App> shortCuts;

    private AppAdapter lv_adapter;

    /**
     * Package of the shortcut being edited; clicks and the list's first row are both matched
     * against it.
     */
    private String currentPkg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //set no title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_replace);

        //Obtains the shortcut list from the global application
        shortCuts = ((MyApplication)this.getApplication()).getShortCut();
        tempApps = new ArrayList<App>();

        //Obtains the current package name
        currentPkg = this.getIntent().getExtras().getString("tagPackage");

        Iterator<App> it = shortCuts.iterator();
        while (it.hasNext()){
            App app = it.next();
            tempApps.add(app);
        }

        lv_apps = findViewById(R.id.lv_apps);

        //Initializes all installed apps
        lv_adapter = new AppAdapter(gvReplaceActivity.this, loadAllApplications(),R.layout.rep_item);

        //Listview bind adapter
        lv_apps.setAdapter(lv_adapter);
        lv_apps.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Taps that Utils.isFastClick rejects do nothing, so a quick double tap cannot
                // edit and save twice.
                if (!Utils.isFastClick()) {

                    if (position == 0) { // position 0 for the first application
                        //Delete this shortcut
                        for (int i = 0; i < shortCuts.size(); i++) {
                            // Shortcuts are matched by package name only, so every entry with
                            // currentPkg is removed, not just one; i steps back so the entry that
                            // moves into slot i is checked too.
                            if (currentPkg.equals(shortCuts.get(i).getPackageName())) {
                                shortCuts.remove(i--);
                            }
                        }

                    } else {
                        // Position counts rows of the shown list, so the replacement is taken from
                        // a freshly rebuilt list built the same way.
                        for (int i = 0; i < shortCuts.size(); i++) {
                            if (currentPkg.equals(shortCuts.get(i).getPackageName())) {
                                shortCuts.set(i, loadAllApplications().get(position));
                            }
                        }

                    }
                    //Updates the shortcuts list
                    Utils.saveShortcut(shortCuts);
                    // Closing right after saving returns to the caller, which sees the list
                    // already changed.
                    finish();
                }
            }

        });
    }

    /**
     * Builds the rows for the screen. Example: with installed launcher apps A, B, C and shortcuts
     * {B, X} while editing B, the candidates A, B, C lose B, giving [A, C], and B's own entry goes
     * to the head, giving [B, A, C].
     */
    private List<App> loadAllApplications(){

        List<App> applicationList = new ArrayList<App>();

        App app = getCurrentApp();
        Log.d("ReplaceActivity", "getCurrentApp: currentApp = "+app);

        PackageManager pManager = this.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfos = pManager.queryIntentActivities(mainIntent, 0);
        // DisplayNameComparator orders the activities by their visible label, so rows appear
        // alphabetically.
        Collections.sort(resolveInfos, new ResolveInfo.DisplayNameComparator(pManager));

        if (resolveInfos != null) {
            for (ResolveInfo ri : resolveInfos) {

                //Gets icon
                Drawable icon = ri.loadIcon(pManager);

                //Gets Class Name
                String className = ri.activityInfo.name;
                //Gets Package Name
                String pkgName = ri.activityInfo.applicationInfo.packageName;
                //Gets Application Name
                String appName = (String) ri.loadLabel(pManager);

                //Launch activity intent
                Intent launchIntent = new Intent();
                launchIntent.setComponent(new ComponentName(pkgName, className));

                // One hard-coded package is left out of the candidates.
                if (!pkgName.equals("com.smartbox.launcher")) {
                    //Store the obtained information into the list
                    App application = new App();
                    application.setAppName(appName);
                    application.setIcon(icon);
                    application.setIntent(launchIntent);
                    application.setPackageName(pkgName);
                    application.setLauncherActivity(className);
                    // Status 22 makes AppAdapter show the replace icon on this row.
                    application.setStatus(22);

                    applicationList.add(application);
                }
            }
        }

        //Drop apps that are already shortcuts
        Iterator<App> it = shortCuts.iterator();
        while (it.hasNext()){
            App apps = it.next();
           for (int i=0;i<applicationList.size();i++){
               if (apps.getPackageName().equals(applicationList.get(i).getPackageName())){
                   applicationList.remove(applicationList.get(i));
                   // Stepping i back re-checks the element that slid into slot i after the
                   // removal.
                   i--;
               }
           }
        }

        //Insert currentApp at the head
        applicationList.add(0, app);

        // If no launcher activity has currentPkg, the head entry is null.
        return applicationList;

    }

    // Builds the entry for the app of the current package
    private App getCurrentApp(){

        // Scans the same sorted launcher activities as loadAllApplications. If a package has
        // several launcher activities, the last match wins. If none matches, the result is null.
        // The launcher activity name is not set on this entry.
        Log.d("ReplaceActivity","-------------------currentPkg = "+ currentPkg);
        App currentApp = null;

        PackageManager pManager = this.getPackageManager();
        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfos = pManager.queryIntentActivities(i, 0);
        Collections.sort(resolveInfos, new ResolveInfo.DisplayNameComparator(pManager));

        if (resolveInfos != null) {
            for (ResolveInfo ri : resolveInfos) {

                //Gets icon
                Drawable icon = ri.loadIcon(pManager);

                //Gets Class Name
                String className = ri.activityInfo.name;

                //Gets Package Name
                String pkgName = ri.activityInfo.applicationInfo.packageName;

                //Gets Application Name
                String appName = (String) ri.loadLabel(pManager);

                Intent launchIntent = new Intent();
                launchIntent.setComponent(new ComponentName(pkgName, className));

                if (pkgName.equals(currentPkg)){
                   Log.d("ReplaceActivity", "getCurrentApp: pkgName = "+pkgName);

                    currentApp = new App();
                    currentApp.setAppName(appName);
                    currentApp.setIcon(icon);
                    currentApp.setIntent(launchIntent);
                    currentApp.setPackageName(pkgName);
                    // Status 11 makes AppAdapter show the remove icon on this row.
                    currentApp.setStatus(11);
                }
            }
        }
        return currentApp;


    }
}
