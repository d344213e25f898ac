/*
 * Fills list or grid rows from App objects. The layout id given at construction picks which view
 * ids receive the icon and name. For rep_item rows, the app's status also chooses a replace icon
 * (22) or a remove icon (11).
 */
package com.brinono.dgbluancher.status;

import android.content.Context;
import android.util.Log;

import com.brinono.dgbluancher.App;
import com.brinono.dgbluancher.R;

import java.util.List;

/**
 * This is a all app class extended from CommonAdapter
 */
public class AppAdapter extends CommonAdapter<App> {

    private String tagPkg;
    private int mLayoutId;

    public AppAdapter(Context context, List<App> datas, int layoutId) {
        super(context, datas, layoutId);
        this.mContext = context;
        this.mLayoutId = layoutId;
        // The list must be non-empty with a non-null first element, or this call throws.
        this.tagPkg = datas.get(0).getPackageName();
        Log.d("AppAdapter", "AppAdapter: datas.size = " + datas.size());
    }

    @Override
    public void convert(ViewHolder holder, App app) {

        // The layout id is fixed for the adapter's lifetime, so every row takes the same branch;
        // any other layout leaves rows unbound.
        switch (mLayoutId){

            case R.layout.item:
                holder.setImageBitmap(R.id.shortcut_img,app.getIcon()).setText(R.id.item_tv,app.getAppName());
                break;

            case R.layout.gv_item:
                holder.setImageBitmap(R.id.gv_img,app.getIcon()).setText(R.id.gv_title,app.getAppName());
                break;

            case R.layout.lv_item:
                holder.setImageBitmap(R.id.lv_img,app.getIcon()).setText(R.id.lv_title,app.getAppName());
                break;

            case R.layout.rep_item:

                // Any status other than 22 or 11 leaves a rep_item row unfilled.
                switch (app.getStatus()){

                    case 22:// replacement candidate status
                        holder.setImageBitmap(R.id.rep_img,app.getIcon()).setText(R.id.rep_title,app.getAppName())
                                .setImageBitmap(R.id.rep_status,mContext.getResources().getDrawable(R.drawable.icon_replace));
                        break;

                    case 11:// current Application Status
                        holder.setImageBitmap(R.id.rep_img,app.getIcon()).setText(R.id.rep_title,app.getAppName())
                                .setImageBitmap(R.id.rep_status,mContext.getResources().getDrawable(R.drawable.icon_remove));
                        break;
                }
                break;
        }

    }
}
