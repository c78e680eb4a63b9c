/*
 * Turns the incoming byte stream into text commands that end with "}eof". Each read is decoded as
 * UTF-8 and appended to a per-session StringBuffer kept in the session attribute "content", so a
 * command split across reads is joined before it is emitted. Every complete command is written out
 * as a String with its terminator, and a trailing partial command waits for the next read.
 */
package com.velvotia.wqgj.im.codec;

import android.util.Log;

import java.nio.CharBuffer;
import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class SimpleDecoder extends CumulativeProtocolDecoder {
    private static final String TAG = "SimpleDecoder";
    private final Charset charset = Charset.forName("UTF-8");


    /**
     * Created lazily on the first read of a session and reused afterwards, so the buffer lasts as
     * long as the session.
     */
    private StringBuffer getContext(IoSession session) { //得到缓存在IoSession中的content内容
        //通过session获取当前的内容
        StringBuffer ctx = (StringBuffer) session.getAttribute("content");
        if (ctx == null) {
            ctx = new StringBuffer();
            session.setAttribute("content", ctx);
        }
        return ctx;
    }

    private void setContext(IoSession session, StringBuffer ctx) {
        session.setAttribute("content", ctx);
    }

    /**
     * 取到一条完整命令
     */
    private String getCommand(StringBuffer ctx) {
        String s = null;
        //判断内容中是否包含指定结束符号
        if (ctx.indexOf("}eof") > -1) {
            // The cut point is just past the terminator: for "{a}eof{b", indexOf gives 2 and index
            // is 6, so "{a}eof" is returned and "{b" stays buffered.
            int index = ctx.indexOf("}eof") + 4;
            s = ctx.substring(0, index);
            ctx.delete(0, index);
        }
        return s;
    }

    /**
     * 解码处理
     */
    @Override
    protected boolean doDecode(IoSession session, IoBuffer in,
                               ProtocolDecoderOutput out) throws Exception {
        Log.i(TAG, in.toString());
        StringBuffer ctx = getContext(session);
        //获取当前缓存包含可读的字节数 当前position到limit 的字节长度
        int remain = in.remaining();

        // Bytes of a character split between two reads stay in "in" and are decoded with the next read.
        CharBuffer chars = CharBuffer.allocate(remain);
        // A char buffer sized to the remaining bytes is large enough, because UTF-8 never decodes
        // to more chars than bytes.
        charset.newDecoder().decode(in.buf(), chars, false);
        chars.flip();
        String msg = chars.toString();
        Log.i(TAG, "Decoder中收到的消息:" + msg);
        if (msg != null) {
            ctx.append(msg);
            String ret = getCommand(ctx);
            // Drains every complete command in the buffer, so one read that holds two commands
            // emits both.
            while (ret != null) {
                out.write(ret);
                ret = getCommand(ctx);
            }
        }
        setContext(session, ctx);
        // Returning false tells CumulativeProtocolDecoder to wait for more data and keep any
        // unread bytes for the next call.
        return false;
    }

}
