// Stand-in for the sauronsoftware Base64 library: text encode/decode with a charset, handed on to java.util.Base64 (one line out; line breaks skipped on decode).
package it.sauronsoftware.base64;

import java.io.UnsupportedEncodingException;

public class Base64 {

	public static String encode(String string, String charset) throws RuntimeException {
		try {
			return java.util.Base64.getEncoder().encodeToString(string.getBytes(charset));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Unsupported charset: " + charset, e);
		}
	}

	public static String decode(String string, String charset) throws RuntimeException {
		try {
			return new String(java.util.Base64.getMimeDecoder().decode(string), charset);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Unsupported charset: " + charset, e);
		}
	}
}
