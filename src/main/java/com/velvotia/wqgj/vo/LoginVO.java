/*
 * Groups a mobile number, password and login time as plain strings for one login record, with no
 * checks on any of them.
 */
package com.velvotia.wqgj.vo;

public class LoginVO {
	private String logintime;
	private String mobile;
	private String password;

	public String getLogintime() {
		return logintime;
	}
	public void setLogintime(String logintime) {
		this.logintime = logintime;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
}
