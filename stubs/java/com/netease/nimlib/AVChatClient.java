// Stand-in for the NetEase YunXin call service's client (its SDK can't be had here): it signs an account
// in to the call node of stubs/server (CallNode: GET http://nim.server.example/nim/server gives the node's
// "host:port"; there "login <account> <token>" answers "ok", then one JSON event a line) and reports the
// node's events to the observer given at sign-in, on the main thread: an incoming call, and the other
// side's answer, refusal or hang-up. It carries no picture or sound.
package com.netease.nimlib;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class AVChatClient {
	static final String LOOKUP = "http://nim.server.example/nim/server";

	public interface Observer {
		/** someone calls: the call's chat id and the caller (uid, cid, face, ...) */
		void onIncomingCall(String chatid, JSONObject caller);

		/** the other side of the call answered ("accept"), refused ("refuse") or hung up ("hangup") */
		void onCallEvent(String chatid, String event);
	}

	private static final AVChatClient INSTANCE = new AVChatClient();

	private final Handler main = new Handler(Looper.getMainLooper());
	private volatile Observer observer;
	/** the signed-in account, once the node has answered */
	private volatile String account;
	/** the open (or opening) link and what it signs in with */
	private Socket link;
	private String linkKey;

	public static AVChatClient getInstance() {
		return INSTANCE;
	}

	/** signs in on a thread of its own; a link already open for the same account and token stays */
	public synchronized void login(final String who, final String token, Observer observer) {
		this.observer = observer;
		if ((who + " " + token).equals(linkKey)) {
			return;
		}
		logout();
		final Socket s = new Socket();
		link = s;
		linkKey = who + " " + token;
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				read(s, who, token);
			}
		}, "nim-link");
		t.setDaemon(true);
		t.start();
	}

	private void read(Socket s, String who, String token) {
		try {
			HttpURLConnection lookup = (HttpURLConnection) new URL(LOOKUP).openConnection();
			String node;
			try (InputStream in = lookup.getInputStream()) {
				node = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
			}
			int colon = node.lastIndexOf(':');
			s.connect(new java.net.InetSocketAddress(node.substring(0, colon), Integer.parseInt(node.substring(colon + 1))));
			OutputStream out = s.getOutputStream();
			out.write(("login " + who + " " + token + "\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			if (!"ok".equals(in.readLine())) {
				return;
			}
			synchronized (this) {
				if (link == s) {
					account = who;
				}
			}
			for (String line; (line = in.readLine()) != null; ) {
				final JSONObject event = JSON.parseObject(line);
				main.post(new Runnable() {
					@Override
					public void run() {
						dispatch(event);
					}
				});
			}
		} catch (Exception e) {
			// refused, broken or signed out
		} finally {
			synchronized (this) {
				if (link == s) {
					link = null;
					linkKey = null;
					account = null;
				}
			}
			try {
				s.close();
			} catch (Exception ignored) {
			}
		}
	}

	private void dispatch(JSONObject event) {
		Observer o = observer;
		if (o == null || account == null) {
			return;
		}
		if ("call".equals(event.getString("event"))) {
			o.onIncomingCall(event.getString("chatid"), event.getJSONObject("caller"));
		} else {
			o.onCallEvent(event.getString("chatid"), event.getString("event"));
		}
	}

	public synchronized void logout() {
		if (link != null) {
			try {
				link.close();
			} catch (Exception ignored) {
			}
		}
		link = null;
		linkKey = null;
		account = null;
	}

	/** the signed-in account, null while signed out or signing in */
	public String getAccount() {
		return account;
	}
}
