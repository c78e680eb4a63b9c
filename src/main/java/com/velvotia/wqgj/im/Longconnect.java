/*
 * Declares a persistent client connection backed by Apache MINA: it connects asynchronously,
 * closes, and exposes the live IoSession.
 */
package com.velvotia.wqgj.im;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.session.IoSession;

public interface Longconnect {
    /**
     * 连接到服务器
     */
    public ConnectFuture connect();

    /**
     * 断开连接
     */
    public void closeConnect();

    public IoSession getSession();
}
