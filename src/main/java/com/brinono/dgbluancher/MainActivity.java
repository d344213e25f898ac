/*
 * Runs a TV-style launcher home screen with three pages (video, apps, tools) that take turns in
 * one container through fragment transactions. It also shows a row of up to eight app shortcuts
 * plus an "add" tile, and a status strip with the clock and device state. Remote keys and clicks
 * on the two arrows or the three bottom buttons all change currentFragment, then call
 * SelectFragment for the page and drawBottomButtons for the bottom icons. One 500 ms debounce on
 * startTime is shared by all of them. Broadcast receivers refresh the status grid, the date and
 * the shortcut list as the system changes. Shortcut highlighting is drawn by the adapter from two
 * shared indices, which the focus, selection and handler code set before calling
 * notifyDataSetChanged.
 */
package com.brinono.dgbluancher;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinono.dgbluancher.Movingframe.ScaleAnimEffect;
import com.brinono.dgbluancher.status.LocalAdapter;
import com.brinono.dgbluancher.status.StatusLoader;
import com.brinono.dgbluancher.utils.Utils;

import java.io.File;
import java.util.List;

public class MainActivity extends FragmentActivity implements OnClickListener {

    /**
     * The two arrow buttons: index 0 is the view with id left and steps backwards through the
     * pages, and index 1 is right and steps forwards.
     */
    private ImageView[] imageView = new ImageView[2];
    /**
     * Page names currently shown on BTA, BTB and BTC, in that order. drawBottomButtons rewrites all
     * three, so the middle entry always names the current page and the outer ones its neighbours,
     * and SelectDrawNameforView reads them to know where a button leads.
     */
    private String[] BtmID = {"tools","home","apps"};
    /**
     * Index of the visible page: 0 is video (shown as home), 1 is apps, 2 is tools. Arrow
     * navigation wraps it so it stays within 0..2.
     */
    private int currentFragment = 0;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    private VideoFragment videofragment;
    private AppFragment appfragment;
    private ToolsFragment toolsfragment;
    ScaleAnimEffect animEffect;
    /**
     * Time of the last accepted page change, shared by the arrow keys, arrow clicks and bottom
     * buttons. Any of them is ignored until more than 500 ms have passed since this was set.
     */
    private long startTime = 0;
    private GridView gridview;
    private StatusLoader mStatusLoader;
    private GridView lv_status;
    TextView time;
    TextView date;
    TextView week;
    TextView dis;
    private ImageView discView,BTA,BTB,BTC;
    LayoutInflater mInflater;
    private GridView gv_shortcut_main;
    private ShortsBaseAdapter scAdapter;
    public static String current_shortcutHead = "Home_Shortcut:";
    public static int HOME_SHORTCUT_COUNT = 8;

    private final String net_change_action = ConnectivityManager.CONNECTIVITY_ACTION;
    private final String wifi_signal_action = "android.net.wifi.RSSI_CHANGED";
    /**
     * Output-mode changes arrive as this broadcast and lead to a status rebuild through
     * netReceiver.
     */
    private final String outputmode_change_action = "android.amlogic.settings.CHANGE_OUTPUT_MODE";

    List<App> shortCutApps = null;
    /**
     * Receives package-change messages; it is created in listenAppInstallOrUninstall and rebuilds
     * the shortcut list on message 1.
     */
    private Handler mHandler;
    private BroadcastReceiver shortappReceiver;
    /**
     * Position last reported by onItemSelected; the menu key uses it to pick the shortcut to
     * replace.
     */
    private int currentTag = 0;
    /**
     * True while the shortcut grid holds focus; the replace dialog opens only then.
     */
    private boolean scOnFocus = false;
    /**
     * Position the adapter draws highlighted, or -1 when no tile is lit.
     */
    int shortcutSelected=-1;
    /**
     * Position the adapter draws back in its plain style on the next rebind. The handler also
     * reads it to restore the highlight when focus returns.
     */
    int shortcutSelectedLast=-1;
    /**
     * Set when onItemSelected fires, so the delayed focus handler knows the grid has already
     * chosen its own highlight.
     */
    boolean shortcutIsSelect = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay above
        // it.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.activity_main);
        animEffect = new ScaleAnimEffect();
        // initview must run first: it finds BTA, BTB and BTC, which drawBottomButtons(0) uses,
        // along with the views that the later setup calls bind to.
        initview();
        initChildViews();
        // The package receiver is registered before scAdapter exists. Its messages go through
        // mHandler on this same main thread, though, so they cannot be handled until onCreate
        // returns, and by then createShortCut has set the adapter.
        listenAppInstallOrUninstall();
        createShortCut();
        bindListener();
        // fragmentManager has to be assigned before the first SelectFragment, which begins its
        // transaction on it. Index 0 with "right" shows the video page with the first slide
        // animation pair.
        fragmentManager = getFragmentManager();
        SelectFragment(currentFragment, "right");
        // The loader is built here and first used in onResume, which always follows onCreate.
        mStatusLoader = new StatusLoader(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        // Media broadcasts carry a file URI, so without this scheme the filter would match none of
        // the three actions.
        filter.addDataScheme("file");
        registerReceiver(mediaReceiver, filter);

        IntentFilter filter1 = new IntentFilter();
        filter1.addAction(net_change_action);
        filter1.addAction(wifi_signal_action);
        // The time tick is delivered only to receivers registered at run time, which is why it
        // sits in this dynamic filter.
        filter1.addAction(Intent.ACTION_TIME_TICK);
        filter1.addAction(Intent.ACTION_TIME_CHANGED);
        filter1.addAction(outputmode_change_action);
        filter1.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
        filter1.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
        registerReceiver(netReceiver, filter1);

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Status and date are rebuilt on every return to the foreground, not only on broadcasts,
        // so the strip is current as soon as the screen shows again.
        displayStatus();
        displayDate();
        Log.e("mylog", "======onResume======="+currentFragment);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("mylog", "======onNewIntent======="+currentFragment);
        // A new intent sent to the running launcher takes it back to the video page with the
        // "left" slide and resets the bottom buttons. When page 0 is already showing, nothing
        // changes.
        if(currentFragment>0){
            currentFragment = 0;
            drawBottomButtons(currentFragment);
            SelectFragment(currentFragment, "left");
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The network, media and package receivers registered in onCreate are released here, so
        // they stop calling into the destroyed activity.
        unregisterReceiver(netReceiver);
        unregisterReceiver(mediaReceiver);
        unregisterReceiver(shortappReceiver);
    }
    private void initChildViews() {
        lv_status = findViewById(R.id.list_status);
        lv_status.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // swallow drag gestures so the status bar grid does not scroll
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }
        });
    }

    /**
     * Redraws the status grid from its current adapter; after displayStatus this is the adapter
     * just installed.
     */
    private void updateStatus() {
        ((BaseAdapter) lv_status.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Builds a new adapter on each call from the loader's current status data, mapping each
     * entry's item_icon value into the item_type view of homelist_item. It then replaces whatever
     * adapter the grid had.
     */
    private void displayStatus() {
        LocalAdapter ad = new LocalAdapter(this, mStatusLoader.getStatusData(), R.layout.homelist_item,
                new String[] {"item_icon"}, new int[] {R.id.item_type});
        lv_status.setAdapter(ad);
    }

    /**
     * Reads the time, date and weekday strings from the loader; time, date and week must already
     * have been found by initview.
     */
    private void displayDate() {
        time.setText(mStatusLoader.getTime());
        date.setText(mStatusLoader.getDate());
        week.setText(mStatusLoader.getWeek());
    }
    private BroadcastReceiver mediaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // An intent with no action cannot match any branch, so it is dropped before the
            // comparisons.
            if (action == null) {
                return;
            }

            // All three media actions rebuild the status grid with a fresh adapter and redraw it.
            if (Intent.ACTION_MEDIA_EJECT.equals(action)
                    || Intent.ACTION_MEDIA_UNMOUNTED.equals(action)
                    || Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
                displayStatus();
                updateStatus();
            }
        }
    };

    private BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action == null) {
                return;
            }

            // A time change also reaches the final else below, because the second if is a separate
            // test and TIME_CHANGED is not a tick. It therefore refreshes the status grid as well
            // as the date.
            if (action.equals(Intent.ACTION_TIME_CHANGED)) {
                displayDate();
            }
            if (action.equals(Intent.ACTION_TIME_TICK)) {
                displayDate();
            } else if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action)
                    || Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action)) {
                // external application changes do not affect the status bar
            } else {
                // Reached for connectivity, signal-strength, output-mode and time-change
                // broadcasts.
                displayStatus();
                updateStatus();
            }
        }
    };

    /**
     * Hides every page that has been created. Pages not yet made are null and are skipped, so the
     * very first call hides nothing.
     */
    private void HideFragment(android.app.FragmentTransaction fragmentTransaction){
        if(videofragment != null){
            fragmentTransaction.hide(videofragment);
        }
        if(appfragment != null){
            fragmentTransaction.hide(appfragment);
        }
        if(toolsfragment != null){
            fragmentTransaction.hide(toolsfragment);
        }
    }
    /**
     * Switches the content area to page index in one transaction. The animations are set first
     * because they apply only to operations added after them. Then every page is hidden, and the
     * chosen one is created on first use and shown. Pages are added once and kept, so their state
     * survives switching. An index outside 0..2 leaves every page hidden, and a direction other
     * than "right" or "left" uses the default transition.
     */
    private void SelectFragment(int index,String direction){
        // 开启Fragment事务
        fragmentTransaction = fragmentManager.beginTransaction();
        if(direction.equals("right")){
            fragmentTransaction.setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit);
        }else
        if(direction.equals("left")){
            fragmentTransaction.setCustomAnimations(R.animator.fragment_slide_left_enter2, R.animator.fragment_slide_left_exit2);
        }

        HideFragment(fragmentTransaction);
        switch(index){
            case 0:
                if(videofragment == null){
                    videofragment = new VideoFragment();
                    fragmentTransaction.add(R.id.content, videofragment);
                }
                fragmentTransaction.show(videofragment);
                break;
            case 1:
                if(appfragment == null){
                    appfragment = new AppFragment();
                    fragmentTransaction.add(R.id.content, appfragment);
                }
                fragmentTransaction.show(appfragment);
                break;
            case 2:
                if(toolsfragment == null){
                    toolsfragment = new ToolsFragment();
                    fragmentTransaction.add(R.id.content, toolsfragment);
                }
                fragmentTransaction.show(toolsfragment);
                break;
        }
        // 提交事务
        fragmentTransaction.commit();
    }
    /**
     * Looks up every view this activity uses by id and draws the bottom buttons for page 0. It
     * must run before any method that touches these fields.
     */
    private void initview(){
        imageView[0] = this.findViewById(R.id.left);
        imageView[1] = this.findViewById(R.id.right);
        gridview=findViewById(R.id.gv_shortcut_app);
        time = findViewById(R.id.tx_time);
        date = findViewById(R.id.tx_date);
        week = findViewById(R.id.tx_week);
        dis = findViewById(R.id.distsetelct);
        discView = findViewById(R.id.disc);
        BTA = this.findViewById(R.id.bta);
        BTB = this.findViewById(R.id.btb);
        BTC = this.findViewById(R.id.btc);
        gv_shortcut_main = findViewById(R.id.gv_shortcut_main);
        drawBottomButtons(0);
    }
    /**
     * Loads the shortcut list, attaches the adapter and wires the grid's selection, focus, click
     * and long-click handlers. initData must come first because getCount reads shortCutApps.
     */
    private void createShortCut() {
        initData();
        mInflater = LayoutInflater.from(this);
        scAdapter = new ShortsBaseAdapter(this);
        gv_shortcut_main.setAdapter(scAdapter);
        gv_shortcut_main.setSelector(R.color.app_gradview_bg);
        gv_shortcut_main.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Every selection moves the highlight: the old position becomes the one to draw
                // plain and the new one the one to light. For example, moving from tile 2 to tile
                // 3 sets last to 2 and selected to 3 before the rebind.
                currentTag = position;
                shortcutIsSelect=true;
                shortcutSelectedLast=shortcutSelected;
                shortcutSelected=position;
                scAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        gv_shortcut_main.setOnScrollListener(new OnScrollListener(){


            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });

        gv_shortcut_main.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On gaining focus, a short background wait gives onItemSelected the chance to
                // fire first; the handler then decides whether the highlight still needs
                // restoring.
                if(hasFocus){
                    scOnFocus = true;
                    new Thread(run).start();
                }else{
                    // Losing focus clears the highlight. The selected tile becomes last so the
                    // rebind draws it plain, and selected goes to -1; for example, leaving with
                    // tile 3 lit gives last 3 and selected -1.
                    scOnFocus = false;
                    shortcutSelectedLast=shortcutSelected;
                    shortcutSelected=-1;
                    scAdapter.notifyDataSetChanged();
                    shortcutIsSelect=false;
                }
            }
        });
        gv_shortcut_main.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The "add" tile is recognised by its package name, the marker set in
                // initShortCut. It opens the picker with request 1, so onActivityResult rebuilds
                // the list on return.
                if(shortCutApps.get(position).getPackageName().equals("add")) {
                    Intent dialogIntent = new Intent(MainActivity.this, AddShortActivity.class);  //弹出的Activity
                    startActivityForResult(dialogIntent, 1);
                    overridePendingTransition(R.anim.addshort_in, R.anim.addshort_out);
                }else {
                    // The launch intent comes from the App entry, and NEW_TASK starts the app in
                    // its own task, away from the launcher's.
                    Intent intent = shortCutApps.get(position).getIntent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
        gv_shortcut_main.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // A long press opens the replace dialog only when the grid has focus and the tile
                // is a real app. The press is consumed either way, so no click follows it.
                if((scOnFocus)&&(!(shortCutApps.get(position).getPackageName().equals("add")))) {
                    Intent dialogIntent = new Intent(MainActivity.this, gvReplaceActivity.class);  //弹出的Activity
                    dialogIntent.putExtra("tagPackage", shortCutApps.get(position).getPackageName());
                    startActivityForResult(dialogIntent, 1);
                    overridePendingTransition(R.anim.addshort_in, R.anim.addshort_out);

                }
                return true;
            }
        });
    }
    // waits briefly after the shortcut grid gains focus, then lets the handler restore the highlight
    Runnable run =new Runnable() {
        @Override
        public void run() {
            try {
                Thread.sleep(50);
                // The wake-up goes through handler, which runs on the main thread, because the
                // adapter may only be refreshed there.
                handler.sendEmptyMessage(0);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * too.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // If a selection arrived during the wait, that selection has already set the
            // highlight, and only the flag is cleared. Otherwise the highlight returns to the tile
            // lit before focus left, or to tile 0 if there was none. Example: focus left from tile
            // 3 (last 3) and came back with no selection event, so selected becomes 3, last
            // becomes -1, and tile 3 is redrawn lit.
            if(shortcutIsSelect)
            {
                shortcutIsSelect=false;
            }
            else
            {
                if(shortcutSelectedLast==-1)
                    shortcutSelected=0;
                else
                    shortcutSelected=shortcutSelectedLast;
                shortcutSelectedLast=-1;
                scAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Enlarges a focused tile, and bringToFront draws it above its neighbours. animEffect is
     * shared, so its attributes are set immediately before createAnimation on each call; here the
     * values go from 1.0 to 1.12 over 200.
     */
    private void showOnFocusAnimation(View mFocusView) {
        mFocusView.bringToFront();
        animEffect.setAttributes(1.0f, 1.12f, 1.0f, 1.12f, 200);
        mFocusView.startAnimation(animEffect.createAnimation());
    }
    /**
     * Plays the focus animation in reverse, 1.12 back to 1.0, without changing the drawing order.
     */
    private void showLoseFocusAnimation(View mFocusView) {
        animEffect.setAttributes(1.12f, 1.0f, 1.12f, 1.0f, 200);
        mFocusView.startAnimation(animEffect.createAnimation());
    }
    /**
     * Same pattern with the larger 1.2 step, used by the arrow buttons' focus listener.
     */
    private void showOnFocusAnimation1(View mFocusView) {
        mFocusView.bringToFront();
        animEffect.setAttributes(1.0f, 1.2f, 1.0f, 1.2f, 200);
        mFocusView.startAnimation(animEffect.createAnimation());
    }
    private void showLoseFocusAnimation1(View mFocusView) {
        animEffect.setAttributes(1.2f, 1.0f, 1.2f, 1.0f, 200);
        mFocusView.startAnimation(animEffect.createAnimation());
    }
    /**
     * Request 1 comes from both the add picker and the replace dialog. The list is rebuilt
     * whatever the result code is, so a cancelled dialog also triggers a reload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        switch (requestCode){
            case 1:
                initShortCut();
                scAdapter.mData = shortCutApps;
                scAdapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
    }
    /**
     * Draws the shortcut tiles. getCount and getView read the activity's shortCutApps, so that
     * list must be refilled before notifyDataSetChanged is called.
     */
    class ShortsBaseAdapter extends BaseAdapter {
        public List<App> mData;
        private Context context = null;
        public ShortsBaseAdapter(Context context) {
            this.context = context;
        }
        @Override
        public int getCount() {
            return shortCutApps.size();
        }
        @Override
        public Object getItem(int position) {
            return null;
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                // 从layout属性中载入Item界面元素
                convertView = mInflater.inflate(R.layout.gv_shortitem, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            App app = shortCutApps.get(position);
            holder.gv_img.setImageDrawable(app.getIcon());
            holder.gv_title.setText(app.getAppName());
            if(shortcutSelected==position){
                holder.gv_rl.setBackgroundResource(R.drawable.item_appfous2);
                holder.gv_textbg.setBackgroundResource(R.drawable.gv_text_bgfous);
                holder.gv_title.setVisibility(View.VISIBLE);
                showOnFocusAnimation(convertView);
            }
            // This test runs after the first one, so if both indices name the same position, the
            // plain style wins.
            if(shortcutSelectedLast==position){
                holder.gv_rl.setBackgroundResource(R.drawable.item_app);
                holder.gv_textbg.setBackgroundResource(R.drawable.gv_text_bg);
                holder.gv_title.setVisibility(View.GONE);
                showLoseFocusAnimation(convertView);
            }
            return convertView;
        }
        /**
         * Caches the four child views of one tile, so reused views are not searched again.
         */
        class ViewHolder {
            RelativeLayout  gv_rl;
            RelativeLayout gv_textbg;
            ImageView gv_img;
            TextView gv_title;
            public ViewHolder(View view) {
                gv_rl=view.findViewById(R.id.gv_item);
                gv_textbg=view.findViewById(R.id.gv_textbg);
                gv_img = view.findViewById(R.id.gv_img);
                gv_title = view.findViewById(R.id.gv_title);
            }
        }
    }
    /**
     * Points shortCutApps at the application's getShortCut list before initShortCut clears and
     * fills it. The config file is copied from the system default only when it does not exist yet,
     * so an existing file is left alone.
     */
    private void initData() {
        shortCutApps = ((MyApplication) MainActivity.this.getApplication()).getShortCut();
        File file = new File("/data/data/com.brinono.dgbluancher/shortcut1.cfg");
        if(!file.exists()){
            Utils.copyFile("/system/etc/default_shortcut", "/data/data/com.brinono.dgbluancher/shortcut1.cfg");
        }
        initShortCut();
    }
    /**
     * Rebuilds shortCutApps in place. It clears the list, looks at no more than the first eight
     * loaded entries, keeps only the installed ones, and appends the "add" tile if fewer than
     * eight remain. Example: ten loaded entries with the seventh uninstalled give seven apps from
     * the first eight plus the add tile. Eight installed entries give eight tiles and no add tile.
     */
    private void initShortCut(){
        shortCutApps.clear();
        List<App> shortCuts = Utils.loadApplications(MainActivity.this);
        int count = 0;
        // Equivalent to taking the smaller of the loaded size and eight.
        if(shortCuts.size() >= HOME_SHORTCUT_COUNT){
            count = HOME_SHORTCUT_COUNT;
        }else {
            count = shortCuts.size();
        }
        for (int i = 0; i < count; i++) {
            if (Utils.isAppInstalled(MainActivity.this, shortCuts.get(i).getPackageName())) {
                shortCuts.get(i).setStatus(11);
                shortCutApps.add(shortCuts.get(i));
                // The list is saved after each kept entry, so the stored copy grows as the loop
                // runs.
                Utils.saveShortcut(shortCutApps);
            }
        }
        // append the "add" tile while there is still room for another shortcut
        if(shortCutApps.size() < HOME_SHORTCUT_COUNT){
            // The add tile is a synthetic App whose package and launcher activity are both "add".
            // The click, long-click and menu code test the package name to tell it from real apps.
            App app = new App();
            app.setAppName(getResources().getString(R.string.tools_add));
            app.setLauncherActivity("add");
            app.setIcon(getResources().getDrawable(R.drawable.add));
            app.setPackageName("add");
            shortCutApps.add(app);
        }
    }
    /**
     * Sets up the package-change path. The receiver only posts message 1, and the handler then
     * rebuilds the list and redraws on a later main-thread message rather than inside onReceive.
     */
    private void listenAppInstallOrUninstall(){
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what==1){
                    Log.d("mylog", "handleMessage: ----------------------------------");
                    initShortCut();
                    scAdapter.mData = shortCutApps;
                    scAdapter.notifyDataSetChanged();
                }
            }
        };
        shortappReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Additions and removals both just request a full rebuild, which drops uninstalled
                // apps and, once fewer than eight remain, appends the add tile again.
                if(TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_ADDED)){
                    Log.d("mylog", "onReceive: ----------------------------------add");
                    mHandler.sendEmptyMessage(1);
                }else if(TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_REMOVED)){
                    Log.d("mylog", "onReceive:	 ------------------------------------------remove");
                    mHandler.sendEmptyMessage(1);
                }
            }
        };
        registerAppListener();
    }
    private void registerAppListener(){

        IntentFilter intentfilter = new IntentFilter(
                Intent.ACTION_MEDIA_MOUNTED);

        intentfilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentfilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        intentfilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package URI, so this scheme is needed for the package actions
        // to match.
        intentfilter.addDataScheme("package");

        registerReceiver(shortappReceiver, intentfilter);
    }
    /**
     * Gives both arrows and the three bottom buttons the shared focus listener and makes this
     * activity their click handler. It then installs key handlers on the left arrow, the right
     * arrow and the three bottom buttons.
     */
    private void bindListener(){
        OnFocusChangeListener  focusListener = new MyFocusListener();
        for(int i=0;i<imageView.length;i++){
            imageView[i].setOnFocusChangeListener(focusListener);
        }
        for(int i=0;i<imageView.length;i++){
            imageView[i].setOnClickListener(this);
        }
        for (ImageView bt : new ImageView[] {BTA, BTB, BTC}) {
            bt.setOnFocusChangeListener(focusListener);
            bt.setOnClickListener(this);
        }

        // The left arrow steps back one page on D-pad left, wrapping 0 to 2. It then points each
        // arrow's next focus at an edge view of the new page, so moving off an arrow enters that
        // page. The key counts as handled even when the 500 ms guard drops it, so focus stays on
        // the arrow; other keys and key-up events go to normal handling. Example: on page 0, left
        // gives -1, which wraps to 2, and tools appears with the "left" slide.
        imageView[0].setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            if (System.currentTimeMillis() - startTime > 500) {
                                startTime = System.currentTimeMillis();
                                currentFragment--;
                                if (currentFragment < 0) {
                                    currentFragment = 2;
                                    SelectFragment(currentFragment,"left");
                                } else {
                                    SelectFragment(currentFragment,"left");
                                }
                                if (currentFragment == 1) {
                                    imageView[0].setNextFocusRightId(R.id.gv_shortcut_app);
                                    imageView[1].setNextFocusLeftId(R.id.gv_shortcut_app);
                                } else if (currentFragment == 0) {
                                    imageView[0]
                                            .setNextFocusRightId(R.id.RV_VIDEO1);
                                    imageView[1]
                                            .setNextFocusLeftId(R.id.RV_VIDEO6);
                                } else {
                                    imageView[0]
                                            .setNextFocusRightId(R.id.RV_TOOL1);
                                    imageView[1]
                                            .setNextFocusLeftId(R.id.RV_TOOL6);
                                }
                                drawBottomButtons(currentFragment);
                            }

                            break;



                        default:
                            return false;
                    }
                    return true;
                } else {
                    return false;
                }
            }

        });

        // Mirror of the left arrow: D-pad right steps forward and wraps 2 to 0. For example, page
        // 2 gives 3, which is reset to 0, and the video page appears with the "right" slide.
        imageView[1].setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            if (System.currentTimeMillis() - startTime > 500) {
                                startTime = System.currentTimeMillis();
                                currentFragment++;
                                if (currentFragment > 2) {
                                    currentFragment = 0;
                                    SelectFragment(currentFragment,"right");
                                } else {
                                    SelectFragment(currentFragment,"right");
                                }
                                if (currentFragment == 1) {
                                    imageView[0].setNextFocusRightId(R.id.gv_shortcut_app);
                                    imageView[1].setNextFocusLeftId(R.id.gv_shortcut_app);
                                } else if (currentFragment == 0) {
                                    imageView[0]
                                            .setNextFocusRightId(R.id.RV_VIDEO1);
                                    imageView[1]
                                            .setNextFocusLeftId(R.id.RV_VIDEO6);
                                } else {
                                    imageView[0]
                                            .setNextFocusRightId(R.id.RV_TOOL1);
                                    imageView[1]
                                            .setNextFocusLeftId(R.id.RV_TOOL6);
                                }
                                drawBottomButtons(currentFragment);
                            }

                            break;
                        default:
                            return false;
                    }
                    return true;
                } else {
                    return false;
                }
            }

        });
        BTA.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // getResourceName returns text of the form package:type/entry, so the part after
                // the slash is the id's entry name, for example "bta", which SelectDrawNameforView
                // expects. It is computed for every key event, before the action check.
                String patha = v.getResources().getResourceName(v.getId());
                String vNamea =patha.substring(patha.indexOf("/") + 1);
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            Log.i("======", "=======BTA=====");
                            SelectDrawNameforView(vNamea);
                            break;
                        default:
                            return false;
                    }
                    return true;
                } else {
                    return false;
                }
            }

        });
        BTB.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                String pathb = v.getResources().getResourceName(v.getId());
                String vNameb =pathb.substring(pathb.indexOf("/") + 1);
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            Log.i("======", "=======BTB=====");
                            SelectDrawNameforView(vNameb);
                            break;
                        default:
                            return false;
                    }
                    return true;
                } else {
                    return false;
                }
            }

        });
        BTC.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                String pathc = v.getResources().getResourceName(v.getId());
                String vNamec =pathc.substring(pathc.indexOf("/") + 1);
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            Log.i("======", "=======BTC=====");
                            SelectDrawNameforView(vNamec);
                            break;
                        default:
                            return false;
                    }
                    return true;
                } else {
                    return false;
                }
            }

        });
    }
    /**
     * Redraws the three bottom buttons so the middle one shows the current page and the outer ones
     * show the previous and next pages in wrap order, then rewrites BtmID to match. Example: page
     * 1 shows home, apps, tools, since home is page 0 and tools is page 2. Any other value leaves
     * both the buttons and BtmID unchanged.
     */
    private void drawBottomButtons(int page){
        if(page==0){
            BTA.setImageResource(R.drawable.tools);
            BTB.setImageResource(R.drawable.home);
            BTC.setImageResource(R.drawable.apps);
            SetHomeId();
        }
        else if(page == 2){
            BTA.setImageResource(R.drawable.apps);
            BTB.setImageResource(R.drawable.tools);
            BTC.setImageResource(R.drawable.home);
            SetToolsId();
        }
        else if(page == 1){
            BTA.setImageResource(R.drawable.home);
            BTB.setImageResource(R.drawable.apps);
            BTC.setImageResource(R.drawable.tools);
            SetAppsId();
        }
    }
    /**
     * For each view id, switches the image or background between its focused and unfocused
     * versions; the two arrows also play the 1.2 grow or shrink animation.
     */
    private class MyFocusListener implements OnFocusChangeListener{

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.left:

                    if(hasFocus){
                        imageView[0].setImageResource(R.drawable.rightfous);
                        showOnFocusAnimation1(imageView[0]);
                    }else{

                        imageView[0].setImageResource(R.drawable.right);
                        showLoseFocusAnimation1(imageView[0]);
                    }


                    break;
                case R.id.right:
                    if(hasFocus){
                        imageView[1].setImageResource(R.drawable.leftfous);
                        showOnFocusAnimation1(imageView[1]);
                    }else{
                        imageView[1].setImageResource(R.drawable.left);
                        showLoseFocusAnimation1(imageView[1]);
                    }

                    break;
                case R.id.btb:

                    if(hasFocus){
                        BTB.setBackgroundResource(R.drawable.lv_itemhomefous);
                    }else{
                        BTB.setBackgroundResource(R.drawable.lv_itemhomenofous);
                    }

                    break;
                case R.id.bta:
                    if(hasFocus){
                        BTA.setBackgroundResource(R.drawable.lv_itemotherfous);
                    }else{
                        BTA.setBackgroundResource(R.drawable.lv_itemothernofous);
                    }

                    break;
                case R.id.btc:
                    if(hasFocus){
                        BTC.setBackgroundResource(R.drawable.lv_itemotherfous);
                    }else{
                        BTC.setBackgroundResource(R.drawable.lv_itemothernofous);
                    }

                    break;
                default:
                    break;
            }

        }

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The menu key opens the replace dialog for the last selected tile, under the same
        // conditions as a long press. The event still goes to the superclass afterwards.
        if(keyCode == KeyEvent.KEYCODE_MENU){
            Log.d("mylog", "onKeyDown: ------------currentTag = "+currentTag);
            Log.d("mylog", "onKeyDown: ------------scOnFocus = "+scOnFocus);
            if((scOnFocus)&&(!(shortCutApps.get(currentTag).getPackageName().equals("add")))) {
                Intent dialogIntent = new Intent(MainActivity.this, gvReplaceActivity.class);  //弹出的Activity
                dialogIntent.putExtra("tagPackage", shortCutApps.get(currentTag).getPackageName());
                startActivityForResult(dialogIntent, 1);
                overridePendingTransition(R.anim.addshort_in, R.anim.addshort_out);

            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // the back key is consumed so the launcher is never closed
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                // The click path on the arrows repeats the key handlers and shares the same
                // startTime guard, so a click within 500 ms of a key press is ignored.
                if (System.currentTimeMillis() - startTime > 500) {
                    startTime = System.currentTimeMillis();
                    currentFragment--;
                    if (currentFragment < 0) {
                        currentFragment = 2;
                        SelectFragment(currentFragment,"left");
                    } else {
                        SelectFragment(currentFragment,"left");
                    }
                    if (currentFragment == 1) {
                        imageView[0].setNextFocusRightId(R.id.gv_shortcut_app);
                        imageView[1].setNextFocusLeftId(R.id.gv_shortcut_app);
                    } else if (currentFragment == 0) {
                        imageView[0]
                                .setNextFocusRightId(R.id.RV_VIDEO1);
                        imageView[1]
                                .setNextFocusLeftId(R.id.RV_VIDEO6);
                    } else {
                        imageView[0]
                                .setNextFocusRightId(R.id.RV_TOOL1);
                        imageView[1]
                                .setNextFocusLeftId(R.id.RV_TOOL6);
                    }
                    drawBottomButtons(currentFragment);
                }

                break;
            case R.id.right:
                if (System.currentTimeMillis() - startTime > 500) {
                    startTime = System.currentTimeMillis();
                    currentFragment++;
                    if (currentFragment > 2) {
                        currentFragment = 0;
                        SelectFragment(currentFragment,"right");
                    } else {
                        SelectFragment(currentFragment,"right");
                    }
                    if (currentFragment == 1) {
                        imageView[0].setNextFocusRightId(R.id.gv_shortcut_app);
                        imageView[1].setNextFocusLeftId(R.id.gv_shortcut_app);
                    } else if (currentFragment == 0) {
                        imageView[0]
                                .setNextFocusRightId(R.id.RV_VIDEO1);
                        imageView[1]
                                .setNextFocusLeftId(R.id.RV_VIDEO6);
                    } else {
                        imageView[0]
                                .setNextFocusRightId(R.id.RV_TOOL1);
                        imageView[1]
                                .setNextFocusLeftId(R.id.RV_TOOL6);
                    }
                    drawBottomButtons(currentFragment);
                }
                break;
            case R.id.bta:
                Log.i("========","====bta====");
                // The bottom buttons pass their own names, the same strings the key handlers
                // derive from resource names.
                SelectDrawNameforView("bta");
                break;
            case R.id.btb:
                Log.i("========","====btb====");
                SelectDrawNameforView("btb");
                break;
            case R.id.btc:
                Log.i("========","====btc====");
                SelectDrawNameforView("btc");
                break;
            default:
                break;
        }

    }
    /**
     * Moves to the page named on the pressed button, read from BtmID, under the shared 500 ms
     * guard. BTB always names the current page, so its branch only redraws the buttons and skips
     * the transaction. Example on page 0: BtmID is tools, home, apps, so "bta" maps to tools, page
     * 2 slides in, and drawBottomButtons(2) turns BtmID into apps, tools, home.
     */
    private void SelectDrawNameforView(String vname){
        if (System.currentTimeMillis() - startTime > 500) {
            startTime = System.currentTimeMillis();
            if(vname == null){
                Log.i("========","====AAAnull====");
            }else if(vname.equals("bta")){
                if(BtmID[0].equals("tools")){
                    currentFragment = 2;
                    SelectFragment(currentFragment,"right");
                    drawBottomButtons(currentFragment);
                }else if(BtmID[0].equals("home")){
                    currentFragment = 0;
                    SelectFragment(currentFragment,"right");
                    drawBottomButtons(currentFragment);
                }else if(BtmID[0].equals("apps")){
                    currentFragment = 1;
                    SelectFragment(currentFragment,"right");
                    drawBottomButtons(currentFragment);
                }else{
                    Log.i("========","====null====BtmID[0]="+BtmID[0]);
                }
            }else if(vname.equals("btb")){
                if(BtmID[1].equals("tools")){
                    currentFragment = 2;
                    drawBottomButtons(currentFragment);
                }else if(BtmID[1].equals("home")){
                    currentFragment = 0;
                    drawBottomButtons(currentFragment);
                }else if(BtmID[1].equals("apps")){
                    currentFragment = 1;
                    drawBottomButtons(currentFragment);
                }else{
                    Log.i("========","====null====BtmID[1]="+BtmID[1]);
                }
            }else if(vname.equals("btc")){
                if(BtmID[2].equals("tools")){
                    currentFragment = 2;
                    SelectFragment(currentFragment,"right");
                    drawBottomButtons(currentFragment);
                }else if(BtmID[2].equals("home")){
                    currentFragment = 0;
                    SelectFragment(currentFragment,"right");
                    drawBottomButtons(currentFragment);
                }else if(BtmID[2].equals("apps")){
                    currentFragment = 1;
                    SelectFragment(currentFragment,"right");
                    drawBottomButtons(currentFragment);
                }else{
                    Log.i("========","====null====BtmID[2]="+BtmID[2]);
                }
            }else{
                Log.i("========","BBB====null===="+vname);
            }
        }
    }
    /**
     * These three setters keep the wrap order: left button shows the previous page, middle the
     * current one, right the next.
     */
    private void SetHomeId(){
        BtmID[0] = "tools";
        BtmID[1] = "home";
        BtmID[2] = "apps";
    }
    private void SetAppsId(){
        BtmID[0] = "home";
        BtmID[1] = "apps";
        BtmID[2] = "tools";
    }
    private void SetToolsId(){
        BtmID[0] = "apps";
        BtmID[1] = "tools";
        BtmID[2] = "home";
    }
}
