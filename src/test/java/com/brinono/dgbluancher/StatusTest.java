/*
 * These tests drive the status grid and clock texts of MainActivity by changing shadowed system
 * services and then sending the broadcasts the activity listens for. The helpers set up network,
 * Wi-Fi signal and storage state. Then icons() reads back the resource ids of every icon in the
 * status grid in order. broadcast() runs idle() after sending, so the rebuilt views are in place
 * before the assertions.
 */
package com.brinono.dgbluancher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/** Job 3: the clock texts and the status icons, rebuilt on the broadcasts MainActivity hears. */
public class StatusTest extends LauncherTestBase {

    /**
     * The application context whose system services the shadows alter and through which broadcasts
     * are sent.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private void setNetwork(int type, boolean connected) {
        // Both the detailed state and the coarse state follow connected. The subtype is 0 and the
        // network is marked available.
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    /** Robolectric derives the level from the percentage it is given, not from the RSSI. */
    private void setWifiSignal(int rssi, float levelInPercent) {
        // The RSSI is stored on the connection info, but the shown level comes from the percentage
        // set below.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setRssi(rssi);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        ShadowWifiManager.setSignalLevelInPercent(levelInPercent);
    }

    private static int[] icons(MainActivity activity) {
        GridView grid = activity.findViewById(R.id.list_status);
        int[] icons = new int[grid.getAdapter().getCount()];
        for (int i = 0; i < icons.length; i++) {
            // Each status item view is itself an ImageView, so the adapter view is cast directly.
            ImageView icon = (ImageView) grid.getAdapter().getView(i, null, grid);
            icons[i] = shadowOf(icon.getDrawable()).getCreatedFromResId();
        }
        return icons;
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        idle();
    }

    @Test
    public void networkIconFollowsConnectivityBroadcasts() {
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        // A full signal at 1f gives the strongest Wi-Fi icon as the first status icon.
        setWifiSignal(-45, 1f);
        MainActivity activity = startLauncher();
        assertEquals(R.drawable.status_wifi3, icons(activity)[0]);

        // At 0 percent, with only RSSI_CHANGED sent, the first icon drops to the lowest Wi-Fi
        // icon.
        setWifiSignal(-95, 0f);
        broadcast(new Intent("android.net.wifi.RSSI_CHANGED"));
        assertEquals(R.drawable.status_wifi0, icons(activity)[0]);

        // An ethernet connection swaps the first icon on CONNECTIVITY_ACTION.
        setNetwork(ConnectivityManager.TYPE_ETHERNET, true);
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(R.drawable.status_ethernet, icons(activity)[0]);

        setNetwork(ConnectivityManager.TYPE_WIFI, false);
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // When disconnected, the whole grid is the single no-network icon, not just its first
        // entry.
        assertTrue(Arrays.equals(new int[] {R.drawable.status_nonet}, icons(activity)));
    }

    @Test
    public void mountedRemovableStorageAddsAnIconOnTheMediaBroadcast() {
        MainActivity activity = startLauncher();
        int before = icons(activity).length;
        StorageManager sm = (StorageManager) app.getSystemService(Context.STORAGE_SERVICE);
        // Two removable volumes are added, one mounted and one unmounted.
        shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("usb", new File("/storage/usb0"), "USB",
                UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
        shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("sd", new File("/storage/sd0"), "SD",
                UserHandle.getUserHandleForUid(0), Environment.MEDIA_UNMOUNTED).setIsRemovable(true).build());

        // After the mount broadcast, only the mounted volume adds an icon, giving one more than
        // before, with the USB icon last.
        broadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///storage/usb0")));
        int[] after = icons(activity);
        assertEquals(before + 1, after.length);
        assertEquals(R.drawable.status_usb, after[after.length - 1]);
    }

    @Test
    public void clockTextsShowTheCurrentTime() {
        // The time is formatted before and after start, so a minute rolling over during startup
        // still matches one of them.
        String earlier = new SimpleDateFormat("HH:mm").format(new Date());
        MainActivity activity = startLauncher();
        String later = new SimpleDateFormat("HH:mm").format(new Date());
        String shown = ((TextView) activity.findViewById(R.id.tx_time)).getText().toString();
        assertTrue(shown, shown.equals(earlier) || shown.equals(later));
        assertEquals(new SimpleDateFormat("EEEE").format(new Date()),
                ((TextView) activity.findViewById(R.id.tx_week)).getText().toString());

        // A TIME_TICK broadcast is sent, after which the date text must match today in the
        // yyyy-MM-dd format.
        broadcast(new Intent(Intent.ACTION_TIME_TICK));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                ((TextView) activity.findViewById(R.id.tx_date)).getText().toString());
    }
}
