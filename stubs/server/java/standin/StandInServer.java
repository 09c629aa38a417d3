// Stand-in for the sign-in service and the disk service, which can't be had here: one program on
// loopback that reads the SDK's socket frames (see CodecWarpper) and answers sign-in, server-list
// and disk requests, plus the disk's HTTP file-transfer side (FileTransfer).
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInServer {

    static final String HOST = "127.0.0.1";

    /** One frame as CodecWarpper lays it out. */
    static class Frame {
        int seq, appId, resultCode, businessCode;
        String cmd = "", uin = "", text = "";
        byte[] payload = new byte[0];
    }

    final Set<String> loggedIn = ConcurrentHashMap.newKeySet();
    final SignIn signIn;
    final Disk disk;
    final FileTransfer transfer;
    private final ServerSocket server;
    private final List<Socket> clients = new CopyOnWriteArrayList<Socket>();
    private volatile boolean running = true;

    private StandInServer(int sockPort, int httpPort, File dataDir, File accounts) throws IOException {
        server = new ServerSocket(sockPort, 50, InetAddress.getByName(HOST));
        transfer = new FileTransfer(httpPort);
        disk = new Disk(dataDir, transfer);
        signIn = new SignIn(this, accounts);
    }

    /** Starts listening on 127.0.0.1; a port of 0 takes a free one (see getSocketPort/getHttpPort). */
    public static StandInServer start(int sockPort, int httpPort, File dataDir, File accounts) throws IOException {
        StandInServer s = new StandInServer(sockPort, httpPort, dataDir, accounts);
        s.transfer.start();
        Thread t = new Thread(s::acceptLoop, "standin-socket");
        t.setDaemon(true);
        t.start();
        return s;
    }

    public int getSocketPort() {
        return server.getLocalPort();
    }

    public int getHttpPort() {
        return transfer.getPort();
    }

    /** Disk quota in bytes of each account; tests may lower it. */
    public void setQuota(long bytes) {
        disk.quota = bytes;
    }

    /** Forgets every sign-in, as a restart of the service would. */
    public void forgetLogins() {
        loggedIn.clear();
    }

    public void stop() {
        running = false;
        try {
            server.close();
        } catch (IOException e) {
            // already closed
        }
        for (Socket c : clients) {
            try {
                c.close();
            } catch (IOException e) {
                // already closed
            }
        }
        transfer.stop();
    }

    private void acceptLoop() {
        while (running) {
            try {
                final Socket c = server.accept();
                clients.add(c);
                Thread t = new Thread(() -> serve(c), "standin-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (running) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void serve(Socket c) {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(c.getInputStream()));
            OutputStream out = c.getOutputStream();
            while (running) {
                Frame req = read(in);
                Frame rsp = answer(req);
                if (rsp != null) {
                    byte[] bytes = write(rsp);
                    synchronized (out) {
                        out.write(bytes);
                        out.flush();
                    }
                }
            }
        } catch (EOFException e) {
            // the client closed the connection
        } catch (IOException e) {
            if (running) {
                System.out.println("StandInServer: connection ended: " + e);
            }
        } finally {
            clients.remove(c);
            try {
                c.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    static Frame read(DataInputStream stream) throws IOException {
        byte[] frame = new byte[stream.readInt() - 4]; // the length counts its own 4 bytes
        stream.readFully(frame);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(frame));
        Frame f = new Frame();
        f.seq = in.readInt();
        f.appId = in.readInt();
        f.resultCode = in.readInt();
        f.businessCode = in.readInt();
        f.cmd = in.readUTF();
        f.uin = in.readUTF();
        f.text = in.readUTF();
        f.payload = new byte[in.readInt()];
        in.readFully(f.payload);
        return f;
    }

    static byte[] write(Frame f) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        out.writeInt(0);
        out.writeInt(f.seq);
        out.writeInt(f.appId);
        out.writeInt(f.resultCode);
        out.writeInt(f.businessCode);
        out.writeUTF(f.cmd);
        out.writeUTF(f.uin);
        out.writeUTF(f.text == null ? "" : f.text);
        out.writeInt(f.payload.length);
        out.write(f.payload);
        byte[] bytes = buf.toByteArray();
        ByteBuffer.wrap(bytes).putInt(bytes.length);
        return bytes;
    }

    /** A reply frame to req: same seq, app id, command and uin; result 1000 (success). */
    static Frame reply(Frame req, byte[] payload) {
        Frame f = new Frame();
        f.seq = req.seq;
        f.appId = req.appId;
        f.cmd = req.cmd;
        f.uin = req.uin;
        f.resultCode = 1000;
        f.payload = payload == null ? new byte[0] : payload;
        return f;
    }

    Frame answer(Frame req) {
        System.out.println("StandInServer: " + req.cmd + " seq " + req.seq + " uin " + req.uin);
        try {
            if (req.cmd.equals("ConfigService.ClientReq")) {
                return signIn.serverList(req, HOST, getSocketPort());
            }
            if (req.cmd.startsWith("login.") || req.cmd.endsWith(".__verify") || req.cmd.endsWith(".__refresh")) {
                return signIn.answer(req);
            }
            if (req.cmd.equals("QQDiskSvc.Main")) {
                if (!loggedIn.contains(req.uin)) {
                    Frame f = reply(req, null);
                    f.resultCode = 2001;
                    f.text = "not logged in";
                    return f;
                }
                // payload: 4-byte big-endian length counting itself, then the JSON
                String json = new String(req.payload, 4, req.payload.length - 4, StandardCharsets.UTF_8);
                byte[] rsp = disk.handle(req.uin, json).getBytes(StandardCharsets.UTF_8);
                byte[] payload = new byte[rsp.length + 4];
                ByteBuffer.wrap(payload).putInt(payload.length).put(rsp);
                return reply(req, payload);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            Frame f = reply(req, null);
            f.resultCode = 1001;
            f.text = String.valueOf(e);
            return f;
        }
        System.out.println("StandInServer: no service for " + req.cmd);
        Frame f = reply(req, null);
        f.resultCode = 1001;
        f.text = "no such service";
        return f;
    }

    /** Arguments: socket port, HTTP port, data folder, accounts file (all optional). */
    public static void main(String[] args) throws Exception {
        if (args.length == 1 && args[0].isEmpty()) {
            args = new String[0]; // the start command (exec:exec) passes its empty steps argument
        }
        int sockPort = args.length > 0 ? Integer.parseInt(args[0]) : AppHost.standInPort();
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 14080;
        File data = new File(args.length > 2 ? args[2] : "target/standin-data");
        File accounts = new File(args.length > 3 ? args[3] : "stubs/server/accounts.txt");
        StandInServer s = start(sockPort, httpPort, data, accounts);
        System.out.println("StandInServer: socket " + HOST + ":" + s.getSocketPort() + ", http " + HOST + ":"
                + s.getHttpPort() + ", data " + data.getAbsolutePath() + ", accounts " + accounts.getAbsolutePath());
        Thread.currentThread().join();
    }
}
