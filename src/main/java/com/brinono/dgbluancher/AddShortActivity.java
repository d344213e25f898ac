package com.brinono.dgbluancher;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brinono.dgbluancher.status.AppAdapter;
import com.brinono.dgbluancher.utils.Utils;

import java.util.Iterator;
import java.util.List;

/**
 * Opened from the "add" tile: lists the launcher apps that are not shortcuts yet, and a tap puts
 * that app in the shortcut row ahead of the add tile, saves the row and closes.
 */
public class AddShortActivity extends Activity {

    private List<App> candidates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_replace);

        final List<App> shortCuts = ((MyApplication) getApplication()).getShortCut();
        candidates = AppFragment.loadLauncherApps(getPackageManager());
        Iterator<App> it = candidates.iterator();
        while (it.hasNext()) {
            String pkg = it.next().getPackageName();
            for (App shortcut : shortCuts) {
                if (pkg.equals(shortcut.getPackageName())) {
                    it.remove();
                    break;
                }
            }
        }
        // AppAdapter reads the first row, so with nothing left to add the screen just closes.
        if (candidates.isEmpty()) {
            finish();
            return;
        }

        ListView lv_apps = findViewById(R.id.lv_apps);
        lv_apps.setAdapter(new AppAdapter(this, candidates, R.layout.lv_item));
        lv_apps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The add tile is the last entry whenever this screen is open.
                shortCuts.add(shortCuts.size() - 1, candidates.get(position));
                Utils.saveShortcut(shortCuts);
                finish();
            }
        });
    }
}
