/*
 * Checked exception type that adds nothing beyond its serial version.
 */
package com.velvotia.wqgj.tools;

public class ExceptionUtil extends Exception {

	private static final long serialVersionUID = 1L;

	
}
