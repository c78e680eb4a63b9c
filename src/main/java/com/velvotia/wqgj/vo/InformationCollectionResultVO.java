package com.velvotia.wqgj.vo;

/**
 * Not Serializable. Holds a server reply with its result, message, time, id and path.
 */
public class InformationCollectionResultVO {

	private String result;
	
	private String msg;

    /**
     * This is a primitive boolean, so it defaults to false. Its accessors are isBacklogin and
     * setBacklogin, so bean-style mapping sees the property "backlogin", not "isBacklogin".
     */
    private boolean isBacklogin;
	
	/**
	 * server_time is kept as a string and is not parsed here.
	 */
	private String server_time;
	
	private Long server_id;
	
	private String server_path;

	public String getServer_path() {
		return server_path;
	}

	/**
	 * @param server_path 要设置的 server_path
	 */
	public void setServer_path(String server_path) {
		this.server_path = server_path;
	}

	public String getResult() {
		return result;
	}

	/**
	 * @param result 要设置的 result
	 */
	public void setResult(String result) {
		this.result = result;
	}

	public String getMsg() {
		return msg;
	}

	/**
	 * @param msg 要设置的 msg
	 */
	public void setMsg(String msg) {
		this.msg = msg;
	}

	public boolean isBacklogin() {
		return isBacklogin;
	}

	/**
	 * @param isBacklogin 要设置的 isBacklogin
	 */
	public void setBacklogin(boolean isBacklogin) {
		this.isBacklogin = isBacklogin;
	}

	public String getServer_time() {
		return server_time;
	}

	/**
	 * @param server_time 要设置的 server_time
	 */
	public void setServer_time(String server_time) {
		this.server_time = server_time;
	}

	public Long getServer_id() {
		return server_id;
	}

	/**
	 * @param server_id 要设置的 server_id
	 */
	public void setServer_id(Long server_id) {
		this.server_id = server_id;
	}
}
