/*
 * Collects what the status strip shows. getStatusData returns maps whose "item_icon" key holds a
 * drawable id: the network icon always first, then one USB icon per mounted removable volume.
 * getTime, getDate and getWeek format the current moment with the default locale.
 */
package com.brinono.dgbluancher.status;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.brinono.dgbluancher.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads what the status strip shows: the clock as text, and one icon per current state, the
 * network first and then each mounted removable storage volume.
 */
public class StatusLoader {

    /**
     * Ordered weakest to strongest; the array length also sets how many signal levels are
     * computed.
     */
    private static final int[] WIFI_ICONS = {R.drawable.status_wifi0, R.drawable.status_wifi1,
            R.drawable.status_wifi2, R.drawable.status_wifi3};

    private final Context mContext;

    public StatusLoader(Context context) {
        // The application context is kept so the loader holds no activity.
        this.mContext = context.getApplicationContext();
    }

    public List<Map<String, Object>> getStatusData() {
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        data.add(icon(getNetworkIcon()));
        // getStorageVolumes exists only from API 24; older devices get the network icon alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StorageManager sm = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
            for (StorageVolume volume : sm.getStorageVolumes()) {
                if (volume.isRemovable() && Environment.MEDIA_MOUNTED.equals(volume.getState())) {
                    data.add(icon(R.drawable.status_usb));
                }
            }
        }
        return data;
    }

    private int getNetworkIcon() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one not yet connected, shows the no-network icon.
        if (info == null || !info.isConnected()) {
            return R.drawable.status_nonet;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            int rssi = wm.getConnectionInfo().getRssi();
            // calculateSignalLevel maps the RSSI onto 0 to length−1, here 0 to 3, so the index is
            // always inside the array.
            return WIFI_ICONS[WifiManager.calculateSignalLevel(rssi, WIFI_ICONS.length)];
        }
        if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return R.drawable.status_ethernet;
        }
        // Any other connected type, such as mobile data, also shows the no-network icon.
        return R.drawable.status_nonet;
    }

    private static Map<String, Object> icon(int resId) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("item_icon", resId);
        return map;
    }

    public String getTime() {
        return format("HH:mm");
    }

    public String getDate() {
        return format("yyyy-MM-dd");
    }

    public String getWeek() {
        return format("EEEE");
    }

    private static String format(String pattern) {
        // The pattern uses the default locale, so "EEEE" gives the weekday in the device's
        // language.
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
