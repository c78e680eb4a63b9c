/*
 * Wraps a MINA NIO connector for one socket server. The constructor fixes the address, a 10 second
 * connect timeout, the codec and the handler. connect starts the asynchronous connect and keeps
 * its future. getSession reads the session from that future, and closeConnect closes the session
 * and disposes the connector. Because the connector is disposed, an instance connects only once,
 * and SystemService builds a new one for every reconnect.
 */
package com.velvotia.wqgj.im;

import com.velvotia.wqgj.im.codec.SimpleDecoder;
import com.velvotia.wqgj.tools.IobufferUtil;

import java.net.InetSocketAddress;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandler;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * The connection to the socket server: a packet written to the session goes out as its JSON text
 * followed by "eof"; what comes in is split into commands by SimpleDecoder and handed to the handler.
 */
public class MinaLongconnect implements Longconnect {

	private NioSocketConnector connector;
	private InetSocketAddress address;
	private ConnectFuture future;

	public MinaLongconnect(String host, int port, IoHandler handler) {
		address = new InetSocketAddress(host, port);
		connector = new NioSocketConnector();
		connector.setConnectTimeoutMillis(10000);
		connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new ProtocolEncoderAdapter() {
			@Override
			public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
				out.write(IobufferUtil.string2buffer(message + "eof"));
			}
		}, new SimpleDecoder()));
		connector.setHandler(handler);
	}

	@Override
	public ConnectFuture connect() {
		future = connector.connect(address);
		return future;
	}

	@Override
	public void closeConnect() {
		IoSession session = getSession();
		if (session != null) {
			session.closeNow();
		}
		connector.dispose();
	}

	@Override
	public IoSession getSession() {
		// Null covers a connect never asked for as well as one still pending or failed.
		return future != null && future.isConnected() ? future.getSession() : null;
	}
}
