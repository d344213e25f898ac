package com.brinono.dgbluancher.status;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * Status strip adapter: each map's "item_icon" holds a drawable resource id, which SimpleAdapter
 * sets on the ImageView named in to.
 */
public class LocalAdapter extends SimpleAdapter {

    public LocalAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
                        String[] from, int[] to) {
        super(context, data, resource, from, to);
    }
}
