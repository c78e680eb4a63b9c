/*
 * Represents a node in a tree of named entries, each with a type and url, whose children are
 * themselves LibraryVO instances held in the childs list.
 */
package com.velvotia.wqgj.vo;

import java.util.List;

public class LibraryVO {
	/**
	 * Null by default. A node without children may hold either null or an empty list, so recursive
	 * walks must handle both.
	 */
	private List<LibraryVO> childs;
	private String name;
	private String type;
	private String url;
	private String createtime;
	private Long id;
	private Long pid;
	private String size;
	private String username;

	public List<LibraryVO> getChilds() {
		return childs;
	}
	public void setChilds(List<LibraryVO> childs) {
		this.childs = childs;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setPid(Long pid) {
		this.pid = pid;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public void setUsername(String username) {
		this.username = username;
	}
}
