/*
 * Pairs an in-memory Bitmap with a type label, a file name and a path, each set independently with
 * no check that they match.
 */
package com.velvotia.wqgj.vo;

import android.graphics.Bitmap;

public class PhotoVO {
	private Bitmap picture;
	private String type;
	private String fileName;
	private String path;

	public Bitmap getPicture() {
		return picture;
	}
	public void setPicture(Bitmap picture) {
		this.picture = picture;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public void setPath(String path) {
		this.path = path;
	}
}
