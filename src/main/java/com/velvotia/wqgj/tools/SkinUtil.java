/*
 * Applies a skin image from external storage to a view, falling back to the resource defId. The
 * file is tried only when a user is given, LocalMemoryUtil reports a storage card and the user's
 * skin path is non-empty. In every other case, or when the file does not exist, defId is set as
 * the background. Exceptions are caught and printed.
 */
package com.velvotia.wqgj.tools;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.velvotia.wqgj.vo.UserVO;

import java.io.File;

public class SkinUtil {
	private static SkinUtil skinUtil;

	public static synchronized SkinUtil getInstance() {
		if (skinUtil == null) {
			skinUtil = new SkinUtil();
		}
		return skinUtil;
	}

	/**
	 * Joined directly to the storage root and filename with no separator, so a filename without a
	 * leading slash is appended to the last segment; for example bg.png gives
	 * .../Skin_kris/skinbg.png.
	 */
	private String path = "/Skin_kris/skin";

	/**
	 * The user's skin path only decides whether to try the file; the file location comes from the
	 * storage root, path and filename alone.
	 */
	public void setSkin(View view,String filename,int defId,UserVO user){
		try {
			
			
			if(user!=null){
				boolean flg=LocalMemoryUtil.getInstance().isHasSdcard();
				// 加载背景
				if(flg && !TextUtils.isEmpty(user.getSkinPath())){
					
					String sdroot=LocalMemoryUtil.getInstance().getSdcardrootpath();
					System.out.println("图片路径----"+sdroot+path+filename);
					File file = new File(sdroot+path+filename);
	                if (file.exists()) {
	
	    	        	view.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(sdroot+path+filename)));
	    	        	
	                } else {
	    				view.setBackgroundResource(defId);
	                }
					  	
				}
				else{
					view.setBackgroundResource(defId);
				}
			}
			else{
				view.setBackgroundResource(defId);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * ImageView variant: a found file becomes the image content, but every fallback sets defId as
	 * the background rather than the image.
	 */
	public void setSkin(ImageView view,String filename,int defId,UserVO user){
		try {
			
			
			if(user!=null){
				boolean flg=LocalMemoryUtil.getInstance().isHasSdcard();
				// 加载背景
				if(flg && !TextUtils.isEmpty(user.getSkinPath())){
					
					String sdroot=LocalMemoryUtil.getInstance().getSdcardrootpath();
					System.out.println("图片路径----"+sdroot+path+filename);
					File file = new File(sdroot+path+filename);
	                if (file.exists()) {
	
	    	        	view.setImageBitmap(BitmapFactory.decodeFile(sdroot+path+filename));
	    	        	
	                } else {
	    				view.setBackgroundResource(defId);
	                }
					  	
				}
				else{
					view.setBackgroundResource(defId);
				}
			}
			else{
				view.setBackgroundResource(defId);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
}
