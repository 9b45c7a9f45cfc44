/*
 * Stand-in for the app's single-login long-connection server (the real one cannot be had), on
 * mina-core. It reads the client's newline-ended JSON and, when a user logs in from a second
 * device, tells the first device it has been logged out.
 */
package com.serverstub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Long-connection stand-in on 127.0.0.1.
 * <p>
 * In: UTF-8 JSON lines ending in "\n", no length header (the client's MyDataEncoder writes its
 * IoBuffers unchanged): {"head":{"cmd":"singleLogin"},"body":{"singleLogin":{"user":{"id",…},"deviceid",…}}}.
 * <p>
 * Out: frames of a 4-byte big-endian body length + UTF-8 JSON body, as the client's MyDataDecoder
 * frames them: to the new session {"head":{"cmd":"singleLogin"},"body":{"success":true,"msg":…}};
 * to an earlier session of the same user id on another deviceid
 * {"head":{"cmd":"kickOut"},"body":{"msg":…,"deviceid":new device}}, sent in two parts a moment
 * apart, which the client's HandlerEvent turns into the kick-out dialog.
 */
public class MinaStubServer {

    private static final String BUFFER = "lineBuffer";
    private static final String USER = "userId";
    private static final String DEVICE = "deviceId";

    private final int requestedPort;
    private NioSocketAcceptor acceptor;
    /** user id → the session that logged in last for that user */
    private final Map<String, IoSession> online = new ConcurrentHashMap<>();
    /** messages received, for whoever runs the stand-in */
    private final List<String> received = new ArrayList<>();
    private final List<String> kicked = new ArrayList<>();

    public MinaStubServer(int port) {
        this.requestedPort = port;
    }

    public MinaStubServer start() throws IOException {
        acceptor = new NioSocketAcceptor();
        acceptor.setReuseAddress(true);
        acceptor.setHandler(new Handler());
        acceptor.bind(new InetSocketAddress("127.0.0.1", requestedPort));
        return this;
    }

    public void stop() {
        if (acceptor != null) {
            acceptor.unbind();
            acceptor.dispose(false);
            acceptor = null;
        }
    }

    public int getPort() {
        return ((InetSocketAddress) acceptor.getLocalAddress()).getPort();
    }

    public synchronized List<String> getReceived() {
        return new ArrayList<>(received);
    }

    /** "userId@deviceId" of every session told to go offline */
    public synchronized List<String> getKicked() {
        return new ArrayList<>(kicked);
    }

    /** One frame: 4-byte big-endian body length, then the body */
    public static IoBuffer frame(String json) {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        IoBuffer buf = IoBuffer.allocate(body.length + 4);
        buf.putInt(body.length);
        buf.put(body);
        buf.flip();
        return buf;
    }

    /** A frame that reaches the client in two reads, as over a slow link: half, a pause, the rest */
    private static void writeInTwoParts(final IoSession session, final IoBuffer frame) {
        final byte[] bytes = new byte[frame.remaining()];
        frame.get(bytes);
        new Thread(() -> {
            session.write(IoBuffer.wrap(bytes, 0, bytes.length / 2)).awaitUninterruptibly();
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                return;
            }
            session.write(IoBuffer.wrap(bytes, bytes.length / 2, bytes.length - bytes.length / 2));
        }).start();
    }

    private static String message(String cmd, JsonObject body) {
        JsonObject head = new JsonObject();
        head.addProperty("cmd", cmd);
        JsonObject root = new JsonObject();
        root.add("head", head);
        root.add("body", body);
        return root.toString();
    }

    private synchronized void handleLine(IoSession session, String line) {
        received.add(line);
        log("in  #" + session.getId() + " " + line.replaceAll("\"password\":\"[^\"]*\"", "\"password\":\"***\""));
        JsonObject root;
        try {
            root = JsonParser.parseString(line).getAsJsonObject();
        } catch (RuntimeException e) {
            log("not json: " + line);
            return;
        }
        String cmd = root.has("head") ? root.getAsJsonObject("head").get("cmd").getAsString() : "";
        if (!"singleLogin".equals(cmd)) {
            log("cmd " + cmd + " ignored");
            return;
        }
        JsonObject login = root.getAsJsonObject("body").getAsJsonObject("singleLogin");
        String userId = login.getAsJsonObject("user").get("id").getAsString();
        String deviceId = login.has("deviceid") ? login.get("deviceid").getAsString() : "";
        session.setAttribute(USER, userId);
        session.setAttribute(DEVICE, deviceId);

        IoSession earlier = online.put(userId, session);
        if (earlier != null && earlier != session && earlier.isConnected()
                && !deviceId.equals(earlier.getAttribute(DEVICE))) {
            JsonObject body = new JsonObject();
            body.addProperty("msg", "您的账号已在其他设备登录，如非本人操作，请及时修改密码。");
            body.addProperty("deviceid", deviceId);
            String out = message("kickOut", body);
            log("out #" + earlier.getId() + " " + out);
            writeInTwoParts(earlier, frame(out));
            kicked.add(userId + "@" + earlier.getAttribute(DEVICE));
        }
        JsonObject ok = new JsonObject();
        ok.addProperty("success", true);
        ok.addProperty("msg", "登录成功");
        session.write(frame(message("singleLogin", ok)));
    }

    private class Handler extends IoHandlerAdapter {
        @Override
        public void messageReceived(IoSession session, Object message) {
            IoBuffer in = (IoBuffer) message;
            ByteArrayOutputStream pending = (ByteArrayOutputStream) session.getAttribute(BUFFER);
            if (pending == null) {
                pending = new ByteArrayOutputStream();
                session.setAttribute(BUFFER, pending);
            }
            while (in.hasRemaining()) {
                byte b = in.get();
                if (b == '\n') {
                    String line = new String(pending.toByteArray(), StandardCharsets.UTF_8).trim();
                    pending.reset();
                    if (!line.isEmpty()) {
                        handleLine(session, line);
                    }
                } else {
                    pending.write(b);
                }
            }
        }

        @Override
        public void sessionClosed(IoSession session) {
            Object user = session.getAttribute(USER);
            if (user != null) {
                online.remove(user, session);
            }
            log("closed #" + session.getId());
        }

        @Override
        public void exceptionCaught(IoSession session, Throwable cause) {
            log("error #" + session.getId() + " " + cause);
            session.closeNow();
        }
    }

    private static void log(String s) {
        System.out.println("[stub-mina] " + s);
    }

    public static void main(String[] args) throws Exception {
        MinaStubServer s = new MinaStubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
        log("listening on 127.0.0.1:" + s.getPort());
    }
}
