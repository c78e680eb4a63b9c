package com.velvotia.wqgj.tools;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velvotia.wqgj.Global;
import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.vo.UserVO;

import java.util.HashMap;

/** 版权
 *  * */
public class CopyrightUtil {

	private static CopyrightUtil copyrightUtil;
	
	/**
	 * Lazily creates one shared instance; synchronized so two threads calling at once cannot each
	 * create their own.
	 */
	public static synchronized CopyrightUtil getInstance(){
		if(copyrightUtil == null){
			copyrightUtil = new CopyrightUtil();
		}
		return copyrightUtil;
	}
	
	public void setCopyright(TextView view,UserVO vo,Context mcontext){
		if("YX".equals("YXHT")){// build version check: hides the copyright line
			view.setVisibility(View.GONE);
		}else{
			if(vo != null){
				String comName = vo.getCompanyName();
				HashMap<String,String> companys = Global.getCompanyconfig();
				if(companys.containsKey(comName)){// configured companies show no copyright line
					view.setVisibility(View.GONE);
				}else{
					view.setText(comName);
				}
			}else{
				// A null user, for example before login, falls back to the packaged default name
				// instead of leaving the view empty.
				view.setText(mcontext.getResources().getString(R.string.company_name));
			}
		}
	}
}
