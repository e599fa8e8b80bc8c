/*
 * Keeps one subscription to a push node alive on one connection thread. connect asks the node's
 * HTTP port for a comet address, opens the socket, subscribes, hands the offline messages to the
 * listener and then blocks reading pushed messages. runHeartBeat and destory act from other
 * threads on the shared socket field. write is synchronized, so their bytes never interleave with
 * the subscribe command. destroyed is set once, under closeLock, by markDestroyed; it decides
 * whether errors are reported, and makes onClose fire once, from whichever of destory or the end
 * of connect gets there first.
 */
package com.dallano.chatservice;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Client of the gopush node. start asks the node's web port for a comet server
 * (GET /server/get?key=&expire=&proto=2 gives {ret, data{server:"host:port"}}), opens TCP to it
 * and subscribes with the key in the Redis-style protocol
 * (*3\r\n$3\r\nsub\r\n$n\r\nkey\r\n$n\r\nexpire\r\n; a "+" reply means subscribed). It then
 * fetches the messages missed since mid/pmid (GET /msg/get?key=&mid=&pmid=) and reads pushed
 * messages ($len\r\n{"msg":…,"mid":…,"gid":…}\r\n) until the socket closes. runHeartBeat
 * sends "h"; the node answers "+h".
 */
public class GoPushCli {
    private static final String TAG = "GoPushCli";
    /**
     * Ten seconds, used for the HTTP connect and read timeouts and also for the TCP connect to the
     * comet server.
     */
    private static final int HTTP_TIMEOUT = 10 * 1000;

    private final String host;
    private final int port;
    private final String key;
    private final int expire;
    /**
     * Highest private (gid 0) message id seen so far; it is sent to /msg/get and raised by pushed
     * private messages. pmid does the same for group messages.
     */
    private long mid;
    private long pmid;
    private final Listener listener;

    /**
     * Volatile because it is set on the connection thread and read by the heartbeat thread and by
     * destory.
     */
    private volatile Socket socket;
    private volatile boolean destroyed;
    /**
     * Makes the check-and-set in markDestroyed atomic, so two closers cannot both win.
     */
    private final Object closeLock = new Object();

    public GoPushCli(String host, int port, String key, int expire, long mid, int pmid, Listener listener) {
        this.host = host;
        this.port = port;
        this.key = key;
        this.expire = expire;
        this.mid = mid;
        this.pmid = pmid;
        this.listener = listener;
    }

    /**
     * With async false this blocks the calling thread until the connection ends.
     */
    public void start(boolean async) {
        // With async true, connect runs on a new thread named TAG and start returns at once.
        if (async) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    connect();
                }
            }, TAG).start();
        } else {
            connect();
        }
    }

    private void connect() {
        Socket s = null;
        try {
            // The address comes as "host:port"; index 0 is the host and index 1 the port.
            String[] server = getServer().split(":");
            s = new Socket();
            s.connect(new InetSocketAddress(server[0], Integer.parseInt(server[1])), HTTP_TIMEOUT);
            // Heartbeats come at most every expire seconds; a silent node beyond that is dead.
            s.setSoTimeout((expire + 30) * 1000);
            // The socket is published before destroyed is checked. If destory ran earlier, it
            // found no socket to close, so this check closes it here; if destory runs later, it
            // sees the socket.
            socket = s;
            if (destroyed) {
                s.close();
                return;
            }
            String expireText = String.valueOf(expire);
            // Example: key "abc" and expire 30 give *3\r\n$3\r\nsub\r\n$3\r\nabc\r\n$2\r\n30\r\n.
            // The key's length is its UTF-8 byte count. The expire text is ASCII digits, so its
            // char count already equals its byte count.
            write("*3\r\n$3\r\nsub\r\n$" + key.getBytes(StandardCharsets.UTF_8).length + "\r\n" + key + "\r\n$"
                    + expireText.length() + "\r\n" + expireText + "\r\n");
            InputStream in = new BufferedInputStream(s.getInputStream());
            String reply = readLine(in);
            // A null reply means the node closed the connection before answering.
            if (reply == null || !reply.startsWith("+")) {
                throw new IOException("subscribe refused: " + reply);
            }
            listener.onOpen();
            // Offline messages are fetched once, with the mid and pmid given to the constructor,
            // and reach the listener before any pushed message.
            listener.onOfflineMessage(getOfflineMessages());
            readMessages(in);
        } catch (Exception e) {
            // Errors after destory are expected and not reported, because its close makes the
            // blocked read throw. Any other failure, a read timeout included, goes to onError
            // before onClose.
            if (!destroyed) {
                WriteLogToFile.getInstance().writeFile("gopush error " + e, "connect.txt");
                listener.onError(e, e.getMessage());
            }
        } finally {
            closeQuietly(s);
            // onClose(false) fires only if destory has not already claimed the close; otherwise
            // destory has reported onClose(self).
            if (markDestroyed()) {
                listener.onClose(false);
            }
        }
    }

    private void readMessages(InputStream in) throws IOException, JSONException {
        // destroyed is checked only between messages; a read blocked while waiting ends when the
        // socket is closed or times out.
        while (!destroyed) {
            String line = readLine(in);
            if (line == null) {
                return;
            }
            if (line.startsWith("$")) {
                // Example: "$27" means 27 body bytes follow. readFully takes exactly that many,
                // then the next readLine consumes the trailing CRLF.
                int len = Integer.parseInt(line.substring(1));
                byte[] body = readFully(in, len);
                readLine(in);
                PushMessage message = parse(new JSONObject(new String(body, StandardCharsets.UTF_8)));
                // Ids only move forward: a message with a lower id than one already seen leaves
                // mid or pmid as it was.
                if (message.getGid() == 0) {
                    mid = Math.max(mid, message.getMid());
                } else {
                    pmid = Math.max(pmid, message.getMid());
                }
                listener.onOnlineMessage(message);
            } else if (line.startsWith("-")) {
                // A "-" line is a node error; it ends the connection through connect's catch.
                throw new IOException("node error: " + line.substring(1));
            }
            // "+h" is the answer to a heartbeat: nothing to do.
        }
    }

    /**
     * Sends one heartbeat on a worker thread (it is called from the service's main thread).
     */
    public void runHeartBeat() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // "h" goes out without CRLF; readMessages reads the node's "+h" reply and
                    // skips it.
                    write("h");
                } catch (IOException e) {
                    Log.d(TAG, "heartbeat failed", e);
                    // Closing the socket makes the blocked read in connect throw, so a failed
                    // heartbeat ends the connection with onError and onClose(false).
                    closeQuietly(socket);
                }
            }
        }, TAG + "-hb").start();
    }

    /**
     * Closes the connection. The listener hears onClose(self) once, with self as given.
     */
    public void destory(boolean self) {
        // Only the first closer goes on; a later call, or a call after connect has finished, does
        // nothing.
        if (!markDestroyed()) {
            return;
        }
        closeQuietly(socket);
        listener.onClose(self);
    }

    private boolean markDestroyed() {
        synchronized (closeLock) {
            if (destroyed) {
                return false;
            }
            destroyed = true;
            return true;
        }
    }

    /**
     * Synchronized on this object, so the subscribe command and heartbeats from other threads each
     * go out whole.
     */
    private synchronized void write(String text) throws IOException {
        Socket s = socket;
        if (s == null || s.isClosed()) {
            throw new IOException("not connected");
        }
        OutputStream out = s.getOutputStream();
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private String getServer() throws Exception {
        JSONObject res = httpGet("/server/get?key=" + URLEncoder.encode(key, "UTF-8") + "&expire=" + expire + "&proto=2");
        // A missing ret counts as -1, so a reply without it fails like a refusal.
        if (res.optInt("ret", -1) != 0) {
            throw new IOException("server/get ret " + res.optInt("ret", -1));
        }
        return res.getJSONObject("data").getString("server");
    }

    private ArrayList<PushMessage> getOfflineMessages() throws Exception {
        JSONObject res = httpGet("/msg/get?key=" + URLEncoder.encode(key, "UTF-8") + "&mid=" + mid + "&pmid=" + pmid);
        if (res.optInt("ret", -1) != 0) {
            throw new IOException("msg/get ret " + res.optInt("ret", -1));
        }
        ArrayList<PushMessage> list = new ArrayList<>();
        JSONObject data = res.optJSONObject("data");
        if (data != null) {
            // Private messages come first in the list, then group messages; a missing array adds
            // nothing.
            addAll(list, data.optJSONArray("msgs"));
            addAll(list, data.optJSONArray("pmsgs"));
        }
        return list;
    }

    private static void addAll(ArrayList<PushMessage> list, JSONArray array) throws Exception {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            Object item = array.get(i);
            // Items may be objects or strings holding JSON; strings are parsed before parse reads
            // them.
            list.add(parse(item instanceof JSONObject ? (JSONObject) item : new JSONObject(item.toString())));
        }
    }

    /**
     * "msg" may arrive as a JSON object or as a string holding one; either way getMsg gives text.
     */
    private static PushMessage parse(JSONObject json) {
        Object msg = json.opt("msg");
        // A missing or JSON-null msg becomes "". optLong and optInt give 0 for a missing mid or
        // gid, so such a message counts as private.
        String text = msg == null || msg == JSONObject.NULL ? "" : msg.toString();
        return new PushMessage(text, json.optLong("mid"), json.optInt("gid"));
    }

    private JSONObject httpGet(String path) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://" + host + ":" + port + path).openConnection();
        try {
            conn.setConnectTimeout(HTTP_TIMEOUT);
            conn.setReadTimeout(HTTP_TIMEOUT);
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Reads bytes up to \n and drops every \r. It returns null only at end of stream with nothing
     * read, so a last line without \n is still returned.
     */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return line.toString("UTF-8");
    }

    /**
     * Loops because one read may return fewer bytes than asked; reaching end of stream before len
     * bytes is an error.
     */
    private static byte[] readFully(InputStream in, int len) throws IOException {
        byte[] body = new byte[len];
        int off = 0;
        while (off < len) {
            int n = in.read(body, off, len - off);
            if (n == -1) {
                throw new IOException("closed inside a message");
            }
            off += n;
        }
        return body;
    }

    private static void closeQuietly(Socket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
