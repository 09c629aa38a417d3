// Stand-in for the sign-in service, which can't be had here: checks uin and MD5 password against
// stubs/server/accounts.txt, asks a marked account for its verify code first (picture verify.png),
// and answers ConfigService.ClientReq with the stand-in's own loopback address.
package standin;

import KQQConfig.GetServerListRes;
import KQQConfig.MeasureInfo;
import Security.RequestHeader;
import Security.RequestVerifyPic;
import Security.RespondAuth;
import Security.RespondHeader;
import Security.RespondRefreshVPic;
import Security.RespondVerifyPic;
import Security.cnst.RESULT_Code;
import Security.cnst.RESULT_PasswdErr;
import Security.cnst.RESULT_Succ;

import com.qq.jce.wup.UniPacket;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

class SignIn {

    static final String TIPS = "请输入图中的字符";

    private final StandInServer server;
    private final Map<String, String[]> accounts = new ConcurrentHashMap<String, String[]>(); // uin -> password, code
    private final Map<String, String> pendingSid = new ConcurrentHashMap<String, String>(); // uin -> picture sid
    private final Set<String> verified = ConcurrentHashMap.newKeySet(); // passed the code, next login goes in
    private final AtomicInteger svrSeq = new AtomicInteger(1);
    private final byte[] picture;

    SignIn(StandInServer server, File accountsFile) throws IOException {
        this.server = server;
        for (String line : Files.readAllLines(accountsFile.toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+");
            if (f.length >= 2 && !f[0].startsWith("#")) {
                accounts.put(f[0], new String[] {f[1], f.length > 2 ? f[2] : null});
            }
        }
        picture = Files.readAllBytes(new File(accountsFile.getParentFile(), "verify.png").toPath());
    }

    StandInServer.Frame serverList(StandInServer.Frame req, String host, int port) {
        MeasureInfo me = new MeasureInfo();
        me.sIP = host;
        me.iPort = port;
        GetServerListRes res = new GetServerListRes();
        res.vServerListInfo.add(me);
        res.iTime = (int) (System.currentTimeMillis() / 1000);
        UniPacket pkt = new UniPacket();
        pkt.setEncodeName("UTF-8");
        pkt.setServantName("KQQ.ConfigService.ConfigServantObj");
        pkt.setFuncName("ClientReq");
        pkt.put("GetServerListRes", res);
        return StandInServer.reply(req, pkt.encode());
    }

    /** login.auth and its verify / refresh / token forms; the RequestHeader's cmd says which. */
    StandInServer.Frame answer(StandInServer.Frame req) {
        UniPacket in = new UniPacket();
        in.setEncodeName("UTF-8");
        in.decode(req.payload);
        RequestHeader h = in.getByClass("RequestHeader", null);
        RespondHeader rh = new RespondHeader();
        rh.version = h.version;
        rh.cmd = h.cmd;
        rh.requestID = h.requestID;
        rh.svrSeqNo = h.svrSeqNo;
        UniPacket out = new UniPacket();
        out.setEncodeName("UTF-8");
        out.setServantName("login");
        out.setFuncName("auth");
        out.setRequestId(h.requestID);
        String uin = req.uin;
        String[] account = accounts.get(uin);
        if (h.cmd == 0) { // password
            byte[] pwd = in.getByClass("pwd", null);
            if (account == null || pwd == null || !Arrays.equals(pwd, md5(account[0]))) {
                rh.result = RESULT_PasswdErr.value;
                rh.errMsg = "帐号或密码错误";
            } else if (account[1] != null && !verified.remove(uin)) {
                RespondAuth a = new RespondAuth();
                a.vpic_sid = newPicture(uin, rh);
                a.vpic_bin = picture;
                a.vpic_tips = TIPS;
                out.put("RespondAuth", a);
            } else {
                loggedIn(uin, rh, out);
            }
        } else if (h.cmd == 1) { // verify code
            RequestVerifyPic v = in.getByClass("RequestVerifyPic", null);
            String sid = pendingSid.get(uin);
            if (account != null && account[1] != null && v != null && sid != null && sid.equals(v.vpic_sid)
                    && account[1].equalsIgnoreCase(v.vpic_code.trim())) {
                pendingSid.remove(uin);
                verified.add(uin);
                loggedIn(uin, rh, out);
            } else {
                RespondVerifyPic p = new RespondVerifyPic();
                p.vpic_sid = newPicture(uin, rh);
                p.vpic_bin = picture;
                out.put("RespondVerifyPic", p);
            }
        } else if (h.cmd == 2) { // a new picture
            RespondRefreshVPic p = new RespondRefreshVPic();
            p.vpic_sid = newPicture(uin, rh);
            p.vpic_bin = picture;
            p.vpic_tips = TIPS;
            out.put("RespondRefreshVPic", p);
        } else if (h.cmd == 3 && server.loggedIn.contains(uin)) { // token
            loggedIn(uin, rh, out);
        } else {
            rh.result = 1;
            rh.errMsg = "not logged in";
        }
        System.out.println("StandInServer: sign-in cmd " + h.cmd + " uin " + uin + " result " + rh.result);
        out.put("RespondHeader", rh);
        return StandInServer.reply(req, out.encode());
    }

    /** Issues a new picture sid for uin and marks the reply as asking for the code. */
    private String newPicture(String uin, RespondHeader rh) {
        String sid = UUID.randomUUID().toString();
        pendingSid.put(uin, sid);
        rh.result = RESULT_Code.value;
        rh.svrSeqNo = svrSeq.incrementAndGet();
        return sid;
    }

    private void loggedIn(String uin, RespondHeader rh, UniPacket out) {
        server.loggedIn.add(uin);
        rh.result = RESULT_Succ.value;
        RespondAuth a = new RespondAuth();
        a.sid = UUID.randomUUID().toString().replace("-", "");
        out.put("RespondAuth", a);
    }

    private static byte[] md5(String password) {
        try {
            return MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
