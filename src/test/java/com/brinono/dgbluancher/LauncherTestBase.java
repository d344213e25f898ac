package com.brinono.dgbluancher;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.time.Duration;

/**
 * Shared set-up: the launcher's data folder on the host, launcher apps installed through
 * Robolectric's package manager, and MainActivity started as the HOME intent starts it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LauncherTestBase {

    static final File DATA_DIR = new File("/data/data/com.brinono.dgbluancher");
    static final File HOME_ROW = new File(DATA_DIR, "shortcut1.cfg");
    static final File PAGES = new File(DATA_DIR, "shortcut.cfg");

    ActivityController<MainActivity> controller;

    @Before
    public void createDataDir() {
        DATA_DIR.mkdirs();
        HOME_ROW.delete();
        PAGES.delete();
    }

    @After
    public void cleanDataDir() {
        HOME_ROW.delete();
        PAGES.delete();
    }

    /** Installs a package with one MAIN/LAUNCHER activity, PKG.Main, labelled label. */
    static void installApp(String pkg, String label) {
        installApp(pkg, label, Intent.CATEGORY_LAUNCHER);
    }

    /** Installs a package with one MAIN activity, PKG.Main, labelled label, in category. */
    static void installApp(String pkg, String label, String category) {
        ShadowPackageManager spm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        spm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        ActivityInfo activity = spm.addActivityIfNotPresent(main);
        activity.nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(category);
        spm.addIntentFilterForActivity(main, filter);
    }

    MainActivity startLauncher() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        controller = Robolectric.buildActivity(MainActivity.class, home).setup();
        idle();
        return controller.get();
    }

    /** Runs what is due on the main thread and lets animations and the 500 ms guard pass. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
