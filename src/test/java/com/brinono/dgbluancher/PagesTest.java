/*
 * These Robolectric tests cover the video and tools pages, which read one line per slot from the
 * PAGES file. They write that file directly, start the launcher, and then check tile titles and
 * icons, the intent a click or long press starts, and the file contents after a pick in
 * ReplaceActivity. The file is shared state, so a test that wants a fresh tile after the file
 * changes pauses and resumes the launcher. Intents are read in the order they were started.
 */
package com.brinono.dgbluancher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 7, 8 and 9: the video and tools tiles and the slot picker that fills them. */
public class PagesTest extends LauncherTestBase {

    /**
     * Package name of the one fake app that tests install and pick.
     */
    private static final String A = "com.test.alpha";
    /**
     * The 13 seeded lines: video slots vapp1 to vapp7 at indices 0 to 6, then tools slots tapp1 to
     * tapp6 at indices 7 to 12, each empty after the colon. Video slot N is at index N-1 and tools
     * slot N is at index N+6, so tapp4 is at index 10.
     */
    private static final List<String> DEFAULT_LINES = Arrays.asList("vapp1:", "vapp2:", "vapp3:", "vapp4:",
            "vapp5:", "vapp6:", "vapp7:", "tapp1:", "tapp2:", "tapp3:", "tapp4:", "tapp5:", "tapp6:");

    /**
     * Reads the slot file as the code under test left it, one entry per line.
     */
    private static List<String> pageLines() throws IOException {
        return Files.readAllLines(PAGES.toPath());
    }

    /**
     * Replaces the whole file, so a test controls exactly which slot lines exist.
     */
    private static void savePages(String text) throws IOException {
        Files.write(PAGES.toPath(), text.getBytes());
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int icon(MainActivity activity, int id) {
        // Compares drawables by the resource id they were inflated from, not by pixels.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Each call takes the next recorded start, so consecutive calls see starts in the order the
     * clicks made them.
     */
    private static Intent nextStarted(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * A slot click should open ReplaceActivity with the slot key in the "apponclick" extra, for
     * example "vbapp3" for the third video tile.
     */
    private static void assertOpensPicker(Intent started, String slot) {
        assertEquals(ReplaceActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(slot, started.getStringExtra("apponclick"));
    }

    /**
     * A launch must target the picked package and carry FLAG_ACTIVITY_NEW_TASK.
     */
    private static void assertLaunches(Intent started, String pkg) {
        assertEquals(pkg, started.getComponent().getPackageName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** Taps the tile titled label in the slot picker. */
    private static void pick(ReplaceActivity picker, String label) {
        // Builds each grid cell fresh through the adapter to read its title. The AssertionError
        // names the label, so an app the picker leaves out fails with a clear message.
        GridView grid = picker.findViewById(R.id.gv_re_shortcut);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView title = grid.getAdapter().getView(i, null, grid).findViewById(R.id.gv_title);
            if (label.equals(title.getText().toString())) {
                grid.performItemClick(null, i, 0);
                return;
            }
        }
        throw new AssertionError(label + " not offered");
    }

    private MainActivity toToolsPage(MainActivity activity) throws InterruptedException {
        // The click on bta after this pause switches to the tools page; idle() then runs before
        // the caller reads any tools tile.
        Thread.sleep(510);
        activity.findViewById(R.id.bta).performClick();
        idle();
        return activity;
    }

    @Test
    public void videoTilesStartEmptyFromTheDefaultAndShowAPickedApp() throws IOException {
        // a file of 10 bytes or less is replaced by the bundled default
        savePages("vapp1:" + A.substring(0, 3));
        // The file written above is "vapp1:com", which is 6 plus 3 bytes, 9 in all, so the
        // launcher swaps in the 13 default lines. Every video tile then shows the add icon and the
        // add text.
        MainActivity activity = startLauncher();
        assertEquals(DEFAULT_LINES, pageLines());
        assertEquals(R.drawable.add, icon(activity, R.id.video_icon1));
        assertEquals(activity.getString(R.string.video_add), text(activity, R.id.video_text7));

        // Tapping an empty tile opens the picker for that slot instead of launching anything.
        activity.findViewById(R.id.RV_VIDEO3).performClick();
        assertOpensPicker(nextStarted(activity), "vbapp3");

        // The launcher is already running, so the new slot line only shows after the pause and
        // resume below.
        installApp(A, "Alpha");
        savePages("vapp2:" + A + "\n");
        controller.pause().resume();
        idle();
        assertEquals("Alpha", text(activity, R.id.video_text2));
        activity.findViewById(R.id.RV_VIDEO2).performClick();
        assertLaunches(nextStarted(activity), A);
        // On a filled tile, a long press skips the launch and opens the picker for the same slot.
        activity.findViewById(R.id.RV_VIDEO2).performLongClick();
        assertOpensPicker(nextStarted(activity), "vbapp2");

        // Focus must swap in the tile's focus background before MENU is sent. MENU on the focused
        // tile opens the picker for "vbapp4".
        View tile = activity.findViewById(R.id.RV_VIDEO4);
        assertTrue(tile.requestFocus());
        assertEquals(R.drawable.item_video4bgfous, shadowOf(tile.getBackground()).getCreatedFromResId());
        tile.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertOpensPicker(nextStarted(activity), "vbapp4");
    }

    @Test
    public void toolsTilesOpenThePickerWhenEmptyAndLaunchWhenFilled() throws Exception {
        installApp(A, "Alpha");
        // The line "tapp5:com.test.alpha" plus its newline is 21 bytes, which is over the 10-byte
        // limit, so the file is kept and only tools slot 5 is filled.
        savePages("tapp5:" + A + "\n");
        MainActivity activity = toToolsPage(startLauncher());

        assertEquals(activity.getString(R.string.video_add), text(activity, R.id.tool_text1));
        activity.findViewById(R.id.RV_TOOL1).performClick();
        assertOpensPicker(nextStarted(activity), "tbapp1");

        assertEquals("Alpha", text(activity, R.id.tool_text5));
        activity.findViewById(R.id.RV_TOOL5).performClick();
        assertLaunches(nextStarted(activity), A);
        activity.findViewById(R.id.RV_TOOL5).performLongClick();
        assertOpensPicker(nextStarted(activity), "tbapp5");
    }

    @Test
    public void pickerWritesTheSlotLineAndThePageShowsItOnResume() throws Exception {
        installApp(A, "Alpha");
        MainActivity activity = toToolsPage(startLauncher());
        // Tools tile 4 is empty, so this click yields a picker intent carrying "tbapp4".
        activity.findViewById(R.id.RV_TOOL4).performClick();
        Intent pick = nextStarted(activity);

        // Pausing first mirrors the launcher going to the background while the picker is in front.
        controller.pause();
        ReplaceActivity picker = Robolectric.buildActivity(ReplaceActivity.class, pick).setup().get();
        pick(picker, "Alpha");
        assertTrue(picker.isFinishing());
        // The launcher seeded the defaults at start, so the pick changes only index 10, the tapp4
        // line.
        List<String> expected = new ArrayList<String>(DEFAULT_LINES);
        expected.set(10, "tapp4:" + A);
        assertEquals(expected, pageLines());

        // Resuming rereads the file. Tile 4 shows the pick and the untouched tile 3 still shows
        // the add text.
        controller.resume();
        idle();
        assertEquals("Alpha", text(activity, R.id.tool_text4));
        assertEquals(activity.getString(R.string.video_add), text(activity, R.id.tool_text3));
    }

    @Test
    public void pickerSeedsAnEmptyFileWithTheSlotLines() throws IOException {
        installApp(A, "Alpha");
        // An empty file is written, and the picker is then started with no launcher running.
        savePages("");
        Intent pick = new Intent().putExtra("apponclick", "vbapp6");
        ReplaceActivity picker = Robolectric.buildActivity(ReplaceActivity.class, pick).setup().get();
        pick(picker, "Alpha");
        List<String> lines = pageLines();
        // The picker seeds all 13 slot lines itself and fills only vapp6 at index 5. The tapp6
        // line at index 12 stays empty.
        assertEquals(13, lines.size());
        assertEquals("vapp6:" + A, lines.get(5));
        assertEquals("tapp6:", lines.get(12));
    }

    @Test
    public void pickerAlsoOffersAppsWithOnlyATvEntry() throws IOException {
        installApp(A, "Alpha");
        // This app is registered only under the leanback launcher category, yet the picker offers
        // it and the pick lands at index 1, the vapp2 line.
        installApp("com.test.tv", "Tv", Intent.CATEGORY_LEANBACK_LAUNCHER);
        Intent pick = new Intent().putExtra("apponclick", "vbapp2");
        ReplaceActivity picker = Robolectric.buildActivity(ReplaceActivity.class, pick).setup().get();
        pick(picker, "Tv");
        assertEquals("vapp2:com.test.tv", pageLines().get(1));
    }
}
