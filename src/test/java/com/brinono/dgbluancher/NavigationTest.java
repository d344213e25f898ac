/*
 * Robolectric tests of MainActivity's navigation. Three pages, video, apps and tools, are shown
 * one at a time; the arrows cycle through them with wrap-around, and the bottom buttons bta, btb
 * and btc show and jump to the previous, current and next page. A second move within 500 ms is
 * ignored, so each move waits that out on the real clock. A new HOME intent returns to the video
 * page, the back key is consumed, and focus swaps the arrow images and button backgrounds.
 */
package com.brinono.dgbluancher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;

/** Job 2: arrows, bottom buttons, the 500 ms guard, new intents, the back key and focus. */
public class NavigationTest extends LauncherTestBase {

    private MainActivity activity;

    @Before
    public void start() {
        // Each test starts from a fresh launcher on the video page.
        activity = startLauncher();
    }

    private Class<?> shownPage() {
        Class<?> shown = null;
        // Fails if two pages are visible at once; returns the visible page's class, or null when
        // all are hidden.
        for (Fragment page : activity.getFragmentManager().getFragments()) {
            if (!page.isHidden()) {
                assertEquals("one page at a time", null, shown);
                shown = page.getClass();
            }
        }
        return shown;
    }

    private static int imageOf(View view) {
        // getCreatedFromResId gives the resource the drawable was loaded from, so images are
        // compared by id.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private static int backgroundOf(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private void click(int viewId) {
        activity.findViewById(viewId).performClick();
        idle();
    }

    private void key(int viewId, int keyCode) {
        activity.findViewById(viewId).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        idle();
    }

    /** The 500 ms guard runs on the wall clock. */
    private static void waitOutGuard() throws InterruptedException {
        // idle advances the looper's clock but not the wall clock, so only a real sleep just past
        // 500 ms lets the guard expire.
        Thread.sleep(510);
    }

    private void assertButtons(int a, int b, int c) {
        assertEquals(a, imageOf(activity.findViewById(R.id.bta)));
        assertEquals(b, imageOf(activity.findViewById(R.id.btb)));
        assertEquals(c, imageOf(activity.findViewById(R.id.btc)));
    }

    @Test
    public void arrowsStepThroughThePagesWithWrapAndTheGuard() throws InterruptedException {
        assertEquals(VideoFragment.class, shownPage());
        // On the video page the buttons read tools, home, apps: previous, current, next, where
        // home stands for the video page.
        assertButtons(R.drawable.tools, R.drawable.home, R.drawable.apps);

        waitOutGuard();
        click(R.id.right);
        assertEquals(AppFragment.class, shownPage());
        assertButtons(R.drawable.home, R.drawable.apps, R.drawable.tools);
        // Moving to the apps page points the left arrow's right focus at the grid.
        assertEquals(R.id.gv_shortcut_app, activity.findViewById(R.id.left).getNextFocusRightId());

        // a second press within 500 ms is ignored
        key(R.id.right, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(AppFragment.class, shownPage());

        waitOutGuard();
        key(R.id.right, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(ToolsFragment.class, shownPage());
        assertButtons(R.drawable.apps, R.drawable.tools, R.drawable.home);

        waitOutGuard();
        // From tools, right wraps around to video.
        key(R.id.right, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(VideoFragment.class, shownPage());

        waitOutGuard();
        // Left from video wraps back to tools, whose focus target is RV_TOOL1.
        key(R.id.left, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(ToolsFragment.class, shownPage());
        assertEquals(R.id.RV_TOOL1, activity.findViewById(R.id.left).getNextFocusRightId());

        waitOutGuard();
        click(R.id.left);
        assertEquals(AppFragment.class, shownPage());
    }

    @Test
    public void bottomButtonsJumpToThePageTheyShow() throws InterruptedException {
        waitOutGuard();
        // On the video page bta shows tools, so clicking it jumps straight there.
        click(R.id.bta);
        assertEquals(ToolsFragment.class, shownPage());
        assertButtons(R.drawable.apps, R.drawable.tools, R.drawable.home);

        waitOutGuard();
        // DPAD_CENTER and ENTER on a button act as a click: btc shows the next page, video after
        // tools and then apps after video.
        key(R.id.btc, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(VideoFragment.class, shownPage());

        waitOutGuard();
        key(R.id.btc, KeyEvent.KEYCODE_ENTER);
        assertEquals(AppFragment.class, shownPage());

        waitOutGuard();
        // btb shows the current page, so clicking it leaves the apps page in place.
        click(R.id.btb);
        assertEquals(AppFragment.class, shownPage());
        assertButtons(R.drawable.home, R.drawable.apps, R.drawable.tools);
    }

    @Test
    public void newIntentReturnsToTheVideoPage() throws InterruptedException {
        waitOutGuard();
        click(R.id.bta);
        assertEquals(ToolsFragment.class, shownPage());

        // A new HOME intent, as when home is pressed again, resets to the video page and its
        // button images.
        controller.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        idle();
        assertEquals(VideoFragment.class, shownPage());
        assertButtons(R.drawable.tools, R.drawable.home, R.drawable.apps);
    }

    @Test
    public void backIsKeptAndFocusHighlightsArrowsAndButtons() {
        // onKeyUp returns true for back and the activity does not finish.
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());

        View left = activity.findViewById(R.id.left);
        View bta = activity.findViewById(R.id.bta);
        View btb = activity.findViewById(R.id.btb);
        assertTrue(left.requestFocus());
        // The focused left arrow shows rightfous and goes back to right once focus leaves it.
        assertEquals(R.drawable.rightfous, imageOf(left));
        assertTrue(btb.requestFocus());
        assertEquals(R.drawable.right, imageOf(left));
        // btb switches between homefous and homenofous, while bta uses otherfous when focused.
        assertEquals(R.drawable.lv_itemhomefous, backgroundOf(btb));
        assertTrue(bta.requestFocus());
        assertEquals(R.drawable.lv_itemhomenofous, backgroundOf(btb));
        assertEquals(R.drawable.lv_itemotherfous, backgroundOf(bta));
    }
}
