// Stand-in for the Baidu map SDK: a plain frame holding a BaiduMap model; its children stand for the map surface, logo and zoom controls.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.search.geocode.GeoCoder;

public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Unlike the SDK: GeoCoder gets its Context here; until then its addresses are empty.
		GeoCoder.setContext(context);
		addView(new View(context)); // map surface
		addView(new View(context)); // logo
		addView(new View(context)); // zoom controls
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}
}
