/*
 * Callback interface whose single method receives an image's source string.
 */
package com.velvotia.wqgj.tools;

public interface OnWebViewImageListener {
	public void onImageClick(String src);
}
