/*
 * With no saved shortcut row, starting the launcher shows the video fragment, the page buttons, a
 * non-empty clock and date, at least one status icon, and a shortcut row holding only the "add"
 * tile.
 */
package com.brinono.dgbluancher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;

public class StartTest extends LauncherTestBase {

    @Test
    public void homeIntentOpensVideoPageButtonsStatusAndShortcutRow() {
        MainActivity activity = startLauncher();

        assertTrue(activity.getFragmentManager().findFragmentById(R.id.content) instanceof VideoFragment);
        assertNotNull(activity.findViewById(R.id.RV_VIDEO1));
        for (int id : new int[] {R.id.bta, R.id.btb, R.id.btc, R.id.left, R.id.right}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        for (int id : new int[] {R.id.tx_time, R.id.tx_date, R.id.tx_week}) {
            assertFalse(((TextView) activity.findViewById(id)).getText().toString().isEmpty());
        }
        GridView status = activity.findViewById(R.id.list_status);
        assertTrue(status.getAdapter().getCount() >= 1);

        GridView row = activity.findViewById(R.id.gv_shortcut_main);
        // An empty saved row still yields the one "add" entry, so the grid count is 1, not 0.
        assertEquals(1, row.getAdapter().getCount());
        assertEquals("add", activity.shortCutApps.get(0).getPackageName());
    }
}
