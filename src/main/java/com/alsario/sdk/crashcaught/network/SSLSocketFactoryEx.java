/*
 * Extends Apache's SSLSocketFactory so that TLS sockets come from an SSLContext built with the
 * platform's default trust managers, while the truststore given to the constructor goes only to
 * the superclass. The four-argument createSocket layers TLS over an already-connected socket, then
 * runs the inherited hostname verifier before returning it.
 */
package com.alsario.sdk.crashcaught.network;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class SSLSocketFactoryEx extends SSLSocketFactory {

	/**
	 * Obtained during field initialization, before the constructor body runs, so a missing TLS
	 * provider surfaces as the constructor's NoSuchAlgorithmException.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public SSLSocketFactoryEx(KeyStore truststore) throws KeyManagementException,
			KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
		super(truststore);

		// validate server certificates against the platform's default trust store
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init((KeyStore) null);

		sslContext.init(null, tmf.getTrustManagers(), null);

	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
			throws IOException {
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		// The hostname verifier throws an IOException on a mismatch, so this method then returns
		// no socket.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}
}
