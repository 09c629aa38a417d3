/*
 * Tests the JSON codec of the disk protocol in both directions. On the request side, a command is
 * set on a parser, and a message is built from the parser's header and a body, then written out by
 * toJson. On the reply side, the static parseJson(cmd, text) turns reply text into the reply class
 * for that command, returned as Object for the caller to cast. checkJsonRspHeader judges a parsed
 * header against the command, and broken JSON comes back as null.
 */
package com.qq.vip.qqdisk.proto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qq.vip.qqdisk.proto.QQDiskJsonProtoParser.CMD;

import org.junit.Test;

public class QQDiskJsonProtoParserTest {

    @Test
    public void requestCarriesHeaderFieldsAndNulls() {
        QQDiskJsonProtoParser parser = new QQDiskJsonProtoParser();
        // The test expects DIR_QUERY to be written as "cmd":"get_dir_list" in the request.
        parser.setCmd(CMD.DIR_QUERY);
        // The parent key is left null on purpose, so the output can be checked for a written-out
        // null.
        QQDiskJsonProto.DirQueryReqMessage req = new QQDiskJsonProto.DirQueryReqMessage(
                parser.getMessageReqHeader(7), new QQDiskJsonProto.DirQueryReqMessage.DirQueryReqBody("k1", null));
        parser.setMessageObj(req);
        String json = parser.toJson();
        // Each check is a substring test, so the order of fields in the output does not matter,
        // and passing json as the message prints the whole text on failure.
        assertTrue(json, json.contains("\"cmd\":\"get_dir_list\""));
        assertTrue(json, json.contains("\"msg_seq\":7"));
        // Only the sequence number 7 is passed in; source 1 and main_v 10 come from the header the
        // parser fills in itself.
        assertTrue(json, json.contains("\"source\":1"));
        assertTrue(json, json.contains("\"main_v\":10"));
        assertTrue(json, json.contains("\"dir_key\":\"k1\""));
        // Null fields are written as JSON null rather than left out.
        assertTrue(json, json.contains("\"pdir_key\":null"));
    }

    /**
     * Wraps a body in a reply envelope with ret 0 and msg_seq 3; rsp("query_user", "{}") gives
     * {"rsp_header":{"ret":0,"cmd":"query_user","msg_seq":3},"rsp_body":{}}.
     */
    private static String rsp(String cmd, String body) {
        return "{\"rsp_header\":{\"ret\":0,\"cmd\":\"" + cmd + "\",\"msg_seq\":3},\"rsp_body\":" + body + "}";
    }

    @Test
    public void repliesThatRemoteFileReadsParseBack() {
        QQDiskJsonProto.QueryUserRspMessage user = (QQDiskJsonProto.QueryUserRspMessage) QQDiskJsonProtoParser
                .parseJson(CMD.QUERY_USER, rsp("query_user",
                        "{\"user_wright\":1,\"used_space\":5,\"total_space\":1024,\"root_key\":\"r\"}"));
        assertEquals(1024L, user.getRsp_body().getTotal_space());
        assertEquals("r", user.getRsp_body().getRoot_key());
        // A header with ret 0 and the matching command name checks out as 0.
        assertEquals(0, new QQDiskJsonProtoParser().checkJsonRspHeader(CMD.QUERY_USER, user.getRsp_header()));

        QQDiskJsonProto.DirQueryRspMessage list = (QQDiskJsonProto.DirQueryRspMessage) QQDiskJsonProtoParser
                .parseJson(CMD.DIR_QUERY, rsp("get_dir_list",
                        "{\"dirs\":[{\"dir_key\":\"d1\",\"dir_attr\":{\"dir_name\":\"照片\"}}],"
                                + "\"files\":[{\"file_id\":\"f1\",\"file_size\":\"12\"}]}"));
        assertEquals("d1", list.getRsp_body().getDirs().get(0).getDir_key());
        // A non-ASCII name passes through parsing unchanged.
        assertEquals("照片", list.getRsp_body().getDirs().get(0).getDir_attr().getDir_name());
        // file_size is sent as a JSON string and is read back as the same string.
        assertEquals("12", list.getRsp_body().getFiles().get(0).getFile_size());

        // Pairs of command and expected reply class for the remaining commands.
        Object[][] shapes = {
                {CMD.CREATE_USER, QQDiskJsonProto.CreateUserRspMessage.class},
                {CMD.DIR_CREATE, QQDiskJsonProto.DirCreateRspMessage.class},
                {CMD.DIR_DELETE, QQDiskJsonProto.DirDeleteRspMessage.class},
                {CMD.FILE_DELETE, QQDiskJsonProto.FileDeleteRspMessage.class},
                {CMD.FILE_UPLOAD, QQDiskJsonProto.FileUploadRspMessage.class},
                {CMD.FILE_DOWNLOAD, QQDiskJsonProto.FileDownloadRspMessage.class},
                {CMD.UPDATE_UPLOAD_LEN, QQDiskJsonProto.UpdateUploadLenRspMessage.class},
        };
        for (Object[] shape : shapes) {
            CMD cmd = (CMD) shape[0];
            // With an empty body the class is still chosen, so parseJson picks the class from the
            // command, not from the body's fields.
            Object msg = QQDiskJsonProtoParser.parseJson(cmd, rsp(cmd.getName(), "{}"));
            assertEquals(shape[1], msg.getClass());
        }
    }

    @Test
    public void badSyntaxGivesNull() {
        // Truncated JSON gives null instead of an exception.
        assertNull(QQDiskJsonProtoParser.parseJson(CMD.DIR_QUERY, "{\"rsp_header\":{\"ret\":"));
    }
}
