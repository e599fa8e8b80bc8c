package com.dallano.stubserver;

import com.alibaba.fastjson.JSONObject;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

/**
 * Stands in for the NetEase YunXin call node the app's call client (stubs/java com.netease.nimlib.AVChatClient)
 * signs in to. GET /nim/server (StubServer's HTTP port) answers the node's "host:port"; on that TCP port the
 * client sends "login <uid> <the account's token>\n" and gets "ok\n" (or "fail\n" and the close); then each call
 * event of the account is one JSON line: {"event":"call","chatid","caller":{profile}} to the callee when a call
 * opens, {"event":"accept"|"refuse"|"hangup","chatid"} to the other side when one answers, refuses or ends it.
 */
final class CallNode {
	private final StubServer server;
	private final String host;
	private final ServerSocket node;
	private final ExecutorService pool;
	private final Map<Long, List<OutputStream>> links = new ConcurrentHashMap<>();
	private final List<Socket> sockets = new CopyOnWriteArrayList<>();

	CallNode(StubServer server, String host, ExecutorService pool) throws IOException {
		this.server = server;
		this.host = host;
		this.pool = pool;
		node = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		pool.execute(this::accept);
	}

	String address() {
		return host + ":" + node.getLocalPort();
	}

	/** sends event (with chatid, and the caller's profile for a call) to every link of uid */
	void send(long uid, String event, String chatid, JSONObject caller) {
		JSONObject e = new JSONObject();
		e.put("event", event);
		e.put("chatid", chatid);
		if (caller != null) e.put("caller", caller);
		for (OutputStream out : links.getOrDefault(uid, List.of())) write(out, e.toJSONString());
	}

	boolean online(long uid) {
		return !links.getOrDefault(uid, List.of()).isEmpty();
	}

	private void accept() {
		while (!node.isClosed()) {
			try {
				Socket s = node.accept();
				pool.execute(() -> serve(s));
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket s) {
		Account a = null;
		OutputStream out = null;
		sockets.add(s);
		try (s) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			out = s.getOutputStream();
			String[] login = String.valueOf(in.readLine()).split(" ");
			if (login.length == 3 && login[0].equals("login") && login[1].matches("\\d+")) a = server.accounts.get(Long.parseLong(login[1]));
			if (a == null || !a.token.equals(login[2])) {
				write(out, "fail");
				return;
			}
			links.computeIfAbsent(a.uid, k -> new CopyOnWriteArrayList<>()).add(out);
			write(out, "ok");
			while (in.read() != -1) {
				// the client sends nothing more; the link lasts until it closes
			}
		} catch (IOException e) {
			// closed
		} finally {
			sockets.remove(s);
			if (a != null) links.getOrDefault(a.uid, List.of()).remove(out);
		}
	}

	private static void write(OutputStream out, String line) {
		try {
			synchronized (out) {
				out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
				out.flush();
			}
		} catch (IOException e) {
			// the link's reader ends it
		}
	}

	void close() {
		try {
			node.close();
			for (Socket s : sockets) s.close();
		} catch (IOException ignored) {
		}
	}
}
