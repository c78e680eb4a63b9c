/*
 * Converts between strings and MINA IoBuffers, using UTF-8 in both directions.
 */
package com.velvotia.wqgj.tools;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

import org.apache.mina.core.buffer.IoBuffer;

public class IobufferUtil
{

	public static IoBuffer string2buffer(String msg) throws Exception
	{
		// 32767 bytes is only the starting capacity; auto-expand grows the buffer for longer
		// strings.
		final int size = 32767;
		IoBuffer buffer = IoBuffer.allocate(size);
		buffer.setAutoExpand(true);
		final Charset UTF_8 = Charset.forName("UTF-8");
		CharsetEncoder encoder = UTF_8.newEncoder();
		buffer.putString(msg, encoder);
		// flip moves the position back to 0 and sets the limit to the bytes written, so readers
		// see just the string.
		buffer.flip();
		return buffer;
	}
	/**
	 * IoBuffer转换成字符串
	 * */
	public static String buffer2String(IoBuffer buffer) throws Exception
	{
		// Takes every byte between position and limit, leaving the buffer fully consumed.
		int remaining = buffer.remaining();
		byte[] tmp = new byte[remaining];
		buffer.get(tmp);
		return new String(tmp, "UTF-8");
	}
}
