package com.velvotia.wqgj.tools;

import android.text.TextUtils;

import com.velvotia.wqgj.vo.BizversionVO;
import com.velvotia.wqgj.vo.UserVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BizversionUtil {

	private static BizversionUtil bizversionUtil;

	public void setDefault(UserVO user) {
		try {
			String usableVersion = user.getUsableVersion();
			if (!TextUtils.isEmpty(usableVersion)) {
				JSONArray jsonArray = new JSONArray(usableVersion);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jobj = jsonArray.getJSONObject(i);
					String code = jobj.getString("code");
					boolean isDefault = jobj.getBoolean("is_default");
					if (isDefault) {
						user.setUseingVersion(code);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public List<BizversionVO> getBizversionData(UserVO user) {
		List<BizversionVO> versions = new ArrayList<BizversionVO>();
		try {
			if (user != null) {
				String usableVersion = user.getUsableVersion();
				String useingVersion = user.getUseingVersion();
				if (!TextUtils.isEmpty(usableVersion)) {
					JSONArray jsonArray = new JSONArray(usableVersion);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jobj = jsonArray.getJSONObject(i);
						BizversionVO vo = new BizversionVO();
						String code = jobj.getString("code");
						vo.setCode(code);
						vo.setIsDefault(jobj.getBoolean("is_default"));
						if (!TextUtils.isEmpty(useingVersion)) {
							if (useingVersion.equals(code)) {
								vo.setIsUseing(true);
							} else {
								vo.setIsUseing(false);
							}
						} else {
							vo.setIsUseing(false);
						}
						
						vo.setName(Base64Util.getInstance().decode(jobj.getString("name")));
						versions.add(vo);
					}
				}	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versions;
	}

	public static synchronized BizversionUtil getInstance() {
		if (bizversionUtil == null) {
			bizversionUtil = new BizversionUtil();
		}
		return bizversionUtil;
	}

}
