/*
 * Robolectric tests of the apps page and the uninstall/clear screen. The first installs two apps
 * in reverse label order, starts the launcher, moves right to the apps page and checks sort order,
 * launch, the long-press extra and the reload after a package-added broadcast. The others open
 * UninstallClearActivity directly with the "app" extra and check the delete intent, the hidden
 * uninstall button for system apps, and that clear empties an installed app's data and shows the
 * toast either way.
 */
package com.brinono.dgbluancher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Jobs 10 and 11: the apps page, and the screen that uninstalls an app or clears its data. */
public class AppsPageTest extends LauncherTestBase {

    private static final String A = "com.test.alpha";
    private static final String B = "com.test.beta";

    private static List<String> titles(GridView grid) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // getView with a null convertView inflates a fresh row each call, so each title comes
            // from the adapter's current data.
            titles.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.gv_title))
                    .getText().toString());
        }
        return titles;
    }

    private static UninstallClearActivity openFor(String pkg) {
        Intent intent = new Intent().putExtra("app", pkg);
        // setup runs create, start and resume, so the screen's views are filled before the test
        // reads them.
        return Robolectric.buildActivity(UninstallClearActivity.class, intent).setup().get();
    }

    /** A file in the app's data folder on the host, as the device keeps one under /data/data. */
    private static File dataFileOf(String pkg) throws IOException {
        // An absolute host path laid out like the device's data folder; deleteOnExit removes the
        // folder only if it is empty then.
        File dir = new File("/data/data/" + pkg);
        dir.mkdirs();
        dir.deleteOnExit();
        File file = new File(dir, "settings.xml");
        Files.write(file.toPath(), "x".getBytes());
        return file;
    }

    @Test
    public void appsPageListsLauncherAppsLaunchesAndOpensUninstall() throws InterruptedException {
        // Beta goes in before Alpha so the grid's order shows sorting by label, not by install
        // order.
        installApp(B, "Beta");
        installApp(A, "Alpha");
        MainActivity activity = startLauncher();
        // Startup arms the 500 ms navigation guard on the wall clock, so the test sleeps past it
        // before moving right.
        Thread.sleep(510);
        activity.findViewById(R.id.right).performClick();
        idle();

        GridView grid = activity.findViewById(R.id.gv_shortcut_app);
        assertTrue(grid.isShown());
        assertEquals("Alpha", titles(grid).get(0));
        assertEquals("Beta", titles(grid).get(1));
        // The launcher has a launcher activity of its own, so it is listed too.
        assertTrue(titles(grid).contains(activity.getString(R.string.app_name)));

        // Position 1 is Beta after sorting.
        grid.performItemClick(null, 1, 0);
        Intent launched = shadowOf(activity).getNextStartedActivity();
        assertEquals(B, launched.getComponent().getPackageName());
        assertTrue((launched.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Position 0 is Alpha.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(UninstallClearActivity.class.getName(), uninstall.getComponent().getClassName());
        assertEquals(A, uninstall.getStringExtra("app"));

        installApp("com.test.charlie", "Charlie");
        // The "package:" data matches the fragment's filter; idle then lets the posted reload run.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.test.charlie")));
        idle();
        // Index 2 needs the launcher's own label to sort after Charlie, since Alpha, Beta, Charlie
        // and the launcher are all listed.
        assertEquals("Charlie", titles(grid).get(2));
    }

    @Test
    public void uninstallAsksTheSystemAndIsHiddenForSystemApps() {
        installApp(A, "Alpha");
        UninstallClearActivity screen = openFor(A);
        assertEquals("Alpha", ((TextView) screen.findViewById(R.id.un_name)).getText().toString());

        screen.findViewById(R.id.un_uninstall).performClick();
        Intent delete = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals(Uri.parse("package:" + A), delete.getData());
        assertTrue(screen.isFinishing());

        installApp(B, "Beta");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(B).applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        assertEquals(View.GONE, openFor(B).findViewById(R.id.un_uninstall).getVisibility());
    }

    @Test
    public void clearEmptiesAnInstalledAppsDataThroughPmAndAlwaysToasts() throws IOException {
        installApp(A, "Alpha");
        File data = dataFileOf(A);
        UninstallClearActivity screen = openFor(A);
        screen.findViewById(R.id.un_clear).performClick();
        assertTrue(!data.exists());
        assertEquals(screen.getString(R.string.clean_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        File kept = dataFileOf("com.test.notinstalled");
        ShadowToast.reset();
        // A package that is not installed: its file stays, yet the same toast appears and the
        // screen closes.
        screen = openFor("com.test.notinstalled");
        screen.findViewById(R.id.un_clear).performClick();
        assertTrue(kept.exists());
        assertEquals(screen.getString(R.string.clean_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // Removed by hand because the folder's deleteOnExit cannot remove it while the file is
        // inside.
        kept.delete();
    }
}
