/*
 * Builds the menu page from a given layout, attaches it to its MyMoveView and, when the stored
 * user has a head image, loads that image into the avatar view.
 */
package com.velvotia.wqgj.view;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.BitmapManager;
import com.velvotia.wqgj.vo.UserVO;

/** The left menu under the main page of a MyMoveView; it shows the user's avatar. */
public class LeftMenuView extends BaseView {

	private int currentTab;

	public LeftMenuView(View view, Activity activity, MyMoveView moveView, ImageView userImg) {
		this.view = view;
		setMyMoveView(moveView);
		UserVO user = Setting.getUser();
		if (!TextUtils.isEmpty(user.getHeadImg())) {
			// The address joins the user's file server and head image path; the decoded header
			// drawable is handed to BitmapManager along with it.
			new BitmapManager(BitmapFactory.decodeResource(activity.getResources(), R.drawable.header))
					.loadPortrait(user.getFileServerUri() + user.getHeadImg(), userImg);
		}
	}

	/** Marks which main page (menu entry) is shown. */
	public void setCurrentTab(int tab) {
		currentTab = tab;
	}
}
