/*
 * Data holder for a name, a website_uri string and an id; the uri is kept as plain text and never
 * parsed or checked here.
 */
package com.velvotia.wqgj.vo;

public class WikiStudyVO {
	private String name;
	private String website_uri;
	private long id;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getWebsite_uri() {
		return website_uri;
	}
	public void setWebsite_uri(String website_uri) {
		this.website_uri = website_uri;
	}
	public void setId(long id) {
		this.id = id;
	}
}
