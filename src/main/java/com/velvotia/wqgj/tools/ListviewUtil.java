/*
 * Keeps one shared instance that builds a centred text placeholder for a ListView's empty state
 * and turns off pull loading on an XListView. The placeholder is added to the list's current
 * parent, so the list must already sit in a layout for the placeholder to be displayed.
 */
package com.velvotia.wqgj.tools;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotia.wqgj.XListView.XListView;
import com.velvotia.wqgj.activity.R;

public class ListviewUtil {

    private static ListviewUtil listviewUtil;

    public void setNomore(XListView listview) {
        listview.setPullLoadEnable(false);
    }

    public void setEmptyView(Context ctx, ListView listview) {
        // Each call adds a new placeholder to the parent, so calling it twice on one list leaves
        // the first view in the parent while only the second is linked to the list.
        TextView emptyView = new TextView(ctx);
        emptyView.setTag("emptyView");
        // LinearLayout params are set whatever the parent's type, and they fill the parent in both
        // directions.
        emptyView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setText("\u6682\u65E0\u6570\u636E");
        emptyView.setPadding(15, 15, 15, 15);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextColor(ctx.getResources().getColor(R.color.busniess_text_color));
        emptyView.setTextSize(18F);
        // ListView makes it visible only when the adapter is empty.
        emptyView.setVisibility(View.GONE);
        // This later call replaces the 15-pixel padding set above, leaving 10 on the left and top
        // and 0 on the right and bottom.
        emptyView.setPadding(10, 10, 0, 0);
        ViewGroup vg = (ViewGroup) listview.getParent();
        if (vg != null)
            vg.addView(emptyView);
        listview.setEmptyView(emptyView);
    }

    public void setEmptyView(Context ctx, ListView listview, boolean isFull) {
        TextView emptyView = new TextView(ctx);
        emptyView.setTag("emptyView");
        // isFull chooses between filling the parent and wrapping the text; everything else matches
        // the two-argument version.
        if (isFull)
            emptyView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        else
            emptyView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        emptyView.setText("\u6682\u65E0\u6570\u636E");
        emptyView.setPadding(15, 15, 15, 15);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextColor(ctx.getResources().getColor(R.color.busniess_text_color));
        emptyView.setTextSize(18F);
        emptyView.setVisibility(View.GONE);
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
