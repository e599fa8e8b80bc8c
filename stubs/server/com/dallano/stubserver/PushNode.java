/*
 * Serves a push channel on an ephemeral loopback TCP port, with pool threads accepting and serving
 * each connection. A connection must first send one subscribe command of three arguments (sub, a
 * non-empty key, a heartbeat in seconds); it then gets "+h", is listed under that key, and gets
 * "+h" for each 'h' byte until it closes or stays silent for heartbeat plus 60 seconds. push
 * numbers each message, keeps the newest 200 per key for msgGet, and writes it length-framed to
 * every listed connection, locking each stream so heartbeat replies and messages don't interleave.
 */
package com.dallano.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands in for the gopush node the app's chatservice.GoPushCli talks to (PROTOCOL.md, push):
 * HTTP GET /server/get and /msg/get (answered through StubServer's HTTP port) and the TCP comet
 * node: "*3 sub key heartbeat" subscribe -> "+h", "h" heartbeat -> "+h", messages as
 * "$len\r\n{"msg":...,"mid":...,"gid":0}\r\n". Every message is also kept for /msg/get.
 */
final class PushNode {
	private final String host;
	private final ServerSocket comet;
	private final ExecutorService pool;
	private final AtomicLong mids = new AtomicLong(System.currentTimeMillis() * 10);
	private final Map<String, List<JSONObject>> stored = new ConcurrentHashMap<>();
	private final Map<String, List<OutputStream>> online = new ConcurrentHashMap<>();
	private final List<Socket> sockets = new CopyOnWriteArrayList<>();

	PushNode(String host, ExecutorService pool) throws IOException {
		this.host = host;
		this.pool = pool;
		comet = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		pool.execute(this::accept);
	}

	/** stores and delivers msg to key; answers its mid */
	long push(String key, JSONObject msg) {
		JSONObject m = new JSONObject();
		m.put("msg", msg);
		m.put("mid", mids.incrementAndGet());
		m.put("gid", 0);
		List<JSONObject> list = stored.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>());
		list.add(m);
		if (list.size() > 200) list.remove(0);
		byte[] json = m.toJSONString().getBytes(StandardCharsets.UTF_8);
		for (OutputStream out : online.getOrDefault(key, List.of())) {
			try {
				synchronized (out) {
					out.write(("$" + json.length + "\r\n").getBytes(StandardCharsets.US_ASCII));
					out.write(json);
					out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
					out.flush();
				}
			} catch (IOException e) {
				online.get(key).remove(out);
			}
		}
		return m.getLongValue("mid");
	}

	boolean isOnline(String key) {
		return !online.getOrDefault(key, List.of()).isEmpty();
	}

	/** GET /server/get?key=&expire=&proto=2 */
	JSONObject serverGet(Map<String, String> q) {
		JSONObject r = new JSONObject();
		if (q.getOrDefault("key", "").isEmpty()) {
			r.put("ret", 65534);
			r.put("msg", "key empty");
			return r;
		}
		JSONObject data = new JSONObject();
		data.put("server", host + ":" + comet.getLocalPort());
		r.put("ret", 0);
		r.put("msg", "ok");
		r.put("data", data);
		return r;
	}

	/** GET /msg/get?key=&mid=&pmid= : the stored messages of key newer than mid */
	JSONObject msgGet(Map<String, String> q) {
		long mid;
		try {
			mid = Long.parseLong(q.getOrDefault("mid", "0"));
		} catch (NumberFormatException e) {
			mid = 0;
		}
		JSONArray msgs = new JSONArray();
		for (JSONObject m : stored.getOrDefault(q.getOrDefault("key", ""), List.of())) {
			if (m.getLongValue("mid") > mid) msgs.add(m);
		}
		JSONObject data = new JSONObject();
		data.put("msgs", msgs);
		data.put("pmsgs", new JSONArray());
		JSONObject r = new JSONObject();
		r.put("ret", 0);
		r.put("msg", "ok");
		r.put("data", data);
		return r;
	}

	private void accept() {
		while (!comet.isClosed()) {
			try {
				Socket s = comet.accept();
				pool.execute(() -> serve(s));
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket s) {
		String key = null;
		OutputStream out = null;
		sockets.add(s);
		try (s) {
			s.setSoTimeout(60_000);
			InputStream in = s.getInputStream();
			out = s.getOutputStream();
			List<String> cmd = readCommand(in);
			if (cmd.size() != 3 || !"sub".equals(cmd.get(0)) || cmd.get(1).isEmpty()) {
				out.write("-ERR sub key heartbeat\r\n".getBytes(StandardCharsets.US_ASCII));
				return;
			}
			key = cmd.get(1);
			int heartbeat = Integer.parseInt(cmd.get(2).trim());
			s.setSoTimeout((heartbeat + 60) * 1000);
			synchronized (out) {
				out.write("+h\r\n".getBytes(StandardCharsets.US_ASCII));
				out.flush();
			}
			online.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(out);
			int b;
			while ((b = in.read()) != -1) {
				if (b == 'h') {
					synchronized (out) {
						out.write("+h\r\n".getBytes(StandardCharsets.US_ASCII));
						out.flush();
					}
				}
			}
		} catch (Exception e) {
			// closed, timed out or malformed: the connection ends
		} finally {
			sockets.remove(s);
			if (key != null) online.getOrDefault(key, new ArrayList<>()).remove(out);
		}
	}

	/** "*N\r\n" then N "$len\r\n<bytes>\r\n" */
	private static List<String> readCommand(InputStream in) throws IOException {
		String head = line(in);
		if (!head.startsWith("*")) throw new IOException("bad command " + head);
		List<String> args = new ArrayList<>();
		for (int n = Integer.parseInt(head.substring(1)); n > 0; n--) {
			String len = line(in);
			if (!len.startsWith("$")) throw new IOException("bad arg " + len);
			byte[] arg = in.readNBytes(Integer.parseInt(len.substring(1)));
			line(in);
			args.add(new String(arg, StandardCharsets.UTF_8));
		}
		return args;
	}

	private static String line(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') b.write(c);
		}
		if (c == -1 && b.size() == 0) throw new IOException("closed");
		return b.toString(StandardCharsets.UTF_8);
	}

	void close() {
		try {
			comet.close();
			for (Socket s : sockets) s.close();
		} catch (IOException ignored) {
		}
	}
}
