// Stand-in for the disk service's HTTP file-transfer side, which can't be had here: on loopback,
// GET /ftn_handler/<part>/ with the download cookie serves a file (Range "bytes=N-" gives 206),
// POST /ftn_handler/ takes one upload chunk as api.StoragePlatomProto builds it. The property
// standin.rate (bytes per second) makes it as slow as a mobile line.
package standin;

import com.qq.vip.qqdisk.api.StoragePlatomProto;
import com.qq.vip.qqdisk.proto.QQDiskJsonProtoParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class FileTransfer {

    static final String COOKIE = "dlkey";

    /** A file announced by file_upload whose bytes are still arriving. */
    static class Upload {
        final File file;
        final long size;
        final String sha, md5, ukey;
        private long received; // bytes in, from offset 0 without a gap
        private long reported; // the last update_upload_len

        Upload(File file, long size, String sha, String md5, String ukey) {
            this.file = file;
            this.size = size;
            this.sha = sha;
            this.md5 = md5;
            this.ukey = ukey;
        }

        synchronized long current() {
            return Math.min(size, Math.max(received, reported));
        }

        synchronized void report(long len) {
            reported = Math.max(reported, len);
        }
    }

    private final ServerSocket server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Upload> uploadsByKey = new ConcurrentHashMap<String, Upload>();
    private final Map<String, Upload> uploadsByPath = new ConcurrentHashMap<String, Upload>();
    private final Map<String, String[]> downloads = new ConcurrentHashMap<String, String[]>(); // part -> cookie, path
    private volatile boolean running = true;

    FileTransfer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName(StandInServer.HOST));
    }

    int getPort() {
        return server.getLocalPort();
    }

    void start() {
        Thread t = new Thread(() -> {
            while (running) {
                try {
                    final Socket c = server.accept();
                    Thread h = new Thread(() -> serve(c), "standin-http-client");
                    h.setDaemon(true);
                    h.start();
                } catch (IOException e) {
                    if (running) {
                        e.printStackTrace();
                    }
                }
            }
        }, "standin-http");
        t.setDaemon(true);
        t.start();
    }

    void stop() {
        running = false;
        try {
            server.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /** Records a file to upload; returns its ukey (hex). */
    String offerUpload(File f, long size, String sha, String md5) {
        Upload u = new Upload(f, size, sha, md5, token(16));
        uploadsByKey.put(u.ukey, u);
        uploadsByPath.put(f.getAbsolutePath(), u);
        finishIfComplete(u);
        return u.ukey;
    }

    Upload uploadOf(File f) {
        return uploadsByPath.get(f.getAbsolutePath());
    }

    void forget(File f) {
        Upload u = uploadsByPath.remove(f.getAbsolutePath());
        if (u != null) {
            uploadsByKey.remove(u.ukey);
        }
    }

    /** Returns the url part and the cookie value that fetch f. */
    String[] offerDownload(File f) {
        String part = token(16);
        String cookie = token(16);
        downloads.put(part, new String[] {cookie, f.getAbsolutePath()});
        return new String[] {part, cookie};
    }

    private void finishIfComplete(Upload u) {
        if (u.current() >= u.size) {
            uploadsByPath.remove(u.file.getAbsolutePath()); // the ukey stays, for a chunk sent twice
        }
    }

    private void serve(Socket c) {
        try (Socket s = c) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                head.write(b);
            }
            String[] lines = head.toString("ISO-8859-1").split("\r\n");
            String[] request = lines[0].split(" ");
            Map<String, String> headers = new HashMap<String, String>();
            for (int i = 1; i < lines.length; i++) {
                int colon = lines[i].indexOf(':');
                if (colon > 0) {
                    headers.put(lines[i].substring(0, colon).trim().toLowerCase(), lines[i].substring(colon + 1).trim());
                }
            }
            byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
            new DataInputStream(in).readFully(body);
            String path = request.length > 1 ? request[1] : "";
            if (request[0].equals("GET") && path.startsWith("/ftn_handler/")) {
                download(path.substring("/ftn_handler/".length()).replace("/", ""), headers, out);
            } else if (request[0].equals("POST") && path.startsWith("/ftn_handler")) {
                upload(body, out);
            } else {
                respond(out, "404 Not Found", "", new byte[0]);
            }
        } catch (IOException | RuntimeException e) {
            System.out.println("StandInServer: http request failed: " + e);
        }
    }

    /** Writes the status line, headers and body in one go, so the client reads them together. */
    private static void respond(OutputStream out, String status, String headers, byte[] body) throws IOException {
        byte[] head = ("HTTP/1.1 " + status + "\r\nContent-Type: application/octet-stream\r\nContent-Length: " + body.length
                + "\r\n" + headers + "Connection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1);
        byte[] all = new byte[head.length + body.length];
        System.arraycopy(head, 0, all, 0, head.length);
        System.arraycopy(body, 0, all, head.length, body.length);
        out.write(all);
        out.flush();
    }

    private void download(String part, Map<String, String> headers, OutputStream out) throws IOException {
        String[] grant = downloads.get(part);
        String cookie = null;
        for (String pair : headers.getOrDefault("cookie", "").split(";")) {
            String[] kv = pair.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(COOKIE)) {
                cookie = kv[1];
            }
        }
        File f = grant == null ? null : new File(grant[1]);
        if (f == null || !grant[0].equals(cookie)) {
            respond(out, "403 Forbidden", "", new byte[0]);
            return;
        }
        if (!f.isFile()) {
            respond(out, "404 Not Found", "", new byte[0]);
            return;
        }
        long len = f.length();
        long from = 0;
        String range = headers.get("range");
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            from = Long.parseLong(range.substring(6, range.length() - 1));
            if (from >= len && len > 0) {
                respond(out, "416 Range Not Satisfiable", "Content-Range: bytes */" + len + "\r\n", new byte[0]);
                return;
            }
        }
        String status = range == null ? "200 OK" : "206 Partial Content";
        String extra = range == null ? "" : "Content-Range: bytes " + from + "-" + (len - 1) + "/" + len + "\r\n";
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: application/octet-stream\r\nContent-Length: " + (len - from)
                + "\r\n" + extra + "Connection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        try (InputStream in = new FileInputStream(f)) {
            in.skip(from);
            byte[] buf = new byte[16384];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
                pace(n);
            }
        }
        out.flush();
    }

    /** Waits as long as a line of standin.rate bytes per second (property; unset = no limit) takes for n bytes. */
    private static void pace(int n) {
        long rate = Long.getLong("standin.rate", 0);
        if (rate > 0) {
            try {
                Thread.sleep(n * 1000L / rate);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Takes one upload body (see StoragePlatomProto): writes the chunk at its offset when the ukey is known. */
    private void upload(byte[] body, OutputStream out) throws IOException {
        ByteBuffer in = ByteBuffer.wrap(body);
        int magic = in.getInt();
        int cmd = in.getInt();
        long seq = in.getLong();
        byte[] ukey = new byte[in.getShort()];
        in.get(ukey);
        in.get(new byte[in.getShort()]); // the file's sha
        long fileSize = in.getLong();
        long offset = in.getLong();
        byte[] chunk = new byte[in.getInt()];
        in.get(chunk);
        Upload u = uploadsByKey.get(hex(ukey));
        ByteBuffer rsp = ByteBuffer.allocate(30).putInt(StoragePlatomProto.MAGIC).putInt(cmd).putLong(seq);
        if (magic != StoragePlatomProto.MAGIC || u == null || fileSize != u.size || offset < 0 || offset + chunk.length > u.size) {
            rsp.putInt(u == null ? QQDiskJsonProtoParser.ERR_QDISK_FILE_NOT_EXIST : QQDiskJsonProtoParser.ERR_QDISK_INVALID_REQ);
            respond(out, "400 Bad Request", "", Arrays.copyOf(rsp.array(), rsp.position()));
            return;
        }
        pace(chunk.length);
        long next;
        synchronized (u) {
            if (offset <= u.received) { // a chunk past a gap waits until the gap is sent
                try (RandomAccessFile raf = new RandomAccessFile(u.file, "rw")) {
                    raf.seek(offset);
                    raf.write(chunk);
                }
                u.received = Math.max(u.received, offset + chunk.length);
            }
            next = u.received;
        }
        finishIfComplete(u);
        rsp.putInt(0).putShort((short) (next >= u.size ? 1 : 0)).putLong(next);
        respond(out, "200 OK", "", rsp.array());
    }
}
