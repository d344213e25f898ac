/*
 * These tests cover the home shortcut row, which is read from and written back to the HOME_ROW
 * file as one line of the form "Home_Shortcut:" followed by packages joined by semicolons. They
 * check the row the launcher shows in shortCutApps and its grid, the add flow through
 * AddShortActivity, and the replace and remove flow through gvReplaceActivity. Both pickers are
 * started for a result. The pickers write the file, and the row reloads only once the result is
 * delivered back to MainActivity.
 */
package com.brinono.dgbluancher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 4, 5 and 6: the home shortcut row, adding to it, and replacing or removing a tile. */
public class ShortcutRowTest extends LauncherTestBase {

    /**
     * Three fake packages installed per test as needed.
     */
    private static final String A = "com.test.alpha";
    private static final String B = "com.test.beta";
    private static final String C = "com.test.charlie";

    /**
     * For example, A and B give "Home_Shortcut:com.test.alpha;com.test.beta", and a single package
     * gives no semicolon.
     */
    private static void saveRow(String... packages) throws IOException {
        Files.write(HOME_ROW.toPath(), ("Home_Shortcut:" + String.join(";", packages)).getBytes());
    }

    private static String savedRow() throws IOException {
        // Trimming keeps a trailing newline written by the code under test from breaking exact
        // string checks.
        return new String(Files.readAllBytes(HOME_ROW.toPath())).trim();
    }

    private static List<String> rowOf(MainActivity activity) {
        List<String> packages = new ArrayList<String>();
        // Reads the activity's shortCutApps list directly, so the trailing "add" entry is
        // included.
        for (App app : activity.shortCutApps) {
            packages.add(app.getPackageName());
        }
        return packages;
    }

    private static GridView rowView(MainActivity activity) {
        return activity.findViewById(R.id.gv_shortcut_main);
    }

    /** Position of pkg among the App rows of a list screen. */
    private static int rowOfPackage(AdapterView<?> list, String pkg) {
        // Looks up items through the adapter, so it finds App entries whether or not their views
        // are on screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (pkg.equals(((App) list.getAdapter().getItem(i)).getPackageName())) {
                return i;
            }
        }
        throw new AssertionError(pkg + " not listed");
    }

    /** Opens the replace screen for the tile at position, as a long press on the focused row does. */
    private static ShadowActivity.IntentForResult longPress(MainActivity activity, int position) {
        GridView row = rowView(activity);
        // Focus and idle() come before the direct listener call, matching the state a real long
        // press on the row would have.
        assertTrue(row.requestFocus());
        idle();
        row.getOnItemLongClickListener().onItemLongClick(row, null, position, 0);
        // The replace screen is started for a result, so it is read from the for-result queue, not
        // the plain one.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private static void returnTo(MainActivity activity, ShadowActivity.IntentForResult started) {
        // Delivers RESULT_OK for the same intent the launcher started, which is what makes the row
        // reload from the file.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        idle();
    }

    @Test
    public void savedRowShowsInstalledAppsInOrderAndATapLaunchesTheApp() throws IOException {
        installApp(A, "Alpha");
        installApp(B, "Beta");
        // "com.test.gone" is saved but not installed. The row drops it, appends the "add" tile,
        // and rewrites the file as B;A.
        saveRow(B, "com.test.gone", A);
        MainActivity activity = startLauncher();

        assertEquals(Arrays.asList(B, A, "add"), rowOf(activity));
        assertEquals("Home_Shortcut:" + B + ";" + A, savedRow());
        GridView row = rowView(activity);
        TextView title = row.getAdapter().getView(0, null, row).findViewById(R.id.gv_title);
        assertEquals("Beta", title.getText().toString());

        // Position 1 is A, because B is at 0.
        row.performItemClick(null, 1, 0);
        Intent launched = shadowOf(activity).getNextStartedActivity();
        assertEquals(A, launched.getComponent().getPackageName());
        assertTrue((launched.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Removing B and sending PACKAGE_REMOVED drops B from both the list and the grid, leaving
        // A and add, which is 2 items.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage(B);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + B)));
        idle();
        assertEquals(Arrays.asList(A, "add"), rowOf(activity));
        assertEquals(2, row.getAdapter().getCount());

        // After destroy, no registered receiver may be an inner class of MainActivity, which shows
        // the launcher unregistered what it registered.
        controller.pause().stop().destroy();
        for (ShadowApplication.Wrapper receiver
                : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertNotEquals(MainActivity.class, receiver.getBroadcastReceiver().getClass().getEnclosingClass());
        }
    }

    @Test
    public void eightShortcutsLeaveNoRoomForTheAddTile() throws IOException {
        // Nine packages are saved but only the first eight show, and with eight tiles the "add"
        // entry is not appended.
        String[] packages = new String[9];
        for (int i = 0; i < packages.length; i++) {
            packages[i] = "com.test.app" + i;
            installApp(packages[i], "App " + i);
        }
        saveRow(packages);
        MainActivity activity = startLauncher();

        assertEquals(Arrays.asList(packages).subList(0, 8), rowOf(activity));
    }

    @Test
    public void addTileOpensThePickerAndThePickedAppJoinsTheRow() throws IOException {
        installApp(A, "Alpha");
        installApp(B, "Beta");
        saveRow(A);
        MainActivity activity = startLauncher();

        // With only A saved, position 1 is the add tile, which starts AddShortActivity for result
        // with request code 1.
        rowView(activity).performItemClick(null, 1, 0);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AddShortActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.requestCode);

        AddShortActivity picker = Robolectric.buildActivity(AddShortActivity.class, started.intent).setup().get();
        ListView list = picker.findViewById(R.id.lv_apps);
        // Apps already in the row, here A, are not offered again.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertTrue(!A.equals(((App) list.getAdapter().getItem(i)).getPackageName()));
        }
        // Picking B appends it to the saved line and finishes the picker before any result reaches
        // the launcher.
        list.performItemClick(null, rowOfPackage(list, B), 0);
        assertTrue(picker.isFinishing());
        assertEquals("Home_Shortcut:" + A + ";" + B, savedRow());

        returnTo(activity, started);
        // Only after the result comes back does the list read A, B, add.
        assertEquals(Arrays.asList(A, B, "add"), rowOf(activity));
    }

    @Test
    public void replaceScreenSwapsATileInItsSlotOrRemovesIt() throws Exception {
        installApp(A, "Alpha");
        installApp(B, "Beta");
        installApp(C, "Charlie");
        saveRow(A, B);
        MainActivity activity = startLauncher();

        // Long-pressing slot 0 opens gvReplaceActivity with that tile's current app, A, first in
        // the list, marked with the remove icon.
        ShadowActivity.IntentForResult started = longPress(activity, 0);
        assertEquals(gvReplaceActivity.class.getName(), started.intent.getComponent().getClassName());
        gvReplaceActivity replace = Robolectric.buildActivity(gvReplaceActivity.class, started.intent).setup().get();
        ListView list = replace.findViewById(R.id.lv_apps);
        assertEquals(A, ((App) list.getAdapter().getItem(0)).getPackageName());
        ImageView mark = list.getAdapter().getView(0, null, list).findViewById(R.id.rep_status);
        assertEquals(R.drawable.icon_remove, shadowOf(mark.getDrawable()).getCreatedFromResId());

        // The one-second pause comes before the first tap so it is honoured. The next steps show
        // that a tap straight after it saves nothing.
        Thread.sleep(1000);
        // Choosing C replaces A in slot 0 and keeps B in place, giving C;B.
        list.performItemClick(null, rowOfPackage(list, C), 0);
        assertTrue(replace.isFinishing());
        assertEquals("Home_Shortcut:" + C + ";" + B, savedRow());
        // a second tap in the same burst saves nothing
        saveRow("marker");
        list.performItemClick(null, 0, 0);
        assertEquals("Home_Shortcut:marker", savedRow());
        // The real row is restored before the result is delivered, so the reload reads C;B.
        saveRow(C, B);
        returnTo(activity, started);
        assertEquals(Arrays.asList(C, B, "add"), rowOf(activity));

        // MENU on the focused row opens the same screen for the selected tile
        assertTrue(rowView(activity).requestFocus());
        idle();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        started = shadowOf(activity).getNextStartedActivityForResult();
        // With the row just focused, the selected tile is C, and its package goes to the screen in
        // the "tagPackage" extra.
        assertEquals(C, started.intent.getStringExtra("tagPackage"));
        replace = Robolectric.buildActivity(gvReplaceActivity.class, started.intent).setup().get();
        // The pause lets this tap count. Tapping position 0, the tile's own app, removes C and
        // leaves only B.
        Thread.sleep(1000);
        ((ListView) replace.findViewById(R.id.lv_apps)).performItemClick(null, 0, 0);
        assertEquals("Home_Shortcut:" + B, savedRow());
        returnTo(activity, started);
        assertEquals(Arrays.asList(B, "add"), rowOf(activity));
    }
}
