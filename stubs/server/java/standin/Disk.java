// Stand-in for the disk service, which can't be had here: answers the JSON commands of
// QQDiskSvc.Main on the files it keeps in its data folder (one folder per uin; folders are
// directories, keys are the hex of the path under the uin's folder).
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qq.vip.qqdisk.proto.QQDiskJsonProto;
import com.qq.vip.qqdisk.proto.QQDiskJsonProto.DirInfo;
import com.qq.vip.qqdisk.proto.QQDiskJsonProto.FileInfo;
import com.qq.vip.qqdisk.proto.QQDiskJsonProtoParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

class Disk {

    /** The one folder create_user makes under the root (the app keeps nothing at the root). */
    static final String FIRST_FOLDER = "我的网盘";
    static final int FILENAME_MAX_LEN = 64;
    static final int DIR_LEVEL_MAX = 8;

    volatile long quota = Long.getLong("standin.quota", 1L << 30);
    private final File dataDir;
    private final FileTransfer transfer;
    private final Gson gson = new GsonBuilder().serializeNulls().create();

    /** A refusal with one of QQDiskJsonProtoParser's error codes. */
    static class Refused extends Exception {
        final int code;

        Refused(int code) {
            super("ret " + code);
            this.code = code;
        }
    }

    Disk(File dataDir, FileTransfer transfer) {
        this.dataDir = dataDir;
        this.transfer = transfer;
    }

    String handle(String uin, String json) {
        JsonObject req = JsonParser.parseString(json).getAsJsonObject();
        QQDiskJsonProto.MessageReqHeader h = gson.fromJson(req.get("req_header"), QQDiskJsonProto.MessageReqHeader.class);
        JsonElement body = req.get("req_body");
        int ret = QQDiskJsonProtoParser.SUCC;
        Object rspBody = null;
        try {
            rspBody = run(h.getCmd(), new File(dataDir, uin), body);
        } catch (Refused e) {
            ret = e.code;
        } catch (IOException e) {
            e.printStackTrace();
            ret = QQDiskJsonProtoParser.ERR_QDISK_INTERNAL;
        }
        System.out.println("StandInServer: disk " + h.getCmd() + " uin " + uin + " ret " + ret);
        JsonObject rsp = new JsonObject();
        rsp.add("rsp_header", gson.toJsonTree(new QQDiskJsonProto.MessageRspHeader(ret, h.getCmd(), h.getMsg_seq())));
        rsp.add("rsp_body", rspBody == null ? new JsonObject() : gson.toJsonTree(rspBody));
        return gson.toJson(rsp);
    }

    private Object run(String cmd, File root, JsonElement body) throws Refused, IOException {
        if ("query_user".equals(cmd)) {
            return queryUser(root);
        }
        if ("create_user".equals(cmd)) {
            if (!new File(root, FIRST_FOLDER).mkdirs() && !root.isDirectory()) {
                throw new Refused(QQDiskJsonProtoParser.ERR_QDISK_SP_CREATE_USER_FAIL);
            }
            return new QQDiskJsonProto.CreateUserRspMessage.CreateUserRspBody();
        }
        if (!root.isDirectory()) {
            throw new Refused(QQDiskJsonProtoParser.ERR_QDISK_SP_NO_USER);
        }
        if ("get_dir_list".equals(cmd)) {
            return dirList(root, dir(root, str(body, "dir_key")));
        }
        if ("dir_create".equals(cmd)) {
            return dirCreate(root, body);
        }
        if ("dir_delete".equals(cmd)) {
            File d = dir(root, str(body, "dir_key"));
            if (d.equals(root)) {
                throw new Refused(QQDiskJsonProtoParser.ERR_QDISK_INVALID_REQ);
            }
            QQDiskJsonProto.DirDeleteRspMessage.DirDeleteRspBody r = new QQDiskJsonProto.DirDeleteRspMessage.DirDeleteRspBody();
            r.setDir_freed_space(usedSpace(d));
            r.setDir_freed_index_cnt(delete(d));
            r.setPdir_mtime(time(d.getParentFile()));
            return r;
        }
        if ("file_delete".equals(cmd)) {
            File f = file(root, str(body, "file_id"));
            delete(f);
            QQDiskJsonProto.FileDeleteRspMessage.FileDeleteRspBody r = new QQDiskJsonProto.FileDeleteRspMessage.FileDeleteRspBody();
            r.setPdir_mtime(time(f.getParentFile()));
            return r;
        }
        if ("file_upload".equals(cmd)) {
            return fileUpload(root, body);
        }
        if ("update_upload_len".equals(cmd)) {
            FileTransfer.Upload u = transfer.uploadOf(file(root, str(body, "file_id")));
            if (u != null) {
                u.report(Long.parseLong(str(body, "file_size")));
            }
            return new QQDiskJsonProto.UpdateUploadLenRspMessage.UpdateUploadLenRspBody();
        }
        if ("file_download".equals(cmd)) {
            String[] token = transfer.offerDownload(file(root, str(body, "file_id")));
            QQDiskJsonProto.FileDownloadRspMessage.FileDownloadRspBody r = new QQDiskJsonProto.FileDownloadRspMessage.FileDownloadRspBody();
            r.setDl_encrypt_url(token[0]);
            r.setDl_cookie_name(FileTransfer.COOKIE);
            r.setDl_cookie_value(token[1]);
            r.setDl_svr_host(StandInServer.HOST);
            r.setDl_svr_port(transfer.getPort());
            return r;
        }
        throw new Refused(QQDiskJsonProtoParser.ERR_QDISK_INVALID_CMD);
    }

    private QQDiskJsonProto.QueryUserRspMessage.QueryUserRspBody queryUser(File root) {
        QQDiskJsonProto.QueryUserRspMessage.QueryUserRspBody r = new QQDiskJsonProto.QueryUserRspMessage.QueryUserRspBody();
        r.setUser_authed(1);
        r.setFilepath_max_len(1024);
        r.setFilename_max_len(FILENAME_MAX_LEN);
        r.setDir_level_max(DIR_LEVEL_MAX);
        r.setMax_dir_file(10000);
        r.setMax_cur_dir_file(1000);
        r.setMax_note_len(128);
        r.setMax_retry(3);
        r.setMax_retry_interval(3);
        r.setMax_thread_getlist(1);
        r.setMax_interval_getlist(1);
        r.setTotal_space(quota);
        if (root.isDirectory()) { // the disk exists: full rights (UserInfo.USERRIGHT_UNLIMITED)
            r.setUser_type(2);
            r.setUser_wright(7);
            r.setUsed_space(usedSpace(root));
            r.setUser_ctime(time(root));
            r.setUser_mtime(time(root));
            r.setRoot_key(key(root, root));
        }
        return r;
    }

    private QQDiskJsonProto.DirQueryRspMessage.DirQueryRspBody dirList(File root, File d) throws IOException {
        List<DirInfo> dirs = new ArrayList<DirInfo>();
        List<FileInfo> files = new ArrayList<FileInfo>();
        File[] children = d.listFiles();
        Arrays.sort(children);
        for (File c : children) {
            if (c.isDirectory()) {
                DirInfo di = new DirInfo();
                di.setDir_key(key(root, c));
                di.setDir_ctime(time(c));
                di.setDir_mtime(time(c));
                di.setDir_attr(new QQDiskJsonProto.DirAttr(c.getName(), ""));
                dirs.add(di);
            } else {
                FileTransfer.Upload u = transfer.uploadOf(c);
                FileInfo fi = new FileInfo();
                fi.setFile_id(key(root, c));
                fi.setFile_ctime(time(c));
                fi.setFile_size(Long.toString(u == null ? c.length() : u.size));
                fi.setFile_cur_size(Long.toString(u == null ? c.length() : u.current()));
                fi.setFile_sha(u == null ? hash(c, "SHA-1") : u.sha);
                fi.setFile_md5(u == null ? hash(c, "MD5") : u.md5);
                fi.setFile_attr(new QQDiskJsonProto.FileAttr(c.getName(), "", time(c)));
                files.add(fi);
            }
        }
        QQDiskJsonProto.DirQueryRspMessage.DirQueryRspBody r = new QQDiskJsonProto.DirQueryRspMessage.DirQueryRspBody();
        r.setDir_mtime(time(d));
        r.setDirs(dirs);
        r.setFiles(files);
        return r;
    }

    private Object dirCreate(File root, JsonElement body) throws Refused {
        QQDiskJsonProto.DirCreateReqMessage.DirCreateReqBody b = gson.fromJson(body, QQDiskJsonProto.DirCreateReqMessage.DirCreateReqBody.class);
        File parent = dir(root, b.getPdir_key());
        File d = child(parent, b.getDir_attr() == null ? null : b.getDir_attr().getDir_name());
        if (d.exists()) {
            throw new Refused(d.isDirectory() ? QQDiskJsonProtoParser.ERR_QDISK_DIR_ALREADY_EXIST : QQDiskJsonProtoParser.ERR_QDISK_FILE_ALREADY_EXIST);
        }
        int depth = d.getAbsolutePath().substring(root.getAbsolutePath().length()).split("[/\\\\]").length - 1;
        if (depth > DIR_LEVEL_MAX || !d.mkdir()) {
            throw new Refused(QQDiskJsonProtoParser.ERR_QDISK_INVALID_REQ);
        }
        QQDiskJsonProto.DirCreateRspMessage.DirCreateRspBody r = new QQDiskJsonProto.DirCreateRspMessage.DirCreateRspBody();
        r.setDir_key(key(root, d));
        r.setDir_ctime(time(d));
        r.setDir_mtime(time(d));
        r.setPdir_mtime(time(parent));
        return r;
    }

    private Object fileUpload(File root, JsonElement body) throws Refused, IOException {
        QQDiskJsonProto.FileUploadReqMessage.FileUploadReqBody b = gson.fromJson(body, QQDiskJsonProto.FileUploadReqMessage.FileUploadReqBody.class);
        File parent = dir(root, b.getPdir_key());
        File f = child(parent, b.getFile_attr() == null ? null : b.getFile_attr().getFile_name());
        if (f.exists()) {
            throw new Refused(QQDiskJsonProtoParser.ERR_QDISK_FILE_ALREADY_EXIST);
        }
        long size = Long.parseLong(b.getFile_size());
        if (parent.equals(root) || size < 0 || size > quota - usedSpace(root) || !f.createNewFile()) {
            throw new Refused(QQDiskJsonProtoParser.ERR_QDISK_INVALID_REQ);
        }
        String ukey = transfer.offerUpload(f, size, b.getFile_sha(), b.getFile_md5());
        QQDiskJsonProto.FileUploadRspMessage.FileUploadRspBody r = new QQDiskJsonProto.FileUploadRspMessage.FileUploadRspBody();
        r.setFile_id(key(root, f));
        r.setUpload_csum(ukey);
        r.setFile_ctime(time(f));
        r.setPdir_mtime(time(parent));
        r.setUpload_svr_host(StandInServer.HOST);
        r.setUpload_svr_port(transfer.getPort());
        return r;
    }

    /** A new entry's place in parent; the name must be one plain path part of allowed length. */
    private static File child(File parent, String name) throws Refused {
        if (name == null || name.isEmpty() || name.equals(".") || name.equals("..") || name.length() >= FILENAME_MAX_LEN
                || name.matches(".*[\\\\/:*?\"<>|\\x00-\\x1f].*")) {
            throw new Refused(QQDiskJsonProtoParser.ERR_QDISK_INVALID_REQ);
        }
        return new File(parent, name);
    }

    /** The key of f: hex of its UTF-8 path under root, "/" for root itself. */
    static String key(File root, File f) {
        String rel = f.getAbsolutePath().substring(root.getAbsolutePath().length()).replace(File.separatorChar, '/');
        StringBuilder sb = new StringBuilder();
        for (byte b : (rel.isEmpty() ? "/" : rel).getBytes(StandardCharsets.UTF_8)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** The entry a key names, which must lie inside root. */
    private static File resolve(File root, String key) throws Refused {
        try {
            byte[] b = new byte[key.length() / 2];
            for (int i = 0; i < b.length; i++) {
                b[i] = (byte) Integer.parseInt(key.substring(2 * i, 2 * i + 2), 16);
            }
            File f = new File(root, new String(b, StandardCharsets.UTF_8));
            String base = root.getCanonicalPath();
            String path = f.getCanonicalPath();
            if (path.equals(base) || path.startsWith(base + File.separator)) {
                return path.equals(base) ? root : f;
            }
        } catch (RuntimeException | IOException e) {
            // not a key of this disk
        }
        throw new Refused(QQDiskJsonProtoParser.ERR_QDISK_INVALID_REQ);
    }

    private static File dir(File root, String key) throws Refused {
        File d = resolve(root, key);
        if (!d.isDirectory()) {
            throw new Refused(QQDiskJsonProtoParser.ERR_QDISK_DIR_NOT_EXIST);
        }
        return d;
    }

    private static File file(File root, String key) throws Refused {
        File f = resolve(root, key);
        if (!f.isFile()) {
            throw new Refused(QQDiskJsonProtoParser.ERR_QDISK_FILE_NOT_EXIST);
        }
        return f;
    }

    private static String str(JsonElement body, String name) throws Refused {
        if (body == null || !body.isJsonObject() || !body.getAsJsonObject().has(name) || body.getAsJsonObject().get(name).isJsonNull()) {
            throw new Refused(QQDiskJsonProtoParser.ERR_QDISK_INVALID_REQ);
        }
        return body.getAsJsonObject().get(name).getAsString();
    }

    /** Bytes taken under f: each file's length, or its announced size while it uploads. */
    private long usedSpace(File f) {
        if (f.isDirectory()) {
            long sum = 0;
            for (File c : f.listFiles()) {
                sum += usedSpace(c);
            }
            return sum;
        }
        FileTransfer.Upload u = transfer.uploadOf(f);
        return u == null ? f.length() : u.size;
    }

    /** Deletes f and everything under it; returns how many entries went. */
    private int delete(File f) {
        int n = 0;
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                n += delete(c);
            }
        }
        transfer.forget(f);
        return f.delete() ? n + 1 : n;
    }

    static String time(File f) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(f.lastModified()));
    }

    static String hash(File f, String algorithm) throws IOException {
        try (InputStream in = new FileInputStream(f)) {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            byte[] buf = new byte[65536];
            for (int n; (n = in.read(buf)) > 0; ) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
