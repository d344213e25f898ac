package com.brinono.dgbluancher.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.brinono.dgbluancher.App;
import com.brinono.dgbluancher.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers shared by the pages and screens: the saved home shortcut row, package checks, the
 * shell call that clears an app's data, and safe activity starts.
 */
public class Utils {

    private static final String TAG = "Utils";
    /**
     * The home shortcut row: one line, MainActivity.current_shortcutHead followed by the
     * packages joined with ';'.
     */
    private static final String SHORTCUT_FILE = "/data/data/com.brinono.dgbluancher/shortcut1.cfg";
    /**
     * A tap less than this many milliseconds after the last accepted one is too soon.
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Clears the data of the package through the system's pm command and waits for it.
     */
    public static void execShell(String packageName) {
        try {
            Process process = Runtime.getRuntime().exec(new String[] {"pm", "clear", packageName});
            process.waitFor();
        } catch (IOException | InterruptedException e) {
            Log.e(TAG, "pm clear " + packageName + " failed", e);
        }
    }

    public static boolean isFastClick() {
        long curClickTime = System.currentTimeMillis();
        if (curClickTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = curClickTime;
        return false;
    }

    /**
     * Saves the packages of the shortcut row in order; the "add" tile is not an app and is left
     * out.
     */
    public static void saveShortcut(List<App> apps) {
        List<String> packages = new ArrayList<String>();
        for (App app : apps) {
            if (!"add".equals(app.getPackageName())) {
                packages.add(app.getPackageName());
            }
        }
        try (FileWriter writer = new FileWriter(SHORTCUT_FILE)) {
            writer.write(MainActivity.current_shortcutHead + TextUtils.join(";", packages));
        } catch (IOException e) {
            Log.e(TAG, "saveShortcut failed", e);
        }
    }

    /**
     * Reads the saved shortcut row back in its order. A package that is not installed keeps only
     * its name, so the caller can tell it apart with isAppInstalled.
     */
    public static List<App> loadApplications(Context context) {
        List<App> apps = new ArrayList<App>();
        PackageManager pm = context.getPackageManager();
        try (BufferedReader reader = new BufferedReader(new FileReader(SHORTCUT_FILE))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.startsWith(MainActivity.current_shortcutHead)) {
                    continue;
                }
                for (String pkg : line.substring(MainActivity.current_shortcutHead.length()).split(";")) {
                    if (pkg.length() == 0) {
                        continue;
                    }
                    App app = new App();
                    app.setPackageName(pkg);
                    try {
                        ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
                        app.setAppName(info.loadLabel(pm).toString());
                        app.setIcon(info.loadIcon(pm));
                        app.setIntent(pm.getLaunchIntentForPackage(pkg));
                    } catch (PackageManager.NameNotFoundException e) {
                        Log.d(TAG, "not installed: " + pkg);
                    }
                    apps.add(app);
                }
            }
        } catch (IOException e) {
            Log.d(TAG, "no saved shortcuts: " + e.getMessage());
        }
        return apps;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Copies src to dst when src exists; otherwise nothing happens.
     */
    public static void copyFile(String src, String dst) {
        if (!new File(src).exists()) {
            return;
        }
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.e(TAG, "copy " + src + " failed", e);
        }
    }

    public static void startActivitySafe(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no activity for " + intent, e);
        }
    }
}
