package com.velvotia.wqgj.tools;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotia.wqgj.XListView.XListView;
import com.velvotia.wqgj.activity.R;

/**
 * Holds no state; getInstance only avoids repeated allocation.
 */
public class ListviewUtil {

    private static ListviewUtil listviewUtil;

    public void setNomore(XListView listview) {
        listview.setPullLoadEnable(false);
    }

    /**
     * The placeholder is added to the list's parent so it is part of the layout, and
     * ListView.setEmptyView then switches between it and the list. With no parent it is never
     * attached and never shows. Each call adds another view.
     */
    public void setEmptyView(Context ctx, ListView listview) {
        TextView emptyView = new TextView(ctx);
        emptyView.setTag("emptyView");
        // -1 is MATCH_PARENT for both dimensions.
        emptyView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-1, -1));
        emptyView.setText("\u6682\u65E0\u6570\u636E");
        emptyView.setPadding(15, 15, 15, 15);
        // 17 is Gravity.CENTER.
        emptyView.setGravity(17);
        emptyView.setTextColor(ctx.getResources().getColor(R.color.busniess_text_color));
        emptyView.setTextSize(18F);
        // 8 is View.GONE, and ListView makes it visible only when the adapter is empty.
        emptyView.setVisibility(8);
        emptyView.setPadding(10, 10, 0, 0);
        ViewGroup vg = (ViewGroup) listview.getParent();
        if (vg != null)
            vg.addView(emptyView);
        listview.setEmptyView(emptyView);
    }

    /**
     * Same as above, but isFull=false sizes the placeholder WRAP_CONTENT (-2).
     */
    public void setEmptyView(Context ctx, ListView listview, boolean isFull) {
        TextView emptyView = new TextView(ctx);
        emptyView.setTag("emptyView");
        if (isFull)
            emptyView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-1, -1));
        else
            emptyView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-2, -2));
        emptyView.setText("\u6682\u65E0\u6570\u636E");
        emptyView.setPadding(15, 15, 15, 15);
        emptyView.setGravity(17);
        emptyView.setTextColor(ctx.getResources().getColor(R.color.busniess_text_color));
        emptyView.setTextSize(18F);
        emptyView.setVisibility(8);
        emptyView.setPadding(10, 10, 0, 0);
        ViewGroup vg = (ViewGroup) listview.getParent();
        if (vg != null)
            vg.addView(emptyView);
        listview.setEmptyView(emptyView);
    }

    public static synchronized ListviewUtil getInstance() {
        if (listviewUtil == null)
            listviewUtil = new ListviewUtil();
        return listviewUtil;
    }
}
