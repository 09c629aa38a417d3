/*
 * Defines plain data holders for a request-and-reply protocol over files and directories. Each
 * operation pairs a request message with a reply message. A request message holds a shared
 * MessageReqHeader plus a body specific to the operation, and a reply message holds a shared
 * MessageRspHeader plus its own reply body. A caller builds a header and a body, then joins them
 * through the two-argument constructor or the setReq_header and setReq_body setters; reply objects
 * are filled the same way through setters. The value types DirAttr, FileAttr, DirInfo and FileInfo
 * are nested inside several bodies and in the lists of DirQueryRspBody. Apart from the
 * long-to-String size conversions and the constructors that fill in defaults, every method only
 * stores or returns a field.
 */
package com.qq.vip.qqdisk.proto;

import java.util.List;

/**
 * QQDisk 请求包返回包消息定义.
 * 请求包和回包的消息类采用已经定义好的字段名，MessageReqHeader类和MessageRspHeader类中字段名。
 */
public class QQDiskJsonProto {

    // QQDisk Android
    public static final int QQDISK_ANDROID = 1;

    // 公用请求包头消息定义.
    public static class MessageReqHeader {
        // 构造方法,
        public MessageReqHeader() {
        };
        /**
         * Stores each argument in its matching field, in the order given. No version, flag or
         * sequence value is range-checked, so a zero or negative mainV, subV, protoVer or msgSeq
         * is kept as it is. The empty constructor above leaves every int at 0 and cmd at null, and
         * a header built that way carries those defaults until its setters run.
         */
        public MessageReqHeader(final int mainV, final int subV, final int encrypt, final int protoVer, final String cmd, final int msgSeq, final int src) {
            this.main_v     = mainV;
            this.sub_v      = subV;
            this.encrypt    = encrypt;
            this.proto_ver  = protoVer;
            // cmd is the only reference-typed field in the header. It is stored as passed, so a
            // null or empty command string is accepted without complaint.
            this.cmd        = cmd;
            // msg_seq is a plain int copied in. Nothing in these classes increments it or checks
            // that it is unique, so any numbering of messages has to come from the caller.
            this.msg_seq    = msgSeq;
            // The src argument lands in the field called source. It is the one header argument
            // whose name differs from its field, which matters when matching arguments to fields
            // during edits.
            this.source     = src;
        }

        ///////// 封装方法 ////////////////
        public void setSource(final int val) {
            // Overwrites whatever the constructor stored. getSource returns the value from the
            // latest call, with no history kept.
            this.source = val;
        }
        public int getSource() {
            return this.source;
        }

        /**
         * The accessor names keep the field's snake_case, so under bean naming getMain_v and
         * setMain_v map to a property called main_v that exactly matches the field name. Renaming
         * either the field or the accessor breaks that match.
         */
        public void setMain_v(final int val) {
            this.main_v = val;
        }
        public int getMain_v() {
            return this.main_v;
        }

        /**
         * sub_v is an independent int with no tie to main_v enforced here. For example, main_v 2
         * with sub_v -1 is stored without any check.
         */
        public void setSub_v(final int val) {
            this.sub_v = val;
        }
        public int getSub_v() {
            return this.sub_v;
        }

        /**
         * encrypt is only stored and returned. Nothing in these classes reads it to change how any
         * other field is held or converted.
         */
        public void setEncrypt(final int val) {
            this.encrypt = val;
        }
        public int getEncrypt() {
            return this.encrypt;
        }

        /**
         * proto_ver is kept apart from main_v and sub_v, and no accessor ties the three values
         * together.
         */
        public void setProto_ver(final int val) {
            this.proto_ver = val;
        }
        public int getProto_ver() {
            return this.proto_ver;
        }

        /**
         * Replacing cmd on an existing header also changes it for every message object that holds
         * a reference to this same header instance.
         */
        public void setCmd(final String val) {
            this.cmd = val;
        }
        public String getCmd() {
            return this.cmd;
        }

        /**
         * A header object reused across several requests keeps its last msg_seq until this setter
         * is called again, because the message constructors store the header by reference.
         */
        public void setMsg_seq(final int val) {
            this.msg_seq = val;
        }
        public int getMsg_seq() {
            return this.msg_seq;
        }

        ///////// 数据成员 ////////////////
        private int     main_v;
        /**
         * All seven header fields are private and start at 0 or null. They change only through the
         * constructor or the setters in this class.
         */
        private int     sub_v;
        private int     encrypt;
        private int     proto_ver;
        private String  cmd;
        private int     msg_seq;
        private int     source;
    }

    // 公用回包头消息定义.
    public static class MessageRspHeader {
        // 构造函数
        public MessageRspHeader() {
        };
        /**
         * Fills the three reply header fields from the arguments. Nothing compares cmd or msgSeq
         * against any request header, so a reply whose msg_seq differs from the request's is still
         * built normally.
         */
        public MessageRspHeader(final int ret, final String cmd, final int msgSeq) {
            this.ret            = ret;
            this.cmd            = cmd;
            this.msg_seq        = msgSeq;
        }

        // 封装方法
        public void setRet(final int val) {
            // ret is a bare int. These classes give no meaning to any particular value, so code
            // that inspects getRet decides what counts as success.
            this.ret = val;
        }
        public int getRet() {
            return this.ret;
        }

        /**
         * The same cmd field name appears in both header types, so a reply header and a request
         * header can carry matching command strings. Any matching is left to the code that uses
         * them.
         */
        public void setCmd(final String val) {
            this.cmd = val;
        }
        public String getCmd() {
            return this.cmd;
        }

        /**
         * A reply header created with the empty constructor has msg_seq 0 until this setter runs.
         */
        public void setMsg_seq(final int val) {
            this.msg_seq = val;
        }
        public int getMsg_seq() {
            return this.msg_seq;
        }

        ///////// 数据成员 ////////////////
        private int     ret;
        /**
         * The reply header holds three of the request header's field names' worth of data: ret
         * appears only here, while cmd and msg_seq appear in both headers.
         */
        private String  cmd;
        private int     msg_seq;
    }

    // 预上传文件.
    // 预上传文件请求包消息定义.
    public static class FileUploadReqMessage {
        // 构造方法
        public FileUploadReqMessage(){};
        /**
         * Keeps both arguments by reference, with no copy. Changing the header or body object
         * after construction therefore changes what this message holds. A null argument is stored
         * as null, and the matching getter then returns null.
         */
        public FileUploadReqMessage(final MessageReqHeader reqHeader, final FileUploadReqBody reqBody) {
            this.req_header = reqHeader;
            this.req_body   = reqBody;
        }

        // 请求包消息数据结构定义.
        public static class FileUploadReqBody {
            // 构造方法
            public FileUploadReqBody(){};
            /**
             * Fills all six body fields in one call. The key strings, both digest strings and the
             * FileAttr are stored by reference and are not validated, so null or empty values pass
             * straight through.
             */
            public FileUploadReqBody(final String pDirKey, final String ppDirKey, final String fileSha, final String fileMd5, final long fileSize, final FileAttr fileAttr) {
                this.pdir_key   = pDirKey;
                this.ppdir_key  = ppDirKey;
                this.file_sha   = fileSha;
                this.file_md5   = fileMd5;
                // The size arrives as a long but is held as its decimal text. For example,
                // 1048576L becomes "1048576". A negative value such as -1L becomes "-1", because
                // nothing rejects it.
                this.file_size  = Long.toString(fileSize);
                this.file_attr  = fileAttr;
            }

            ///////// 封装方法 ////////////////
            public void setPdir_key(final String val) {
                // A setter call replaces the value given to the constructor, so the last write
                // wins.
                this.pdir_key = val;
            }
            public String getPdir_key() {
                return this.pdir_key;
            }

            public void setPpdir_key(final String val) {
                this.ppdir_key = val;
            }
            public String getPpdir_key() {
                return this.ppdir_key;
            }

            /**
             * file_sha and file_md5 are stored as given strings. Nothing here computes either
             * digest or checks that it matches the file's contents or size.
             */
            public void setFile_sha(final String val) {
                this.file_sha = val;
            }
            public String getFile_sha() {
                return this.file_sha;
            }

            public void setFile_md5(final String val) {
                this.file_md5 = val;
            }
            public String getFile_md5() {
                return this.file_md5;
            }

            /**
             * This long overload converts the same way as the constructor; for example,
             * setFile_size(0L) stores "0". The String overload below stores its argument
             * unchanged, so it can put non-numeric text or null into file_size.
             */
            public void setFile_size(final long val) {
                this.file_size = Long.toString(val);
            }
            public void setFile_size(final String val) {
                this.file_size = val;
            }
            /**
             * Always returns the String form. A caller that needs a number must parse it; for
             * example, Long.parseLong(getFile_size()) gives 1048576 for "1048576" and throws on
             * null or non-numeric text.
             */
            public String getFile_size() {
                return this.file_size;
            }

            /**
             * The FileAttr is held by reference. One FileAttr instance placed into two bodies is
             * shared by both, so editing its name changes both bodies.
             */
            public void setFile_attr(final FileAttr val) {
                this.file_attr = val;
            }
            public FileAttr getFile_attr() {
                return this.file_attr;
            }

            ///////// 数据成员 ////////////////
            private  String pdir_key;
            /**
             * The body has six private fields. file_size is a String even though the constructor
             * and one setter take a long.
             */
            private  String ppdir_key;
            private  String file_sha;
            private  String file_md5;
            private  String file_size;
            private  FileAttr file_attr;
        }

        ///////// 封装方法 ////////////////
        public void setReq_header(final MessageReqHeader val) {
            // Replaces the header reference as a whole rather than merging fields into it. Passing
            // null clears it.
            this.req_header = val;
        }
        public MessageReqHeader getReq_header() {
            return this.req_header;
        }

        /**
         * Replaces the body reference. The header stays as it was, so header and body can be
         * swapped independently of each other.
         */
        public void setReq_body(final FileUploadReqBody val) {
            this.req_body = val;
        }
        public FileUploadReqBody getReq_body() {
            return this.req_body;
        }

        ///////// 数据成员 ////////////////
        MessageReqHeader  req_header;
        /**
         * req_header and req_body carry no access modifier, so any class in the same package can
         * read or assign them directly and bypass the accessors.
         */
        FileUploadReqBody req_body;
    }

    // 预上传文件回复包消息定义.
    public static class FileUploadRspMessage {
        // 构造方法
        public FileUploadRspMessage(){};
        /**
         * Pairs a reply header with an upload reply body. FileUploadRspBody declares no
         * constructor, so it is created empty and filled through its setters before or after being
         * passed in here.
         */
        public FileUploadRspMessage(final MessageRspHeader rspHeader, final FileUploadRspBody rspBody) {
            this.rsp_header = rspHeader;
            this.rsp_body   = rspBody;
        }

        // 回包消息数据结构定义.
        public static class FileUploadRspBody {
            ///////// 封装方法 ////////////////
            public void setFile_id(final String val) {
                // The body has only the implicit no-arg constructor. Every String field starts as
                // null and upload_svr_port starts as 0 until its setter runs.
                this.file_id = val;
            }
            public String getFile_id() {
                return this.file_id;
            }

            /**
             * upload_csum is stored as plain text. Nothing here computes it or compares it with
             * the request's digests.
             */
            public void setUpload_csum(final String val) {
                this.upload_csum = val;
            }
            public String getUpload_csum() {
                return this.upload_csum;
            }

            /**
             * file_ctime and pdir_mtime are time values kept as Strings, with no parsing or format
             * check. Comparing two of them as text only orders them correctly if they share one
             * fixed-width format.
             */
            public void setFile_ctime(final String val) {
                this.file_ctime = val;
            }
            public String getFile_ctime() {
                return this.file_ctime;
            }

            /**
             * pdir_mtime is set independently of file_ctime. Either one can be null while the
             * other is filled.
             */
            public void setPdir_mtime(final String val) {
                this.pdir_mtime = val;
            }
            public String getPdir_mtime() {
                return this.pdir_mtime;
            }

            /**
             * The host is kept as a String, separate from the port. Nothing here joins the two
             * into an address or checks that the host is non-empty.
             */
            public void setUpload_svr_host(final String val) {
                this.upload_svr_host = val;
            }
            public String getUpload_svr_host() {
                return this.upload_svr_host;
            }

            /**
             * The port is a plain int, so a value outside 0 to 65535, or the default 0, is stored
             * without complaint.
             */
            public void setUpload_svr_port(final int val) {
                this.upload_svr_port = val;
            }
            public int getUpload_svr_port() {
                return this.upload_svr_port;
            }


            ///////// 数据成员 ////////////////
            private String file_id;
            private String upload_csum;
            private String file_ctime;
            private String pdir_mtime;
            private String upload_svr_host;
            /**
             * upload_svr_port is the only field of this body that is not a String.
             */
            private int upload_svr_port;
        }

        ///////// 封装方法 ////////////////
        public void setRsp_header(final MessageRspHeader val) {
            // The reply-level accessors mirror the request messages. Setting a new header leaves
            // the body reference untouched.
            this.rsp_header = val;
        }
        public MessageRspHeader getRsp_header() {
            return this.rsp_header;
        }

        /**
         * Passing null leaves a reply with a header and no body, and getRsp_body then returns
         * null.
         */
        public void setRsp_body(final FileUploadRspBody val) {
            this.rsp_body = val;
        }
        public FileUploadRspBody getRsp_body() {
            return this.rsp_body;
        }

        ///////// 数据成员 ////////////////
        MessageRspHeader     rsp_header;
        /**
         * Package-private, like the request-side fields, so code in this package may read and
         * write them without going through the accessors.
         */
        FileUploadRspBody   rsp_body;
    }

    // 断点上传文件.
    // 断点上传文件请求包消息定义.
    public static class ContFileUploadReqMessage {
        // 构造方法
        public ContFileUploadReqMessage(){};
        /**
         * Stores the header and the resume-upload body by reference. A body built with the empty
         * constructor has all four key fields null until its setters run.
         */
        public ContFileUploadReqMessage(final MessageReqHeader reqHeader, final ContFileUploadReqBody reqBody) {
            this.req_header = reqHeader;
            this.req_body   = reqBody;
        }

        // 请求包消息数据结构定义.
        public static class ContFileUploadReqBody {
            // 构造方法
            public ContFileUploadReqBody(){};
            /**
             * Takes four Strings in the order pDirKey, ppDirKey, fileSha, fileId. Because all four
             * are Strings, swapping two of them still compiles, and the swapped values are stored
             * as given. The body has a file_id, and no size, md5 or FileAttr field.
             */
            public ContFileUploadReqBody(final String pDirKey, final String ppDirKey, final String fileSha, final String fileId) {
                this.pdir_key   = pDirKey;
                this.ppdir_key  = ppDirKey;
                this.file_sha   = fileSha;
                // file_id is the field that sets this body apart from FileUploadReqBody, which has
                // no file_id field at all.
                this.file_id    = fileId;
            }

            ///////// 封装方法 ////////////////
            public void setPdir_key(final String val) {
                this.pdir_key = val;
            }
            public String getPdir_key() {
                return this.pdir_key;
            }

            public void setPpdir_key(final String val) {
                // Both key setters replace values given to the constructor, and neither setter
                // checks the other key.
                this.ppdir_key = val;
            }
            public String getPpdir_key() {
                return this.ppdir_key;
            }

            /**
             * The sha is stored as given. Nothing here checks it against any value in an earlier
             * upload reply.
             */
            public void setFile_sha(final String val) {
                this.file_sha = val;
            }
            public String getFile_sha() {
                return this.file_sha;
            }

            /**
             * Setting file_id to null or an empty string is allowed. Nothing here checks its
             * format.
             */
            public void setFile_id(final String val) {
                this.file_id = val;
            }
            public String getFile_id() {
                return this.file_id;
            }

            ///////// 数据成员 ////////////////
            private  String pdir_key;
            private  String ppdir_key;
            private  String file_sha;
            /**
             * The four private fields are all Strings and start as null under the empty
             * constructor.
             */
            private  String file_id;
        }

        ///////// 封装方法 ////////////////
        public void setReq_header(final MessageReqHeader val) {
            // Like the other request messages, this replaces the header reference whole, with no
            // field-by-field merge.
            this.req_header = val;
        }
        public MessageReqHeader getReq_header() {
            return this.req_header;
        }

        /**
         * The body reference is replaced as a whole. A body shared between two messages changes in
         * both when either one is edited.
         */
        public void setReq_body(final ContFileUploadReqBody val) {
            this.req_body = val;
        }
        public ContFileUploadReqBody getReq_body() {
            return this.req_body;
        }

        ///////// 数据成员 ////////////////
        MessageReqHeader  req_header;
        /**
         * Package-private fields, reachable directly from same-package code as well as through the
         * accessors.
         */
        ContFileUploadReqBody req_body;
    }

    // 断点上传文件回复包消息定义.
    public static class ContFileUploadRspMessage {
        // 构造方法
        public ContFileUploadRspMessage(){};
        /**
         * Pairs a reply header with the resume-upload reply body. That body has no explicit
         * constructor, so it starts empty and is filled through setters.
         */
        public ContFileUploadRspMessage(final MessageRspHeader rspHeader, final ContFileUploadRspBody rspBody) {
            this.rsp_header = rspHeader;
            this.rsp_body   = rspBody;
        }

        // 回包消息数据结构定义.
        public static class ContFileUploadRspBody {
            ///////// 封装方法 ////////////////
            public void setFile_id(final String val) {
                // This body holds four of the six FileUploadRspBody fields: file_id, upload_csum,
                // host and port. It has no file_ctime or pdir_mtime.
                this.file_id = val;
            }
            public String getFile_id() {
                return this.file_id;
            }

            /**
             * upload_csum is opaque text that is only stored and returned here.
             */
            public void setUpload_csum(final String val) {
                this.upload_csum = val;
            }
            public String getUpload_csum() {
                return this.upload_csum;
            }

            /**
             * The host is stored as given. A null host with a nonzero port is accepted.
             */
            public void setUpload_svr_host(final String val) {
                this.upload_svr_host = val;
            }
            public String getUpload_svr_host() {
                return this.upload_svr_host;
            }

            /**
             * An int port with no range check. The default is 0 when the setter is never called.
             */
            public void setUpload_svr_port(final int val) {
                this.upload_svr_port = val;
            }
            public int getUpload_svr_port() {
                return this.upload_svr_port;
            }


            ///////// 数据成员 ////////////////
            private String file_id;
            private String upload_csum;
            private String upload_svr_host;
            /**
             * Three String fields and one int, all at their language defaults until set.
             */
            private int upload_svr_port;
        }

        ///////// 封装方法 ////////////////
        public void setRsp_header(final MessageRspHeader val) {
            // Replaces the reply header reference. The previous header object is not changed.
            this.rsp_header = val;
        }
        public MessageRspHeader getRsp_header() {
            return this.rsp_header;
        }

        /**
         * Replaces the body reference. A null body is stored as null.
         */
        public void setRsp_body(final ContFileUploadRspBody val) {
            this.rsp_body = val;
        }
        public ContFileUploadRspBody getRsp_body() {
            return this.rsp_body;
        }

        ///////// 数据成员 ////////////////
        MessageRspHeader     rsp_header;
        /**
         * Package-private fields, so same-package code can assign them without the setters.
         */
        ContFileUploadRspBody   rsp_body;
    }

    // 更新文件已上传大小.
    // 更新文件已上传大小请求包消息定义.
    public static class UpdateUploadLenReqMessage {
        // 构造方法.
        public UpdateUploadLenReqMessage() {
        };
        /**
         * Stores the header and the body that carries the uploaded length by reference, with no
         * copying.
         */
        public UpdateUploadLenReqMessage(final MessageReqHeader reqHeader, final UpdateUploadLenReqBody reqBody) {
            this.req_header = reqHeader;
            this.req_body   = reqBody;
        }

        // 更新文件已上传大小请求包消息数据结构定义.
        public static class UpdateUploadLenReqBody {
            // 构造方法
            public UpdateUploadLenReqBody() {
            };
            /**
             * Delegates to the four-argument constructor, so both constructors run the same
             * assignments to pdir_key, file_size and file_id.
             */
            public UpdateUploadLenReqBody(final String pDirKey, final String file_size, final String file_id) {
                this(pDirKey, file_size, null, file_id);
            }
            /**
             * file_size arrives here already as a String, unlike FileUploadReqBody, which converts
             * a long. A caller holding a long converts it first; for example, Long.toString(4096L)
             * gives "4096".
             */
            public UpdateUploadLenReqBody(final String pDirKey, final String file_size, final String file_sha, final String file_id) {
                this.pdir_key   = pDirKey;
                this.file_size  = file_size;
                this.file_id    = file_id;
            }

            ///////// 封装方法 ////////////////
            public void setPdir_key(final String val) {
                this.pdir_key = val;
            }
            public String getPdir_key() {
                return this.pdir_key;
            }

            /**
             * The only size setter takes a String, so non-numeric text or null passes into
             * file_size unchanged.
             */
            public void setFile_size(final String val) {
                this.file_size = val;
            }
            public String getFile_size() {
                return this.file_size;
            }

            /**
             * file_id is stored as given, with no check that it matches any earlier upload reply.
             */
            public void setFile_id(final String val) {
                this.file_id = val;
            }
            public String getFile_id() {
                return this.file_id;
            }

            ///////// 数据成员 ////////////////
            private  String pdir_key;
            private  String file_size;
            /**
             * The body has three private String fields, all null under the empty constructor.
             */
            private  String file_id;
        }

        ///////// 封装方法 ////////////////
        public void setReq_header(final MessageReqHeader val) {
            // Replaces the header reference as a whole. Reusing one header object across messages
            // shares it among them.
            this.req_header = val;
        }
        public MessageReqHeader getReq_header() {
            return this.req_header;
        }

        /**
         * Replaces the body reference, and null is accepted.
         */
        public void setReq_body(final UpdateUploadLenReqBody val) {
            this.req_body = val;
        }
        public UpdateUploadLenReqBody getReq_body() {
            return this.req_body;
        }

        ///////// 数据成员 ////////////////
        MessageReqHeader  req_header;
        /**
         * Package-private, so same-package code may set these fields directly.
         */
        UpdateUploadLenReqBody req_body;
    }

    // 更新文件已上传大小回复包消息定义.
    public static class UpdateUploadLenRspMessage {
        // 构造方法
        public UpdateUploadLenRspMessage(){};
        /**
         * UpdateUploadLenRspBody declares no fields, so whatever this reply carries is held in its
         * header.
         */
        public UpdateUploadLenRspMessage(final MessageRspHeader rspHeader, final UpdateUploadLenRspBody rspBody) {
            this.rsp_header = rspHeader;
            this.rsp_body   = rspBody;
        }

        // 更新文件已上传大小回包消息数据结构定义.
        public static class UpdateUploadLenRspBody {
        }

        ///////// 封装方法 ////////////////
        public void setRsp_header(final MessageRspHeader val) {
            // Replaces the reply header, which holds all of this reply's data.
            this.rsp_header = val;
        }
        public MessageRspHeader getRsp_header() {
            return this.rsp_header;
        }

        /**
         * Sets the empty body type. Setting it or leaving it null makes no difference to any value
         * this object holds.
         */
        public void setRsp_body(final UpdateUploadLenRspBody val) {
            this.rsp_body = val;
        }
        public UpdateUploadLenRspBody getRsp_body() {
            return this.rsp_body;
        }

        ///////// 数据成员 ////////////////
        MessageRspHeader     rsp_header;
        /**
         * Package-private fields, like those of every other message wrapper.
         */
        UpdateUploadLenRspBody   rsp_body;
    }

    // 获取当前时间戳.
    // 获取当前时间戳请求包消息定义.
    public static class GetTimestampReqMessage {
        // 构造方法.
        public GetTimestampReqMessage() {
        };
        /**
         * GetTimestampReqBody declares no fields, so whatever this request carries is held in its
         * header.
         */
        public GetTimestampReqMessage(final MessageReqHeader reqHeader, final GetTimestampReqBody reqBody) {
            this.req_header = reqHeader;
            this.req_body   = reqBody;
        }

        // 请求包消息数据结构定义.
        public static class GetTimestampReqBody {
        }

        ///////// 封装方法 ////////////////
        public void setReq_header(final MessageReqHeader val) {
            // Header replacement works the same as in the other request messages, by reference and
            // without copying.
            this.req_header = val;
        }
        public MessageReqHeader getReq_header() {
            return this.req_header;
        }

        /**
         * The body has no data. It only fills the req_body slot.
         */
        public void setReq_body(final GetTimestampReqBody val) {
            this.req_body = val;
        }
        public GetTimestampReqBody getReq_body() {
            return this.req_body;
        }

        ///////// 数据成员 ////////////////
        MessageReqHeader  req_header;
        /**
         * Package-private fields, directly reachable in this package.
         */
        GetTimestampReqBody req_body;
    }

    // 获取当前时间戳回包消息定义.
    public static class GetTimestampRspMessage {
        // 构造方法
        public GetTimestampRspMessage() {
        };
        /**
         * Pairs a reply header with a body that holds one timestamp string.
         */
        public GetTimestampRspMessage(final MessageRspHeader rspHeader, final GetTimestampRspBody rspBody) {
            this.rsp_header = rspHeader;
            this.rsp_body   = rspBody;
        }

        // 回包消息结构定义
        public static class GetTimestampRspBody {
            ///////// 封装方法 ////////////////
            public void setTimestamp(final String val) {
                // The timestamp is kept as a String, not a long. No numeric range or format
                // applies here, so a caller that needs a number parses it and must handle null or
                // non-numeric text.
                this.timestamp = val;
            }
            public String getTimestamp() {
                return this.timestamp;
            }

            ///////// 数据成员 ////////////////
            // 当前时间戳.
            private String timestamp;
        }

        ///////// 封装方法 ////////////////
        public void setRsp_header(final MessageRspHeader val) {
            // Replaces the reply header reference.
            this.rsp_header = val;
        }
        public MessageRspHeader getRsp_header() {
            return this.rsp_header;
        }

        /**
         * Replaces the body reference. Calling getRsp_body() and then getTimestamp() fails with a
         * NullPointerException when no body was set.
         */
        public void setRsp_body(final GetTimestampRspBody val) {
            this.rsp_body = val;
        }
        public GetTimestampRspBody getRsp_body() {
            return this.rsp_body;
        }

        ///////// 数据成员 ////////////////
        MessageRspHeader     rsp_header;
        /**
         * Package-private fields, like the other wrappers.
         */
        GetTimestampRspBody   rsp_body;
    }

    // 下载.
    // 下载请求包消息定义.
    public static class FileDownloadReqMessage {
        // 构造方法
        public FileDownloadReqMessage() {
        };
        /**
         * Stores the header and the download body by reference.
         */
        public FileDownloadReqMessage(final MessageReqHeader reqHeader, final FileDownloadReqBody reqBody) {
            this.req_header = reqHeader;
            this.req_body   = reqBody;
        }

        // 请求包消息数据结构定义.
        public static class FileDownloadReqBody {
            // 构造方法.
            public FileDownloadReqBody() {};
            /**
             * Delegates with fileOwner 0L and reqType 0. For example, new FileDownloadReqBody(k,
             * id) holds the same values as new FileDownloadReqBody(k, 0L, 0, id).
             */
            public FileDownloadReqBody(final String pDirKey, final String fileId) {
                this(pDirKey, 0L, 0, fileId);
            }
            /**
             * Assigns the four arguments in order. The owner is a long and the request type an
             * int, and neither is range-checked, so negative values are kept.
             */
            public FileDownloadReqBody(final String pDirKey, final long fileOwner, final int reqType, final String fileId) {
                this.pdir_key   = pDirKey;
                this.file_owner = fileOwner;
                this.req_type   = reqType;
                this.file_id    = fileId;
            }

            ///////// 封装方法 ////////////////
            public void setPdir_key(final String val) {
                // Replaces the directory key. Nothing here ties it to file_id.
                this.pdir_key = val;
            }
            public String getPdir_key() {
                return this.pdir_key;
            }

            /**
             * file_owner is a long so that values above Integer.MAX_VALUE (2147483647) fit.
             * Setting 0L makes it equal to the two-argument constructor's default.
             */
            public void setFile_owner(final long val) {
                this.file_owner = val;
            }
            public long getFile_owner() {
                return this.file_owner;
            }

            /**
             * req_type is a plain int with no allowed set of values enforced here.
             */
            public void setReq_type(final int val) {
                this.req_type = val;
            }
            public int getReq_type() {
                return this.req_type;
            }

            /**
             * file_id is stored as given, and a null id is accepted.
             */
            public void setFile_id(final String val) {
                this.file_id = val;
            }
            public String getFile_id() {
                return this.file_id;
            }

            ///////// 数据成员 ////////////////
            private String pdir_key;
            /**
             * Two Strings, one long and one int. Under the empty constructor they start as null,
             * 0L, 0 and null.
             */
            private long file_owner;
            private int req_type;
            private String file_id;
        }

        ///////// 封装方法 ////////////////
        public void setReq_header(final MessageReqHeader val) {
            // Header replacement is by reference, with no copy.
            this.req_header = val;
        }
        public MessageReqHeader getReq_header() {
            return this.req_header;
        }

        /**
         * Body replacement is by reference. A null body is accepted.
         */
        public void setReq_body(final FileDownloadReqBody val) {
            this.req_body = val;
        }
        public FileDownloadReqBody getReq_body() {
            return this.req_body;
        }

        ///////// 数据成员 ////////////////
        MessageReqHeader  req_header;
        /**
         * Package-private fields that same-package code may assign directly.
         */
        FileDownloadReqBody req_body;
    }

    // 下载 回包消息定义.
    public static class FileDownloadRspMessage {
        // 构造方法.
        public FileDownloadRspMessage() {
        };
        /**
         * Pairs a reply header with the download reply body. That body has no explicit constructor
         * and is filled through setters.
         */
        public FileDownloadRspMessage(final MessageRspHeader rspHeader, final FileDownloadRspBody rspBody) {
            this.rsp_header = rspHeader;
            this.rsp_body   = rspBody;
        }

        // 回包消息数据结构定义.
        public static class FileDownloadRspBody {
            ///////// 封装方法 ////////////////
            public void setDl_encrypt_url(final String val) {
                // The five download values are independent. Nothing here joins dl_svr_host,
                // dl_svr_port and dl_encrypt_url into one address or checks that any of them is
                // set.
                this.dl_encrypt_url = val;
            }
            public String getDl_encrypt_url() {
                return this.dl_encrypt_url;
            }

            /**
             * dl_cookie_name and dl_cookie_value are set by separate calls, and nothing links
             * them. One can be filled while the other stays null.
             */
            public void setDl_cookie_name(final String val) {
                this.dl_cookie_name = val;
            }
            public String getDl_cookie_name() {
                return this.dl_cookie_name;
            }

            public void setDl_cookie_value(final String val) {
                this.dl_cookie_value = val;
            }
            public String getDl_cookie_value() {
                return this.dl_cookie_value;
            }

            /**
             * The host is text and the port is an int, so they travel separately, as they do in
             * the upload replies.
             */
            public void setDl_svr_host(final String val) {
                this.dl_svr_host = val;
            }
            public String getDl_svr_host() {
                return this.dl_svr_host;
            }

            /**
             * dl_svr_port defaults to 0 and accepts any int.
             */
            public void setDl_svr_port(final int val) {
                this.dl_svr_port = val;
            }
            public int getDl_svr_port() {
                return this.dl_svr_port;
            }

            ///////// 数据成员 ////////////////
            private String dl_encrypt_url;
            private String dl_cookie_name;
            private String dl_cookie_value;
            private String dl_svr_host;
            /**
             * Four Strings and one int, at their language defaults until their setters run.
             */
            private int dl_svr_port;
        }

        ///////// 封装方法 ////////////////
        public void setRsp_header(final MessageRspHeader val) {
            // Replaces the reply header reference.
            this.rsp_header = val;
        }
        public MessageRspHeader getRsp_header() {
            return this.rsp_header;
        }

        /**
         * Replaces the body reference, and null is accepted.
         */
        public void setRsp_body(final FileDownloadRspBody val) {
            this.rsp_body = val;
        }
        public FileDownloadRspBody getRsp_body() {
            return this.rsp_body;
        }

        ///////// 数据成员 ////////////////
        MessageRspHeader     rsp_header;
        /**
         * Package-private, reachable without the accessors inside this package.
         */
        FileDownloadRspBody   rsp_body;
    }

    // 创建文件夹.
    // 创建文件夹请求消息定义.
    public static class DirCreateReqMessage {
        // 构造函数.
        public DirCreateReqMessage() {
        };
        /**
         * Stores the header and the create-directory body by reference.
         */
        public DirCreateReqMessage(final MessageReqHeader reqHeader, final DirCreateReqBody reqBody) {
            this.req_header = reqHeader;
            this.req_body   = reqBody;
        }

        // 创建文件夹请求包消息定义.
        public static class DirCreateReqBody {
            // 构造函数.
            public DirCreateReqBody() {
            };
            /**
             * Takes two key Strings and a DirAttr. The DirAttr is shared by reference, so editing
             * its name after construction changes this body.
             */
            public DirCreateReqBody(final String pDirKey, final String ppDirKey, final DirAttr dirAttr) {
                this.pdir_key   = pDirKey;
                this.ppdir_key  = ppDirKey;
                this.dir_attr   = dirAttr;
            }

            ///////// 封装方法 ////////////////
            public void setPdir_key(final String val) {
                // Overwrites the first key and leaves ppdir_key as it was.
                this.pdir_key = val;
            }
            public String getPdir_key() {
                return this.pdir_key;
            }

            public void setPpdir_key(final String val) {
                this.ppdir_key = val;
            }
            public String getPpdir_key() {
                return this.ppdir_key;
            }

            /**
             * Accepts null, which leaves the body with no DirAttr.
             */
            public void setDir_attr(final DirAttr val) {
                this.dir_attr = val;
            }
            public DirAttr getDir_attr() {
                return this.dir_attr;
            }

            ///////// 数据成员 ////////////////
            private String pdir_key;
            private String ppdir_key;
            /**
             * Two Strings and one DirAttr, all null under the empty constructor.
             */
            private DirAttr dir_attr;
        }

        ///////// 封装方法 ////////////////
        public void setReq_header(final MessageReqHeader val) {
            // Header replacement, by reference.
            this.req_header = val;
        }
        public MessageReqHeader getReq_header() {
            return this.req_header;
        }

        /**
         * Body replacement, by reference.
         */
        public void setReq_body(final DirCreateReqBody val) {
            this.req_body = val;
        }
        public DirCreateReqBody getReq_body() {
            return this.req_body;
        }

        ///////// 数据成员 ////////////////
        MessageReqHeader  req_header;
        /**
         * Package-private fields.
         */
        DirCreateReqBody req_body;
    }

    // 创建文件夹回包消息定义.
    public static class DirCreateRspMessage {
        // 构造函数.
        public DirCreateRspMessage() {
        };
        /**
         * Pairs a reply header with the create-directory reply body, which has only the implicit
         * constructor.
         */
        public DirCreateRspMessage(final MessageRspHeader rspHeader, final DirCreateRspBody rspBody) {
            this.rsp_header = rspHeader;
            this.rsp_body   = rspBody;
        }

        // 创建文件夹回包消息定义.
        public static class DirCreateRspBody {
            ///////// 封装方法 ////////////////
            public void setDir_ctime(final String val) {
                // dir_ctime, dir_mtime and pdir_mtime are time values kept as Strings, with no
                // parsing or ordering check between them.
                this.dir_ctime = val;
            }
            public String getDir_ctime() {
                return this.dir_ctime;
            }

            public void setDir_mtime(final String val) {
                this.dir_mtime = val;
            }
            public String getDir_mtime() {
                return this.dir_mtime;
            }

            /**
             * dir_key is stored as given, with no format check.
             */
            public void setDir_key(final String val) {
                this.dir_key = val;
            }
            public String getDir_key() {
                return this.dir_key;
            }

            public void setPdir_mtime(final String val) {
                this.pdir_mtime = val;
            }
            public String getPdir_mtime() {
                return this.pdir_mtime;
            }

            /**
             * dir_shared is an int with no allowed set of values enforced, and it defaults to 0.
             */
            public void setDir_shared(final int val) {
                this.dir_shared = val;
            }
            public int getDir_shared() {
                return this.dir_shared;
            }

            ///////// 数据成员 ////////////////
            private String dir_ctime;
            private String dir_mtime;
            private String dir_key;
            private String pdir_mtime;
            /**
             * Four Strings and one int.
             */
            private int dir_shared;
        }

        ///////// 封装方法 ////////////////
        public void setRsp_header(final MessageRspHeader val) {
            // Replaces the reply header.
            this.rsp_header = val;
        }
        public MessageRspHeader getRsp_header() {
            return this.rsp_header;
        }

        /**
         * Replaces the reply body.
         */
        public void setRsp_body(final DirCreateRspBody val) {
            this.rsp_body = val;
        }
        public DirCreateRspBody getRsp_body() {
            return this.rsp_body;
        }

        ///////// 数据成员 ////////////////
        MessageRspHeader     rsp_header;
        /**
         * Package-private fields.
         */
        DirCreateRspBody   rsp_body;
    }

    // 删除文件夹请求包消息定义.
    public static class DirDeleteReqMessage {
        // 构造函数.
        public DirDeleteReqMessage() {
        };
        /**
         * Stores the header and the delete-directory body by reference.
         */
        public DirDeleteReqMessage(final MessageReqHeader reqHeader, final DirDeleteReqBody reqBody) {
            this.req_header = reqHeader;
            this.req_body   = reqBody;
        }

        // 删除文件夹请求包消息定义.
        public static class DirDeleteReqBody {
            // 构造函数.
            public DirDeleteReqBody() {
            };
            /**
             * The argument order is dirKey, then pDirKey, then ppDirKey. It differs from
             * DirCreateReqBody, where the first argument is pDirKey. All three are Strings, so a
             * swap compiles and is stored as given.
             */
            public DirDeleteReqBody(final String dirKey, final String pDirKey, final String ppDirKey) {
                this.dir_key    = dirKey;
                this.pdir_key   = pDirKey;
                this.ppdir_key  = ppDirKey;
            }

            ///////// 封装方法 ////////////////
            public void setDir_key(final String val) {
                // Replaces the target key and leaves both other keys untouched.
                this.dir_key = val;
            }
            public String getDir_key() {
                return this.dir_key;
            }

            public void setPdir_key(final String val) {
                this.pdir_key = val;
            }
            public String getPdir_key() {
                return this.pdir_key;
            }

            public void setPpdir_key(final String val) {
                this.ppdir_key = val;
            }
            /**
             * Returns the stored String, which is null if nothing set it.
             */
            public String getPpdir_key() {
                return this.ppdir_key;
            }

            ///////// 数据成员 ////////////////
            private String dir_key;
            private String pdir_key;
            /**
             * Three private String fields, null under the empty constructor.
             */
            private String ppdir_key;
        }

        ///////// 封装方法 ////////////////
        public void setReq_header(final MessageReqHeader val) {
            // Header replacement, by reference.
            this.req_header = val;
        }
        public MessageReqHeader getReq_header() {
            return this.req_header;
        }

        /**
         * Body replacement, by reference.
         */
        public void setReq_body(final DirDeleteReqBody val) {
            this.req_body = val;
        }
        public DirDeleteReqBody getReq_body() {
            return this.req_body;
        }

        ///////// 数据成员 ////////////////
        MessageReqHeader  req_header;
        /**
         * Package-private fields.
         */
        DirDeleteReqBody req_body;
    }

    // 删除文件夹回包消息定义.
    public static class DirDeleteRspMessage {
        // 构造函数.
        public DirDeleteRspMessage() {
        };
        /**
         * Pairs a reply header with the delete-directory reply body.
         */
        public DirDeleteRspMessage(final MessageRspHeader rspHeader, final DirDeleteRspBody rspBody) {
            this.rsp_header = rspHeader;
            this.rsp_body   = rspBody;
        }

        // 删除文件夹回包消息定义.
        public static class DirDeleteRspBody {
            ///////// 封装方法 ////////////////
            public void setPdir_mtime(final String val) {
                // pdir_mtime is kept as text, like the other time fields.
                this.pdir_mtime = val;
            }
            public String getPdir_mtime() {
                return this.pdir_mtime;
            }

            /**
             * Freed space and freed index count are longs, so values above Integer.MAX_VALUE fit.
             * No sign check is done, so a negative value is stored as given.
             */
            public void setDir_freed_space(final long val) {
                this.dir_freed_space = val;
            }
            public long getDir_freed_space() {
                return this.dir_freed_space;
            }

            /**
             * dir_freed_index_cnt is set independently of dir_freed_space, and nothing keeps the
             * two consistent.
             */
            public void setDir_freed_index_cnt(final long val) {
                this.dir_freed_index_cnt = val;
            }
            public long getDir_freed_index_cnt() {
                return this.dir_freed_index_cnt;
            }

            ///////// 数据成员 ////////////////
            private String pdir_mtime;
            private long dir_freed_space;
            /**
             * One String and two longs. The longs default to 0L.
             */
            private long dir_freed_index_cnt;
        }

        ///////// 封装方法 ////////////////
        public void setRsp_header(final MessageRspHeader val) {
            // Replaces the reply header.
            this.rsp_header = val;
        }
        public MessageRspHeader getRsp_header() {
            return this.rsp_header;
        }

        /**
         * Replaces the reply body.
         */
        public void setRsp_body(final DirDeleteRspBody val) {
            this.rsp_body = val;
        }
        public DirDeleteRspBody getRsp_body() {
            return this.rsp_body;
        }

        ///////// 数据成员 ////////////////
        MessageRspHeader     rsp_header;
        /**
         * Package-private fields.
         */
        DirDeleteRspBody   rsp_body;
    }

    //拉取文件夹结构请求包消息结构定义
    public static class DirQueryReqMessage {
        ///////// 封装方法 ////////////////
        public void setReq_header(final MessageReqHeader val){
            // Here the accessors come before the constructors. They behave the same as in the
            // other request messages, storing and returning references.
            this.req_header = val;
        }
        public MessageReqHeader getReq_header(){
            return this.req_header;
        }
        public void setReq_body(final DirQueryReqBody val){
            this.req_body = val;
        }
        public DirQueryReqBody getReq_body(){
            return this.req_body;
        }

        // 构造方法
        public DirQueryReqMessage(){
        }
        /**
         * Stores both references as given, with no copying.
         */
        public DirQueryReqMessage(final MessageReqHeader reqHeader, final DirQueryReqBody reqBody){
            this.req_header = reqHeader;
            this.req_body = reqBody;

        }
        // 查询文件夹结构请求包消息结构
        public static class DirQueryReqBody {
            ///////// 封装方法 ////////////////
            public void setDir_key(final String val){
                // dir_key is the directory to query. It is stored as given.
                this.dir_key = val;
            }
            public String getDir_key(){
                return this.dir_key;
            }

            /**
             * pdir_key is stored independently of dir_key.
             */
            public void setPdir_key(final String val){
                this.pdir_key = val;
            }
            public String getPdir_key(){
                return this.pdir_key;
            }

            /**
             * dir_mtime is text. Setting it replaces the fixed default that the two-argument
             * constructor supplies.
             */
            public void setDir_mtime(final String val){
                this.dir_mtime = val;
            }
            public String getDir_mtime(){
                return this.dir_mtime;
            }

            // 构造方法
            public DirQueryReqBody(){}
            /**
             * Delegates with a fixed default timestamp string for dir_mtime. As a result, a body
             * built this way always carries a non-null dir_mtime, while the empty constructor
             * leaves it null.
             */
            public DirQueryReqBody(final String dirKey, final String pDirKey){
                this(dirKey, pDirKey, "1970-01-01 00:00:00");

            }
            /**
             * Assigns all three values as given. Passing null for dirMtime leaves dir_mtime null,
             * unlike the two-argument form.
             */
            public DirQueryReqBody(final String dirKey, final String pDirKey, final String dirMtime) {
                this.dir_key = dirKey;
                this.pdir_key = pDirKey;
                this.dir_mtime = dirMtime;
            }

            ///////// 数据成员 ////////////////
            private String dir_key;
            private String pdir_key;
            /**
             * Three private Strings.
             */
            private String dir_mtime;
        }

        ///////// 数据成员 ////////////////
        MessageReqHeader  req_header;
        /**
         * Package-private fields.
         */
        DirQueryReqBody req_body;
    }

    // public: 文件夹信息定义.
    public static class DirInfo {
        ///////// 封装方法 ////////////////
        public void setDir_key(final String val){
            // DirInfo declares no constructor and is the element type of DirQueryRspBody.dirs.
            // Each instance is filled through its setters and starts with every field null.
            this.dir_key = val;
        }
        public String getDir_key(){
            return this.dir_key;
        }

        /**
         * dir_ctime and dir_mtime are Strings, and nothing checks that ctime is no later than
         * mtime.
         */
        public void setDir_ctime(final String val){
            this.dir_ctime = val;
        }
        public String getDir_ctime(){
            return this.dir_ctime;
        }

        public void setDir_mtime(final String val){
            this.dir_mtime = val;
        }
        public String getDir_mtime(){
            return this.dir_mtime;
        }

        /**
         * The DirAttr is stored by reference, so one DirAttr shared by two DirInfo objects changes
         * in both.
         */
        public void setDir_attr(final DirAttr val){
            this.dir_attr = val;
        }
        public DirAttr getDir_attr(){
            return this.dir_attr;
        }

        ///////// 数据成员 ////////////////
        private String dir_key;
        private String dir_ctime;
        private String dir_mtime;
        /**
         * Three Strings and a DirAttr.
         */
        private DirAttr dir_attr;
    }

    // public: 文件信息定义
    public static class FileInfo {
        ///////// 封装方法 ////////////////
        public void setFile_id(final String val){
            // FileInfo declares no constructor and is the element type of DirQueryRspBody.files.
            // All seven fields start as null.
            this.file_id = val;
        }
        public String getFile_id(){
            return this.file_id;
        }

        public void setFile_ctime(final String val){
            this.file_ctime = val;
        }
        public String getFile_ctime(){
            return this.file_ctime;
        }

        /**
         * file_size and file_cur_size are both Strings. Comparing them as text misorders them; for
         * example, "9" sorts after "10". Parse them to long before comparing.
         */
        public void setFile_size(final String val){
            this.file_size = val;
        }
        public String getFile_size(){
            return this.file_size;
        }

        /**
         * file_cur_size is set separately from file_size, and nothing keeps it at or below
         * file_size.
         */
        public void setFile_cur_size(final String val){
            this.file_cur_size = val;
        }
        public String getFile_cur_size(){
            return this.file_cur_size;
        }

        /**
         * file_sha and file_md5 are stored as given, and neither one is computed here.
         */
        public void setFile_sha(final String val){
            this.file_sha = val;
        }
        public String getFile_sha(){
            return this.file_sha;
        }

        public void setFile_md5(final String val){
            this.file_md5 = val;
        }
        public String getFile_md5(){
            return this.file_md5;
        }

        /**
         * Stores the FileAttr by reference. A null value is accepted.
         */
        public void setFile_attr(final FileAttr val) {
            this.file_attr = val;
        }
        public FileAttr getFile_attr() {
            return this.file_attr;
        }

        ///////// 数据成员 ////////////////
        private String file_id;
        private String file_ctime;
        private String file_size;
        private String file_cur_size;
        private String file_sha;
        private String file_md5;
        /**
         * Six Strings and a FileAttr.
         */
        private FileAttr file_attr;
    }

    //拉取文件夹结构回包消息结构定义
    public static class DirQueryRspMessage {
        ///////// 封装方法 ////////////////
        public void setRsp_header(final MessageRspHeader val){
            // Replaces the reply header.
            this.rsp_header = val;
        }
        public MessageRspHeader getRsp_header(){
            return this.rsp_header;
        }
        /**
         * Replaces the reply body.
         */
        public void setRsp_body(final DirQueryRspBody val){
            this.rsp_body = val;
        }
        public DirQueryRspBody getRsp_body(){
            return this.rsp_body;
        }

        // 构造函数
        public DirQueryRspMessage(){
        }
        /**
         * Stores both references as given.
         */
        public DirQueryRspMessage(final MessageRspHeader rspHeader, final DirQueryRspBody rspBody){
            this.rsp_header = rspHeader;
            this.rsp_body = rspBody;
        }
        // 获取文件夹信息回包消息结构定义
        public static class DirQueryRspBody {
            ///////// 封装方法 ////////////////
            public void setDir_mtime(final String val){
                // The body's dir_mtime is a String that is stored and returned without any check.
                this.dir_mtime = val;
            }
            public String getDir_mtime(){
                return this.dir_mtime;
            }

            /**
             * The list is stored by reference, not copied. Later adds or removes on the caller's
             * list show through getDirs. A null list stays null and is not replaced with an empty
             * one.
             */
            public void setDirs(final List<DirInfo> val){
                this.dirs = val;
            }
            public List<DirInfo> getDirs(){
                return this.dirs;
            }

            /**
             * The files list behaves the same as dirs: it is stored by reference, and null is kept
             * as null.
             */
            public void setFiles(final List<FileInfo> val){
                this.files = val;
            }
            public List<FileInfo> getFiles(){
                return this.files;
            }

            ///////// 数据成员 ////////////////
            private String dir_mtime;
            private List<DirInfo> dirs;
            /**
             * The two lists are independent. Either one can be null or empty while the other holds
             * entries.
             */
            private List<FileInfo> files;
        }

        ///////// 数据成员 ////////////////
        MessageRspHeader  rsp_header;
        /**
         * Package-private fields.
         */
        DirQueryRspBody rsp_body;
    }

    //文件夹属性定义
    public static class DirAttr{
        ///////// 封装方法 ////////////////
        public void setDir_name(final String val){
            // dir_name is stored as given, with no length or character check.
            this.dir_name = val;
        }
        public String getDir_name(){
            return this.dir_name;
        }

        /**
         * dir_note is optional as far as this class goes, and null is accepted.
         */
        public void setDir_note(final String val){
            this.dir_note = val;
        }
        public String getDir_note(){
            return this.dir_note;
        }

        // 构造函数
        public DirAttr() {
        };
        /**
         * Assigns name then note. The empty constructor above leaves both null.
         */
        public DirAttr(final String dirName, final String dirNote ){
            this.dir_name = dirName;
            this.dir_note = dirNote;
        }

        ///////// 数据成员 ////////////////
        private String dir_name;
        /**
         * Two private Strings.
         */
        private String dir_note;

    }

    //修改文件夹属性请求包消息结构定义
    public static class DirAttrModifyReqMessage{
        // 构造函数
        public DirAttrModifyReqMessage(){
        }
        /**
         * Stores the header and the modify-directory body by reference.
         */
        public DirAttrModifyReqMessage(final MessageReqHeader reqHeader, final DirAttrModifyReqBody reqBody){
            this.req_header = reqHeader;
            this.req_body   = reqBody;
        }
        // 修改文件夹属性请求包消息结构
        public static class DirAttrModifyReqBody {
            // 构造函数
            public DirAttrModifyReqBody() {
            };
            /**
             * Takes three key Strings then a DirAttr, in the same key order as DirDeleteReqBody,
             * plus the new attributes.
             */
            public DirAttrModifyReqBody(final String dirKey, final String pDirKey, final String ppDirKey, final DirAttr dirAttr) {
                this.dir_key    = dirKey;
                this.pdir_key   = pDirKey;
                this.ppdir_key  = ppDirKey;
                this.dir_attr   = dirAttr;
            }

            ///////// 封装方法 ////////////////
            public void setDir_key(final String val){
                // Replaces the target key only.
                this.dir_key = val;
            }
            public String getDir_key(){
                return this.dir_key;
            }

            public void setPdir_key(final String val){
                this.pdir_key = val;
            }
            public String  getPdir_key(){
                return this.pdir_key;
            }

            public void setPpdir_key(final String val){
                this.ppdir_key = val;
            }
            public String getPpdir_key(){
                return this.ppdir_key;
            }

            /**
             * The new DirAttr is kept by reference, so editing that object later changes what this
             * body holds.
             */
            public void setDir_attr(final DirAttr val){
                this.dir_attr = val;
            }
            public DirAttr getDir_attr(){
                return this.dir_attr;
            }

            ///////// 数据成员 ////////////////
            private String dir_key;
            private String pdir_key;
            private String ppdir_key;
            /**
             * Three Strings and a DirAttr.
             */
            private DirAttr dir_attr;
        }

        ///////// 封装方法 ////////////////
        public void setReq_header(final MessageReqHeader val){
            // Header replacement, by reference.
            this.req_header = val;
        }
        public MessageReqHeader getReq_header(){
            return this.req_header;
        }
        public void setReq_body(final DirAttrModifyReqBody val){
            // Body replacement, by reference.
            this.req_body = val;
        }
        public DirAttrModifyReqBody getReq_body(){
            return this.req_body;
        }

        ///////// 数据成员 ////////////////
        MessageReqHeader  req_header;
        /**
         * Package-private fields.
         */
        DirAttrModifyReqBody req_body;
    }

    //修改文件夹属性回包消息结构定义
    public static class DirAttrModifyRspMessage{
        ///////// 封装方法 ////////////////
        public void setRsp_header(final MessageRspHeader val){
            // Replaces the reply header.
            this.rsp_header = val;
        }
        public MessageRspHeader getRsp_header(){
            return this.rsp_header;
        }
        public void setRsp_body(final DirAttrModifyRspBody val){
            // Replaces the reply body.
            this.rsp_body = val;
        }
        public DirAttrModifyRspBody getRsp_body(){
            return this.rsp_body;
        }

        ///////// 构造函数 ///////////////
        public DirAttrModifyRspMessage(){
        }
        /**
         * Stores both references as given.
         */
        public DirAttrModifyRspMessage(final MessageRspHeader rspHeader, final DirAttrModifyRspBody rspBody){
            this.rsp_header   = rspHeader;
            this.rsp_body     = rspBody;
        }
        // 修改文件夹属性回包消息结构
        public static class DirAttrModifyRspBody {
            ///////// 封装方法 ////////////////
            public void setPdir_mtime(final String val){
                // The reply body's only field is pdir_mtime, as text.
                this.pdir_mtime = val;
            }
            public String getPdir_mtime(){
                return this.pdir_mtime;
            }

            ///////// 数据成员 ////////////////
            private String pdir_mtime;
        }
        ///////// 数据成员 ////////////////
        MessageRspHeader     rsp_header;
        /**
         * Package-private fields.
         */
        DirAttrModifyRspBody   rsp_body;
    }

    //移动文件夹请求包消息结构定义
    public static class DirMoveReqMessage{
        // 构造函数
        public DirMoveReqMessage(){
        }
        /**
         * Stores the header and the move-directory body by reference.
         */
        public DirMoveReqMessage(final MessageReqHeader reqHeader, final DirMoveReqBody reqBody){
            this.req_header = reqHeader;
            this.req_body   = reqBody;
        }
        // 移动文件夹请求包消息结构
        public static class DirMoveReqBody {
            // 构造函数
            public DirMoveReqBody() {
            };
            /**
             * Takes the directory key, then the two source keys, then the two destination keys,
             * then a DirAttr. All five keys are Strings, so swapping a source pair with a
             * destination pair compiles and is stored as given.
             */
            public DirMoveReqBody(final String dirKey, final String srcPDirKey, final String srcPPDirKey, final String dstPDirKey, final String dstPPDirKey, final DirAttr dirAttr) {
                this.dir_key        = dirKey;
                this.src_pdir_key   = srcPDirKey;
                this.src_ppdir_key  = srcPPDirKey;
                this.dst_pdir_key   = dstPDirKey;
                this.dst_ppdir_key  = dstPPDirKey;
                this.dir_attr       = dirAttr;
            }

            ///////// 封装方法 ////////////////
            public void setDir_key(final String val){
                this.dir_key = val;
            }
            public String getDir_key(){
                return this.dir_key;
            }

            /**
             * The source and destination setters are independent, so a body can hold a source key
             * with no destination key.
             */
            public void setSrc_pdir_key(final String val){
                this.src_pdir_key = val;
            }
            public String getSrc_pdir_key(){
                return this.src_pdir_key;
            }

            public void setSrc_ppdir_key(final String val){
                this.src_ppdir_key = val;
            }
            public String getSrc_ppdir_key(){
                return this.src_ppdir_key;
            }

            public void setDst_pdir_key(final String val){
                this.dst_pdir_key = val;
            }
            public String getDst_pdir_key(){
                return this.dst_pdir_key;
            }

            public void setDst_ppdir_key(final String val){
                this.dst_ppdir_key = val;
            }
            public String getDst_ppdir_key(){
                return this.dst_ppdir_key;
            }

            /**
             * The DirAttr travels by reference with the move, and a null value is accepted.
             */
            public void setDir_attr(final DirAttr val){
                this.dir_attr = val;
            }
            public DirAttr getDir_attr(){
                return this.dir_attr;
            }

            ///////// 数据成员 ////////////////
            private String dir_key;
            private String src_pdir_key;
            private String src_ppdir_key;
            private String dst_pdir_key;
            private String dst_ppdir_key;
            /**
             * Five Strings and one DirAttr.
             */
            private DirAttr dir_attr;
        }

        ///////// 封装方法 ////////////////
        public void setReq_header(final MessageReqHeader val){
            // Header replacement, by reference.
            this.req_header = val;
        }
        public MessageReqHeader getReq_header(){
            return this.req_header;
        }
        public void setReq_body(final DirMoveReqBody val){
            // Body replacement, by reference.
            this.req_body = val;
        }
        public DirMoveReqBody getReq_body(){
            return this.req_body;
        }

        ///////// 数据成员 ////////////////
        MessageReqHeader  req_header;
        /**
         * Package-private fields.
         */
        DirMoveReqBody req_body;
    }

    //移动文件夹回包消息结构定义
    public static class DirMoveRspMessage{
        ///////// 封装方法 ////////////////
        public void setRsp_header(final MessageRspHeader val){
            // Replaces the reply header.
            this.rsp_header = val;
        }
        public MessageRspHeader getRsp_header(){
            return this.rsp_header;
        }
        public void setRsp_body(final DirMoveRspBody val){
            // Replaces the reply body.
            this.rsp_body = val;
        }
        public DirMoveRspBody getRsp_body(){
            return this.rsp_body;
        }

        ///////// 构造函数 ///////////////
        public DirMoveRspMessage(){
        }
        /**
         * Stores both references as given.
         */
        public DirMoveRspMessage(final MessageRspHeader rspHeader, final DirMoveRspBody rspBody){
            this.rsp_header   = rspHeader;
            this.rsp_body     = rspBody;
        }
        // 移动文件夹回包消息结构
        public static class DirMoveRspBody {
            ///////// 封装方法 ////////////////
            public void setPdir_mtime(final String val){
                // As in the other move and modify replies, pdir_mtime is the only field.
                this.pdir_mtime = val;
            }
            public String getPdir_mtime(){
                return this.pdir_mtime;
            }

            ///////// 数据成员 ////////////////
            private String pdir_mtime;
        }
        ///////// 数据成员 ////////////////
        MessageRspHeader     rsp_header;
        /**
         * Package-private fields.
         */
        DirMoveRspBody   rsp_body;
    }

    //文件属性定义
    public static class FileAttr{
        ///////// 封装方法  ////////////////
        public void setFile_name(final String val){
            // file_name is stored as given, with no length or character check.
            this.file_name = val;
        }
        public String getFile_name(){
            return this.file_name;
        }

        public void setFile_note(final String val){
            this.file_note = val;
        }
        public String getFile_note(){
            return this.file_note;
        }

        /**
         * file_mtime is a time value kept as a String, with no format check.
         */
        public void setFile_mtime(final String val){
            this.file_mtime = val;
        }
        public String getFile_mtime(){
            return this.file_mtime;
        }

        // 构造方法
        public FileAttr() {
        };
        /**
         * Assigns the three arguments in order to file_name, file_note and file_mtime. The empty
         * constructor above leaves all three null.
         */
        public FileAttr(final String filetName, final String filetNote, final String filetMtime){
            this.file_name = filetName;
            this.file_note = filetNote;
            this.file_mtime = filetMtime;
        }

        ///////// 数据成员 ////////////////
        private String file_name;
        private String file_note;
        /**
         * Three private Strings.
         */
        private String file_mtime;

    }

    //修改文件属性请求包消息结构定义
    public static class FileAttrModifyReqMessage{
        ///////// 封装方法  ////////////////
        public void setReq_header(final MessageReqHeader val){
            // Header replacement, by reference.
            this.req_header = val;
        }
        public MessageReqHeader getReq_header(){
            return this.req_header;
        }
        public void setReq_body(final FileAttrModifyReqBody val){
            // Body replacement, by reference.
            this.req_body = val;
        }
        public FileAttrModifyReqBody getReq_body(){
            return this.req_body;
        }

        // 构造方法
        public FileAttrModifyReqMessage() {
        };
        /**
         * Stores both references as given, with no copying.
         */
        public FileAttrModifyReqMessage(final MessageReqHeader reqHeader, final FileAttrModifyReqBody reqBody){
            this.req_header = reqHeader;
            this.req_body = reqBody;
        }
        // 更新文件属性请求包消息结构定义
        public static class FileAttrModifyReqBody {
            // 构造方法
            public FileAttrModifyReqBody() {
            };
            /**
             * Takes two directory key Strings, the file id and a FileAttr that holds the new
             * attributes. The FileAttr is kept by reference.
             */
            public FileAttrModifyReqBody(final String pDirKey, final String ppDirKey, final String fileId, final FileAttr fileAttr) {
                this.pdir_key   = pDirKey;
                this.ppdir_key  = ppDirKey;
                this.file_id    = fileId;
                this.file_attr  = fileAttr;
            }

            ///////// 封装方法  ////////////////
            public void setPdir_key(final String val){
                // Replaces pdir_key only.
                this.pdir_key = val;
            }
            public String getPdir_key(){
                return this.pdir_key;
            }

            public void setPpdir_key(final String val){
                this.ppdir_key = val;
            }
            public String getPpdir_key(){
                return this.ppdir_key;
            }

            /**
             * file_id is stored as given, and null is accepted.
             */
            public void setFile_id(final String val){
                this.file_id = val;
            }
            public String getFile_id(){
                return this.file_id;
            }

            public void setFile_attr(final FileAttr val) {
                this.file_attr = val;
            }
            public FileAttr getFile_attr() {
                return this.file_attr;
            }

            ///////// 数据成员 ////////////////
            private String pdir_key;
            private String ppdir_key;
            private String file_id;
            /**
             * Three Strings and a FileAttr.
             */
            private FileAttr file_attr;
        }

        ///////// 数据成员 ////////////////
        MessageReqHeader req_header;
        /**
         * Package-private fields.
         */
        FileAttrModifyReqBody req_body;
    }

    // 更新文件属性回包消息结构定义
    public static class FileAttrModifyRspMessage {
        ///////// 封装方法  ////////////////
        public void setRsp_header(final MessageRspHeader val){
            // Replaces the reply header.
            this.rsp_header = val;
        }
        public MessageRspHeader getRsp_header(){
            return this.rsp_header;
        }
        public void setRsp_body(final FileAttrModifyRspBody val){
            // Replaces the reply body.
            this.rsp_body = val;
        }
        public FileAttrModifyRspBody getRsp_body(){
            return this.rsp_body;
        }

        ///////// 构造方法 ///////////////
        public FileAttrModifyRspMessage(){
        }
        /**
         * Stores both references as given.
         */
        public FileAttrModifyRspMessage(final MessageRspHeader msgRspHeader, final FileAttrModifyRspBody msgRspBody){
            this.rsp_header = msgRspHeader;
            this.rsp_body   = msgRspBody;
        }
        // 更新文件属性回包消息结构定义
        public static class FileAttrModifyRspBody {
            ///////// 封装方法  ////////////////
            public void setPdir_mtime(final String val){
                // pdir_mtime is kept as text.
                this.pdir_mtime = val;
            }
            public String getPdir_mtime(){
                return this.pdir_mtime;
            }

            ///////// 数据成员 ////////////////
            private String pdir_mtime;

        }

        ///////// 数据成员 ////////////////
        MessageRspHeader     rsp_header;
        /**
         * Package-private fields.
         */
        FileAttrModifyRspBody   rsp_body;
    }

    //删除文件请求包消息结构定义
    public static class FileDeleteReqMessage{
        /////////  封装方法  ////////////////
        public void setReq_header(final MessageReqHeader val){
            // Header replacement, by reference.
            this.req_header = val;
        }
        public MessageReqHeader getReq_header(){
            return this.req_header;
        }
        public void setReq_body(final FileDeleteReqBody val){
            // Body replacement, by reference.
            this.req_body = val;
        }
        public FileDeleteReqBody getReq_body(){
            return this.req_body;
        }

        // 构造方法
        public FileDeleteReqMessage() {
        };
        /**
         * Stores both references as given.
         */
        public FileDeleteReqMessage(final MessageReqHeader reqHeader, final FileDeleteReqBody reqBody){
            this.req_header = reqHeader;
            this.req_body = reqBody;
        }
        // 删除文件请求包消息结构定义
        public static class FileDeleteReqBody {
            // 构造方法
            public FileDeleteReqBody() {
            };
            /**
             * Takes two directory key Strings then the file id. All three are Strings, so their
             * order is not checked by the compiler.
             */
            public FileDeleteReqBody(final String pDirKey, final String ppDirKey, final String fileId) {
                this.pdir_key   = pDirKey;
                this.ppdir_key  = ppDirKey;
                this.file_id    = fileId;
            }

            ///////// 封装方法  ////////////////
            public void setPdir_key(final String val){
                // Replaces pdir_key only.
                this.pdir_key = val;
            }
            public String getPdir_key(){
                return this.pdir_key;
            }

            public void setPpdir_key(final String val){
                this.ppdir_key = val;
            }
            public String getPpdir_key(){
                return this.ppdir_key;
            }

            public void setFile_id(final String val){
                this.file_id = val;
            }
            public String getFile_id(){
                return this.file_id;
            }

            ///////// 数据成员 ////////////////
            private String pdir_key;
            private String ppdir_key;
            /**
             * Three private Strings.
             */
            private String file_id;
        }

        ///////// 数据成员 ////////////////
        MessageReqHeader  req_header;
        /**
         * Package-private fields.
         */
        FileDeleteReqBody req_body;
    }

    // 删除文件回包消息结构定义
    public static class FileDeleteRspMessage {
        ///////// 封装方法  ////////////////
        public void setRsp_header(final MessageRspHeader val){
            // Replaces the reply header.
            this.rsp_header = val;
        }
        public MessageRspHeader getRsp_header(){
            return this.rsp_header;
        }
        public void setRsp_body(final FileDeleteRspBody val){
            // Replaces the reply body.
            this.rsp_body = val;
        }
        public FileDeleteRspBody getRsp_body(){
            return this.rsp_body;
        }

        ///////// 构造方法 ///////////////
        public FileDeleteRspMessage(){
        }
        /**
         * Stores both references as given.
         */
        public FileDeleteRspMessage(final MessageRspHeader msgRspHeader, final FileDeleteRspBody msgRspBody){
            this.rsp_header = msgRspHeader;
            this.rsp_body   = msgRspBody;
        }

        // 删除文件回包消息结构定义
        public static class FileDeleteRspBody {
            ///////// 封装方法  ////////////////
            public void setPdir_mtime(final String val){
                // pdir_mtime is kept as text, as in the other delete reply.
                this.pdir_mtime = val;
            }
            public String getPdir_mtime(){
                return this.pdir_mtime;
            }

            ///////// 数据成员 ////////////////
            private String pdir_mtime;

        }

        ///////// 数据成员 ////////////////
        MessageRspHeader     rsp_header;
        /**
         * Package-private fields.
         */
        FileDeleteRspBody   rsp_body;
    }

    //移动文件请求包消息结构定义
    public static class FileMoveReqMessage{
        /////////  封装方法  ////////////////
        public void setReq_header(final MessageReqHeader val){
            // Header replacement, by reference.
            this.req_header = val;
        }
        public MessageReqHeader getReq_header(){
            return this.req_header;
        }
        public void setReq_body(final FileMoveReqBody val){
            // Body replacement, by reference.
            this.req_body = val;
        }
        public FileMoveReqBody getReq_body(){
            return this.req_body;
        }

        // 构造方法
        public FileMoveReqMessage() {
        };
        /**
         * Stores both references as given.
         */
        public FileMoveReqMessage(final MessageReqHeader reqHeader, final FileMoveReqBody reqBody) {
            this.req_header = reqHeader;
            this.req_body   = reqBody;
        }
        // 移动文件请求包消息结构定义
        public static class FileMoveReqBody {
            // 构造方法
            public FileMoveReqBody() {
            };
            /**
             * Takes four key Strings, source pair first and destination pair second, then the file
             * id and a FileAttr. A swapped pair compiles and is stored as given.
             */
            public FileMoveReqBody(final String srcPDirKey, final String srcPPDirKey, final String dstPDirKey, final String dstPPDirKey, final String fileId, final FileAttr fileAttr ) {
                this.src_pdir_key   = srcPDirKey;
                this.src_ppdir_key  = srcPPDirKey;
                this.dst_pdir_key   = dstPDirKey;
                this.dst_ppdir_key  = dstPPDirKey;
                this.file_id        = fileId;
                this.file_attr      = fileAttr;
            }

            ///////// 封装方法  ////////////////
            public void setSrc_pdir_key(final String val){
                // Each source and destination key has its own setter, and no setter checks the
                // others.
                this.src_pdir_key = val;
            }
            public String getSrc_pdir_key(){
                return this.src_pdir_key;
            }

            public void setSrc_ppdir_key(final String val){
                this.src_ppdir_key = val;
            }
            public String getSrc_ppdir_key(){
                return this.src_ppdir_key;
            }

            public void setDst_pdir_key(final String val){
                this.dst_pdir_key = val;
            }
            public String getDst_pdir_key(){
                return this.dst_pdir_key;
            }

            public void setDst_ppdir_key(final String val){
                this.dst_ppdir_key = val;
            }
            public String getDst_ppdir_key(){
                return this.dst_ppdir_key;
            }

            public void setFile_id(final String val){
                this.file_id = val;
            }
            public String getFile_id(){
                return this.file_id;
            }

            /**
             * The FileAttr is stored by reference, and a null value is accepted.
             */
            public void setFile_attr(final FileAttr val) {
                this.file_attr = val;
            }
            public FileAttr getFile_attr() {
                return this.file_attr;
            }

            ///////// 数据成员 ////////////////
            private String src_pdir_key;
            private String src_ppdir_key;
            private String dst_pdir_key;
            private String dst_ppdir_key;
            private String file_id;
            /**
             * Five Strings and one FileAttr.
             */
            private FileAttr file_attr;
        }
        ///////// 数据成员 ////////////////
        MessageReqHeader  req_header;
        /**
         * Package-private fields.
         */
        FileMoveReqBody req_body;
    }

    // 移动文件回包消息结构定义
    public static class FileMoveRspMessage {
        ///////// 封装方法  ////////////////
        public void setRsp_header(final MessageRspHeader val){
            // Replaces the reply header.
            this.rsp_header = val;
        }
        public MessageRspHeader getRsp_header(){
            return this.rsp_header;
        }
        public void setRsp_body(final FileMoveRspBody val){
            // Replaces the reply body.
            this.rsp_body = val;
        }
        public FileMoveRspBody getRsp_body(){
            return this.rsp_body;
        }

        ///////// 构造方法 ///////////////
        public FileMoveRspMessage(){
        }
        /**
         * Stores both references as given.
         */
        public FileMoveRspMessage(final MessageRspHeader msgRspHeader, final FileMoveRspBody msgRspBody){
            this.rsp_header = msgRspHeader;
            this.rsp_body   = msgRspBody;
        }
        // 移动文件回包消息结构定义
        public static class FileMoveRspBody {
            ///////// 封装方法  ////////////////
            public void setPdir_mtime(final String val){
                // pdir_mtime is kept as text.
                this.pdir_mtime = val;
            }
            public String getPdir_mtime(){
                return this.pdir_mtime;
            }

            ///////// 数据成员 ////////////////
            private String pdir_mtime;
        }

        ///////// 数据成员 ////////////////
        MessageRspHeader     rsp_header;
        /**
         * Package-private fields.
         */
        FileMoveRspBody   rsp_body;
    }

    // 拷贝文件请求包消息结构定义
    public static class FileCopyReqMessage{
        /////////  封装方法  ////////////////
        public void setReq_header(final MessageReqHeader val){
            // Header replacement, by reference.
            this.req_header = val;
        }
        public MessageReqHeader getReq_header(){
            return this.req_header;
        }
        public void setReq_body(final FileCopyReqBody val){
            // Body replacement, by reference.
            this.req_body = val;
        }
        public FileCopyReqBody getReq_body(){
            return this.req_body;
        }

        // 构造方法
        public FileCopyReqMessage() {
        };
        /**
         * Stores both references as given.
         */
        public FileCopyReqMessage(final MessageReqHeader reqHeader, final FileCopyReqBody reqBody) {
            this.req_header = reqHeader;
            this.req_body   = reqBody;
        }
        // 拷贝文件请求包消息结构定义
        public static class FileCopyReqBody {
            // 构造方法
            public FileCopyReqBody() {
            };
            /**
             * Unlike FileMoveReqBody, this body has a single dir_key and a long file_owner instead
             * of a source key pair, followed by the destination pair, the file id and a FileAttr.
             */
            public FileCopyReqBody(final String dirKey, final long fileOwner, final String dstPDirKey, final String dstPPDirKey, final String fileId, final FileAttr fileAttr) {
                this.dir_key        = dirKey;
                this.file_owner     = fileOwner;
                this.dst_pdir_key   = dstPDirKey;
                this.dst_ppdir_key  = dstPPDirKey;
                this.file_id        = fileId;
                this.file_attr      = fileAttr;
            }

            ///////// 封装方法  ////////////////
            public void setDir_key(final String val){
                this.dir_key = val;
            }
            public String getDir_key(){
                return this.dir_key;
            }


            /**
             * file_owner is a long with no sign or range check, and it defaults to 0L under the
             * empty constructor.
             */
            public void setFile_owner(final long val){
                this.file_owner = val;
            }
            public long getFile_owner(){
                return this.file_owner;
            }


            public void setDst_pdir_key(final String val){
                this.dst_pdir_key = val;
            }
            public String getDst_pdir_key(){
                return this.dst_pdir_key;
            }

            public void setDst_ppdir_key(final String val){
                this.dst_ppdir_key = val;
            }
            public String getDst_ppdir_key(){
                return this.dst_ppdir_key;
            }

            public void setFile_id(final String val){
                this.file_id = val;
            }
            public String getFile_id(){
                return this.file_id;
            }

            /**
             * The FileAttr is stored by reference, so editing it later changes this body.
             */
            public void setFile_attr(final FileAttr val) {
                this.file_attr = val;
            }
            public FileAttr getFile_attr() {
                return this.file_attr;
            }

            ///////// 数据成员 ////////////////
            private String dir_key;
            private long file_owner;
            private String dst_pdir_key;
            private String dst_ppdir_key;
            private String file_id;
            /**
             * Five reference fields and one long.
             */
            private FileAttr file_attr;
        }
        ///////// 数据成员 ////////////////
        MessageReqHeader  req_header;
        /**
         * Package-private fields.
         */
        FileCopyReqBody req_body;
    }

    // 拷贝文件回包消息结构定义
    public static class FileCopyRspMessage {
        ///////// 封装方法  ////////////////
        public void setRsp_header(final MessageRspHeader val){
            // Replaces the reply header.
            this.rsp_header = val;
        }
        public MessageRspHeader getRsp_header(){
            return this.rsp_header;
        }
        public void setRsp_body(final FileCopyRspBody val){
            // Replaces the reply body.
            this.rsp_body = val;
        }
        public FileCopyRspBody getRsp_body(){
            return this.rsp_body;
        }

        ///////// 构造方法 ///////////////
        public FileCopyRspMessage(){
        }
        /**
         * Stores both references as given.
         */
        public FileCopyRspMessage(final MessageRspHeader msgRspHeader, final FileCopyRspBody msgRspBody){
            this.rsp_header = msgRspHeader;
            this.rsp_body   = msgRspBody;
        }
        // 拷贝文件回包消息结构定义
        public static class FileCopyRspBody {
            ///////// 封装方法  ////////////////
            public void setPdir_mtime(final String val){
                // The copy reply holds three Strings: pdir_mtime, file_ctime and a file_id. Each
                // is stored and returned unchanged.
                this.pdir_mtime = val;
            }
            public String getPdir_mtime(){
                return this.pdir_mtime;
            }

            public void setFile_ctime(final String val){
                this.file_ctime = val;
            }
            public String getFile_ctime(){
                return this.file_ctime;
            }

            public void setFile_id(final String val){
                this.file_id = val;
            }
            public String getFile_id(){
                return this.file_id;
            }
            ///////// 数据成员 ////////////////
            private String pdir_mtime;
            private String file_ctime;
            /**
             * All three fields start as null, because the body has only the implicit constructor.
             */
            private String file_id;
        }

        ///////// 数据成员 ////////////////
        MessageRspHeader rsp_header;
        /**
         * Package-private fields.
         */
        FileCopyRspBody   rsp_body;
    }

    // 查询用户信息请求包定义
    public static class QueryUserReqMessage {
        ///////// 封装方法  ////////////////
        public void setReq_header(final MessageReqHeader val){
            // Header replacement, by reference.
            this.req_header = val;
        }
        public MessageReqHeader getReq_header(){
            return this.req_header;
        }
        public void setReq_body(final QueryUserReqBody val){
            // The body type is empty, so what this request carries is held in its header.
            this.req_body = val;
        }
        public QueryUserReqBody getReq_body(){
            return this.req_body;
        }

        // 构造函数
        public QueryUserReqMessage(){
        };
        /**
         * Stores both references as given.
         */
        public QueryUserReqMessage(final MessageReqHeader reqHeader, final QueryUserReqBody reqBody){
            this.req_header = reqHeader;
            this.req_body = reqBody;
        }
        // 查询用户信息请求包消息结构
        public static class QueryUserReqBody {
        }

        ///////// 数据成员 ////////////////
        MessageReqHeader  req_header;
        /**
         * Package-private fields.
         */
        QueryUserReqBody req_body;
    }

    // 查询用户信息回包定义
    public static class QueryUserRspMessage {
        ///////// 数据成员 ////////////////
        MessageRspHeader     rsp_header;
        /**
         * Here the fields are declared before the accessors. They are still package-private, like
         * those of the other wrappers.
         */
        QueryUserRspBody   rsp_body;

        ///////// 封装方法  ////////////////
        public void setRsp_header(final MessageRspHeader val){
            // Replaces the reply header.
            this.rsp_header = val;
        }
        public MessageRspHeader getRsp_header(){
            return this.rsp_header;
        }
        public void setRsp_body(final QueryUserRspBody val){
            // Replaces the reply body.
            this.rsp_body = val;
        }
        public QueryUserRspBody getRsp_body(){
            return this.rsp_body;
        }

        ///////// 构造方法 ///////////////
        public QueryUserRspMessage(){
        };
        /**
         * Stores both references as given.
         */
        public QueryUserRspMessage(final MessageRspHeader rspHeader, final QueryUserRspBody rspBody){
            this.rsp_header = rspHeader;
            this.rsp_body   = rspBody;
        }

        // 查询用户信息回包消息结构
        public static class QueryUserRspBody {
            ///////// 封装方法  ////////////////
            public void setUser_authed(int user_authed) {
                // The parameter has the same name as the field, so the this. prefix is required.
                // Without it the assignment would write the parameter back to itself, and the
                // field would stay at 0.
                this.user_authed = user_authed;
            }

            public int getUser_authed() {
                return user_authed;
            }

            /**
             * No parameter shadows the field in this getter, so the bare name refers to the field.
             */
            public int getUser_wright() {
                return user_wright;
            }

            /**
             * Uses the same this. qualification as setUser_authed, because the parameter shadows
             * user_wright.
             */
            public void setUser_wright(int user_wright) {
                this.user_wright = user_wright;
            }

            /**
             * The length and depth limits are plain ints, stored with no unit or range enforced
             * here.
             */
            public void setFilepath_max_len(final int val){
                this.filepath_max_len = val;
            }
            public int  getFilepath_max_len(){
                return this.filepath_max_len;
            }

            public void setFilename_max_len(final int val){
                this.filename_max_len = val;
            }
            public int getFilename_max_len(){
                return this.filename_max_len;
            }

            public void setDir_level_max(final int val){
                this.dir_level_max = val;
            }
            public int getDir_level_max(){
                return this.dir_level_max;
            }

            /**
             * max_dir_file and max_cur_dir_file are separate fields, and nothing here keeps one at
             * or below the other.
             */
            public void setMax_dir_file(final int val){
                this.max_dir_file = val;
            }
            public int getMax_dir_file(){
                return this.max_dir_file;
            }

            public void setMax_note_len(final int val){
                this.max_note_len = val;
            }
            public int getMax_note_len(){
                return this.max_note_len;
            }

            /**
             * max_retry_interval and max_retry are independent ints, and both default to 0.
             */
            public void setMax_retry_interval(final int val){
                this.max_retry_interval = val;
            }
            public int getMax_retry_interval(){
                return this.max_retry_interval;
            }

            public void setMax_retry(final int val){
                this.max_retry = val;
            }
            public int getMax_retry(){
                return this.max_retry;
            }

            /**
             * max_thread_getlist and max_interval_getlist are stored as given, with no lower
             * bound.
             */
            public void setMax_thread_getlist(final int val){
                this.max_thread_getlist = val;
            }
            public int getMax_thread_getlist(){
                return this.max_thread_getlist;
            }

            public void setMax_interval_getlist(final int val){
                this.max_interval_getlist = val;
            }
            public int getMax_interval_getlist(){
                return this.max_interval_getlist;
            }

            /**
             * user_ctime and user_mtime are text, as are the other time fields in these messages.
             */
            public void setUser_ctime(final String val){
                this.user_ctime = val;
            }
            public String getUser_ctime(){
                return this.user_ctime;
            }

            public void setUser_mtime(final String val){
                this.user_mtime = val;
            }
            public String getUser_mtime(){
                return this.user_mtime;
            }

            public void setMax_cur_dir_file(final int val){
                this.max_cur_dir_file = val;
            }
            public int getMax_cur_dir_file(){
                return this.max_cur_dir_file;
            }

            /**
             * Space values are longs, so values above Integer.MAX_VALUE (2147483647) fit. Nothing
             * here checks that used_space stays at or below total_space.
             */
            public void setUsed_space(final long val){
                this.used_space = val;
            }
            public long getUsed_space(){
                return this.used_space;
            }

            public long getTotal_space() {
                return total_space;
            }

            /**
             * The parameter is called totalSpace, so this setter needs no this. qualification to
             * reach the field, although it uses one.
             */
            public void setTotal_space(final long totalSpace) {
                this.total_space = totalSpace;
            }

            /**
             * user_type and user_state are plain ints with no allowed set of values enforced.
             */
            public void setUser_type(final int val){
                this.user_type = val;
            }
            public int getUser_type(){
                return this.user_type;
            }

            public void setUser_state(final int val){
                this.user_state = val;
            }
            public int getUser_state(){
                return this.user_state;
            }

            /**
             * getlist_timestamp_flag and get_timestamp_interval are stored as given, and both
             * default to 0.
             */
            public void setGetlist_timestamp_flag(final int val){
                this.getlist_timestamp_flag = val;
            }
            public int getGetlist_timestamp_flag(){
                return this.getlist_timestamp_flag;
            }

            public void setGet_timestamp_interval(final int val){
                this.get_timestamp_interval = val;
            }
            public int getGet_timestamp_interval(){
                return this.get_timestamp_interval;
            }

            /**
             * Stored and returned as a plain String, with no transformation here.
             */
            public void setQdisk_psw(final String val){
                this.qdisk_psw = val;
            }
            public String getQdisk_psw(){
                return this.qdisk_psw;
            }

            /**
             * root_key is stored as given, and null is accepted.
             */
            public void setRoot_key(final String val){
                this.root_key = val;
            }
            public String getRoot_key(){
                return this.root_key;
            }

            ///////// 数据成员 ////////////////
            private int user_wright;
            /**
             * This body has twenty-two private fields in all. The ints and longs start at 0 and
             * the Strings at null until their setters run.
             */
            private int user_authed;
            private int     filepath_max_len;
            private int     filename_max_len;
            private int     dir_level_max;
            private int     max_dir_file;
            private int     max_note_len;
            private int     max_retry_interval;
            private int     max_retry;
            private int     max_thread_getlist;
            private int     max_interval_getlist;
            private String  user_ctime;
            private String  user_mtime;
            private int     max_cur_dir_file;
            private long      used_space;
            private long      total_space;
            private int     user_type;
            private int     user_state;
            private int     getlist_timestamp_flag;
            private int     get_timestamp_interval;
            private String  qdisk_psw;
            private String  root_key;
        }
    }

    //创建用户请求信息包定义
    public static class CreateUserReqMessage {
        ///////// 数据成员 ////////////////
        MessageReqHeader req_header;
        /**
         * Fields come first in this wrapper too, and they are package-private.
         */
        CreateUserReqBody req_body;

        ///////// 构造方法   ///////////////
        public CreateUserReqMessage(){
        }
        /**
         * CreateUserReqBody has no fields.
         */
        public CreateUserReqMessage(final MessageReqHeader reqHeader, final CreateUserReqBody reqBody){
            // Stores both references as given, with no copying.
            this.req_header = reqHeader;
            this.req_body   = reqBody;
        }

        // 创建用户请求信息包定义
        public static class CreateUserReqBody {
        }

        ///////// 封装方法  ////////////////
        public void setReq_header(final MessageReqHeader val){
            // Header replacement, by reference.
            this.req_header = val;
        }
        public MessageReqHeader getReq_header(){
            return this.req_header;
        }
        public void setReq_body(final CreateUserReqBody val){
            // Body replacement. The body type is empty.
            this.req_body = val;
        }
        public CreateUserReqBody getReq_body(){
            return this.req_body;
        }

    }

    //创建用户回复信息包定义
    public static class CreateUserRspMessage {
        ///////// 数据成员 ////////////////
        MessageRspHeader     rsp_header;
        /**
         * Package-private fields.
         */
        CreateUserRspBody   rsp_body;

        ///////// 构造方法   ///////////////
        public CreateUserRspMessage(){
        }
        /**
         * Stores both references as given.
         */
        public CreateUserRspMessage(final MessageRspHeader rspHeader, final CreateUserRspBody rspBody){
            this.rsp_header = rspHeader;
            this.rsp_body   = rspBody;
        }

        // 创建用户回复信息包定义
        public static class CreateUserRspBody {
        }

        ///////// 封装方法  ////////////////
        public void setRsp_header(final MessageRspHeader val){
            // Replaces the reply header, which holds all of this reply's data.
            this.rsp_header = val;
        }
        public MessageRspHeader getRsp_header(){
            return this.rsp_header;
        }
        public void setRsp_body(final CreateUserRspBody val){
            // Replaces the empty reply body.
            this.rsp_body = val;
        }
        public CreateUserRspBody getRsp_body(){
            return this.rsp_body;
        }

    }

    //修改用户请求信息包定义
    public static class ModifyUserReqMessage {
        ///////// 数据成员 ////////////////
        MessageReqHeader req_header;
        /**
         * Package-private fields.
         */
        ModifyUserReqBody req_body;

        ///////// 构造方法   ///////////////
        public ModifyUserReqMessage(){
        }
        /**
         * Stores both references as given. The body type declares no fields.
         */
        public ModifyUserReqMessage(final MessageReqHeader reqHeader, final ModifyUserReqBody reqBody){
            this.req_header = reqHeader;
            this.req_body   = reqBody;
        }

        // 修改用户请求包消息结构
        public static class ModifyUserReqBody {
        }

        ///////// 封装方法  ////////////////
        public void setReq_header(final MessageReqHeader val){
            // Header replacement, by reference.
            this.req_header = val;
        }
        public MessageReqHeader getReq_header(){
            return this.req_header;
        }
        public void setReq_body(final ModifyUserReqBody val){
            // Body replacement.
            this.req_body = val;
        }
        public ModifyUserReqBody getReq_body(){
            return this.req_body;
        }
    }

    // 修改用户回复信息包定义
    public static class ModifyUserRspMessage {
        ///////// 数据成员 ////////////////
        MessageRspHeader     rsp_header;
        /**
         * Package-private fields.
         */
        ModifyUserRspBody   rsp_body;

        // 构造方法
        public ModifyUserRspMessage(){
        }
        /**
         * Stores both references as given.
         */
        public ModifyUserRspMessage(final MessageRspHeader rspHeader, final ModifyUserRspBody rspBody){
            this.rsp_header = rspHeader;
            this.rsp_body   = rspBody;
        }

        // 修改用户回复信息包定义
        public static class ModifyUserRspBody {
        }

        ///////// 封装方法  ////////////////
        public void setRsp_header(final MessageRspHeader val){
            // Replaces the reply header.
            this.rsp_header = val;
        }
        public MessageRspHeader getRsp_header(){
            return this.rsp_header;
        }
        public void setRsp_body(final ModifyUserRspBody val){
            // Replaces the empty reply body.
            this.rsp_body = val;
        }
        public ModifyUserRspBody getRsp_body(){
            return this.rsp_body;
        }

    }

    // 清除用户请求数据消息定义
    public static class ClearUserReqMessage {
        ///////// 数据成员 ////////////////
        MessageReqHeader req_header;
        /**
         * Package-private fields.
         */
        ClearUserReqBody req_body;

        // 构造方法
        public ClearUserReqMessage(){
        }
        /**
         * Stores both references as given. ClearUserReqBody declares no fields, so this request's
         * data is held in its header.
         */
        public ClearUserReqMessage(final MessageReqHeader reqHeader, final ClearUserReqBody reqBody){
            this.req_header = reqHeader;
            this.req_body   = reqBody;
        }

        // 清除用户请求数据消息定义
        public static class ClearUserReqBody {
        }

        ///////// 封装方法  ////////////////
        public void setReq_header(final MessageReqHeader val){
            // Header replacement, by reference.
            this.req_header = val;
        }
        public MessageReqHeader getReq_header(){
            return this.req_header;
        }
        public void setReq_body(final ClearUserReqBody val){
            // Body replacement.
            this.req_body = val;
        }
        public ClearUserReqBody getReq_body(){
            return this.req_body;
        }

    }

    // 清除用户回包数据消息定义
    public static class ClearUserRspMessage {
        ///////// 数据成员 ////////////////
        MessageRspHeader     rsp_header;
        /**
         * Package-private fields.
         */
        ClearUserRspBody   rsp_body;

        // 构造方法
        public ClearUserRspMessage(){
        }
        /**
         * Stores both references as given.
         */
        public ClearUserRspMessage(final MessageRspHeader rspHeader, final ClearUserRspBody rspBody){
            this.rsp_header = rspHeader;
            this.rsp_body   = rspBody;
        }

        // 清除用户回包数据消息定义
        public static class ClearUserRspBody {
        }

        ///////// 封装方法  ////////////////
        public void setRsp_header(final MessageRspHeader val){
            // Replaces the reply header.
            this.rsp_header = val;
        }
        public MessageRspHeader getRsp_header(){
            return this.rsp_header;
        }
        public void setRsp_body(final ClearUserRspBody val){
            // Replaces the empty reply body.
            this.rsp_body = val;
        }
        public ClearUserRspBody getRsp_body(){
            return this.rsp_body;
        }

    }

    // 导入历史数据请求包定义
    public static class ImportHistoryDataReqMessage {
        ///////// 数据成员 ///////////////
        MessageReqHeader req_header;
        /**
         * Package-private fields.
         */
        ImportHistoryDataReqBody req_body;

        ///////// 构造方法 ///////////////
        public ImportHistoryDataReqMessage(){
        }
        /**
         * Stores both references as given.
         */
        public ImportHistoryDataReqMessage(final MessageReqHeader reqHeader, final ImportHistoryDataReqBody reqBody){
            this.req_header = reqHeader;
            this.req_body   = reqBody;
        }

        // 导入历史数据请求消息定义
        public static class ImportHistoryDataReqBody {
            ///////// 构造方法  //////////////
            public ImportHistoryDataReqBody(){
            }
            /**
             * action is the body's only field. The empty constructor leaves it at 0, so new
             * ImportHistoryDataReqBody() and new ImportHistoryDataReqBody(0) hold the same value.
             */
            public ImportHistoryDataReqBody(final int action){
                this.action = action;
            }

            ///////// 封装方法   ///////////////
            public void setAction(final int val){
                // action accepts any int, with no allowed set of values enforced here.
                this.action = val;
            }
            public int  getAction(){
                return this.action;
            }

            ///////// 数据成员  ///////////////
            private int action;
        }

        ///////// 封装方法  ////////////////
        public void setReq_header(final MessageReqHeader val){
            // Header replacement, by reference.
            this.req_header = val;
        }
        public MessageReqHeader getReq_header(){
            return this.req_header;
        }
        public void setReq_body(final ImportHistoryDataReqBody val){
            // Body replacement, by reference.
            this.req_body = val;
        }
        public ImportHistoryDataReqBody getReq_body(){
            return this.req_body;
        }
    }

    // 导入历史数据回包消息定义
    public static class ImportHistoryDataRspMessage {
        ///////// 数据成员 //////////////
        MessageRspHeader     rsp_header;
        /**
         * Package-private fields.
         */
        ImportHistoryDataRspBody   rsp_body;

        ///////// 构造方法  //////////////
        public ImportHistoryDataRspMessage(){
        }
        /**
         * Stores both references as given. The reply body type declares no fields.
         */
        public ImportHistoryDataRspMessage(final MessageRspHeader rspHeader, final ImportHistoryDataRspBody rspBody){
            this.rsp_header = rspHeader;
            this.rsp_body   = rspBody;
        }

        // 导入历史数据回包消息定义
        public static class ImportHistoryDataRspBody {
        }

        ///////// 封装方法  ////////////////
        public void setRsp_header(final MessageRspHeader val){
            // Replaces the reply header.
            this.rsp_header = val;
        }
        public MessageRspHeader getRsp_header(){
            return this.rsp_header;
        }
        public void setRsp_body(final ImportHistoryDataRspBody val){
            // Replaces the empty reply body.
            this.rsp_body = val;
        }
        public ImportHistoryDataRspBody getRsp_body(){
            return this.rsp_body;
        }
    }

}
