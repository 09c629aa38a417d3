/*
 * Wraps the user-query response body for one uin and derives a permission bit set from it once, in
 * the constructor. The authorized bit follows user_authed. The user and write bits follow the user
 * type or right: the limited level gives the user bit, the unlimited level gives user and write,
 * and not-open leaves the user bit clear. The check methods test masks against this bit set. The
 * remaining getters and setters forward to the body, so it must be non-null.
 */
package com.qq.vip.qqdisk.api;

import com.qq.vip.qqdisk.proto.QQDiskJsonProto;

public class UserInfo {
	final public static int USERTYPE_NONE = 0;
	final public static int USERTYPE_LIMITED = 1;
	final public static int USERTYPE_UNLIMITED = 2;
	final public static int USERTYPE_NOTOPEN = 3;
	
	final public static int USERRIGHT_NOTUSER = 0;
	final public static int USERRIGHT_LIMITED = 6;
	final public static int USERRIGHT_UNLIMITED = 7;
	
	// 能力表标记
	public static final int QQDISK_DIR_QUERY_BITS = 0x01;
	/**
	 * Download and dir-query use the same 0x01 mask as the user flag bit. Upload needs 0x03, that
	 * is, both the user and write bits.
	 */
	public static final int QQDISK_DOWNLOAD_BITS = 0x01;
	public static final int QQDISK_UPLOAD_BITS = 0x03;
	// 设置给用户类型的标志位

	public static final int QQDISK_USER_FLAG_BIT = (1 << 0);
	// 设置给写权限的标志
	public static final int QQDISK_WRITE_FLAG_BIT = (1 << 1);
	// 用户已授权的标志,作为用户类型和写权限的补充
	public static final int QQDISK_USER_AUTHED_FLAG_BIT = (1 << 2); 
	
	private long mUin = 0;
	private QQDiskJsonProto.QueryUserRspMessage.QueryUserRspBody mDiskInfo = null;
	/**
	 * Written only by the constructor; later setDiskInfo or setter calls do not recompute it.
	 */
	private int userPrivillageBits = 0;
	
	public UserInfo(long uin, QQDiskJsonProto.QueryUserRspMessage.QueryUserRspBody diskInfo){
		mUin = uin;
		// Must run before getUserAuthed, which reads mDiskInfo; a null body fails there with
		// NullPointerException.
		setDiskInfo(diskInfo);
		
		// 用户授权(权限启用标志位）
		if(this.getUserAuthed() != 0)
			userPrivillageBits |= QQDISK_USER_AUTHED_FLAG_BIT;
		else
			userPrivillageBits &= ~QQDISK_USER_AUTHED_FLAG_BIT;
		
		// 有免费使用权限：包月专用/包量专用
		if(mDiskInfo.getUser_type() == USERTYPE_LIMITED || 
				mDiskInfo.getUser_wright() == USERRIGHT_LIMITED){
			// The first matching branch wins, and type or right alone can match. For example, type
			// 1 with right 7 gets only the user bit, because the limited branch is tested first.
			userPrivillageBits |= QQDISK_USER_FLAG_BIT;
		} 
		// 全功能
		else if(mDiskInfo.getUser_type() == USERTYPE_UNLIMITED || 
				mDiskInfo.getUser_wright() == USERRIGHT_UNLIMITED){
			userPrivillageBits |= QQDISK_WRITE_FLAG_BIT;
			userPrivillageBits |= QQDISK_USER_FLAG_BIT;
		} 
		// 空间容量封顶,用户暂停服务
		else if(mDiskInfo.getUser_type() == USERTYPE_NOTOPEN ||
				mDiskInfo.getUser_wright() == USERRIGHT_NOTUSER){
			// The bits start at 0, so this branch and values matching no branch both end with the
			// user and write bits clear.
			userPrivillageBits &= ~QQDISK_USER_FLAG_BIT;
		}
	}
	
	public int getUserPrivFlag(){
		return userPrivillageBits;
	}
	
	// 授权检查
	public boolean checkUserAuthedPriv(){
		return (userPrivillageBits & QQDISK_USER_AUTHED_FLAG_BIT) == QQDISK_USER_AUTHED_FLAG_BIT;
	}
	
	public boolean checkUserReadPriv(){
		// Tests the same bit as checkUserPriv and checkDownloadPriv, so the three always agree.
		return (userPrivillageBits & QQDISK_DOWNLOAD_BITS) == QQDISK_DOWNLOAD_BITS;
	}

	public boolean checkUserWritePriv(){
		return (userPrivillageBits & QQDISK_WRITE_FLAG_BIT) == QQDISK_WRITE_FLAG_BIT;
	}
	
	public boolean checkUserPriv(){
		return (userPrivillageBits & QQDISK_USER_FLAG_BIT) == QQDISK_USER_FLAG_BIT;
	}
	
	public boolean checkDownloadPriv(){
		return (userPrivillageBits & QQDISK_DOWNLOAD_BITS) == QQDISK_DOWNLOAD_BITS;
	}
	
	public boolean checkUploadPriv(){
		// Example: an unlimited user has bits 0x03 (0x07 if authorized), and 0x03 & 0x03 equals
		// 0x03, giving true. A limited user has 0x01, so 0x01 & 0x03 is 0x01, giving false.
		return (userPrivillageBits & QQDISK_UPLOAD_BITS) == QQDISK_UPLOAD_BITS;
	}

	public boolean checkDirQueryPriv(){
		return (userPrivillageBits & QQDISK_DIR_QUERY_BITS) == QQDISK_DIR_QUERY_BITS;
	}
	
	public long getUin(){
		return mUin;
	}
	
	/**
	 *  设置diskinfo
	 */
	public UserInfo setDiskInfo(QQDiskJsonProto.QueryUserRspMessage.QueryUserRspBody diskInfo){
		// Compares references only and leaves the permission bits as computed from the first body.
		if(diskInfo != mDiskInfo){
			mDiskInfo = diskInfo;
		}
		return this;
	}
	
	/**
	 * 更新uin
	 */
	public UserInfo setUin(long uin){
		if(uin != mUin){
			mUin = uin;
		}
		return this;
	}
	
	public int getDir_level_max() {
		return mDiskInfo.getDir_level_max();
	}

	public int getUserAuthed() {
		return mDiskInfo.getUser_authed();
	}

	public int getFilename_max_len() {
		return mDiskInfo.getFilename_max_len();
	}

	public int getFilepath_max_len() {
		return mDiskInfo.getFilepath_max_len();
	}

	public int getGet_timestamp_interval() {
		return mDiskInfo.getGet_timestamp_interval();
	}

	public int getGetlist_timestamp_flag() {
		return mDiskInfo.getGetlist_timestamp_flag();
	}

	public int getMax_cur_dir_file() {
		return mDiskInfo.getMax_cur_dir_file();
	}

	public int getMax_dir_file() {
		return mDiskInfo.getMax_dir_file();
	}

	public int getMax_interval_getlist() {
		return mDiskInfo.getMax_interval_getlist();
	}

	public int getMax_note_len() {
		return mDiskInfo.getMax_note_len();
	}

	public int getMax_retry_interval() {
		return mDiskInfo.getMax_retry_interval();
	}

	public int getMax_retry() {
		return mDiskInfo.getMax_retry();
	}

	public int getMax_thread_getlist() {
		return mDiskInfo.getMax_thread_getlist();
	}

	public String getQdisk_psw() {
		return mDiskInfo.getQdisk_psw();
	}

	public String getRoot_key() {
		return mDiskInfo.getRoot_key();
	}

	public long getUsed_space() {
		return mDiskInfo.getUsed_space();
	}

	public String getUser_ctime() {
		return mDiskInfo.getUser_ctime();
	}

	public String getUser_mtime() {
		return mDiskInfo.getUser_mtime();
	}

	public int getUser_state() {
		return mDiskInfo.getUser_state();
	}

	public int getUser_type() {
		return mDiskInfo.getUser_type();
	}

	@Override
	public int hashCode() {
		// The hash comes from the wrapped body; equals is not overridden, so equality stays by
		// identity.
		return mDiskInfo.hashCode();
	}

	public void setDir_level_max(int val) {
		mDiskInfo.setDir_level_max(val);
	}

	public void setFilename_max_len(int val) {
		mDiskInfo.setFilename_max_len(val);
	}

	public void setFilepath_max_len(int val) {
		mDiskInfo.setFilepath_max_len(val);
	}

	public void setGet_timestamp_interval(int val) {
		mDiskInfo.setGet_timestamp_interval(val);
	}

	public void setGetlist_timestamp_flag(int val) {
		mDiskInfo.setGetlist_timestamp_flag(val);
	}

	public void setMax_cur_dir_file(int val) {
		mDiskInfo.setMax_cur_dir_file(val);
	}

	public void setMax_dir_file(int val) {
		mDiskInfo.setMax_dir_file(val);
	}

	public void setMax_interval_getlist(int val) {
		mDiskInfo.setMax_interval_getlist(val);
	}

	public void setMax_note_len(int val) {
		mDiskInfo.setMax_note_len(val);
	}

	public void setMax_retry_interval(int val) {
		mDiskInfo.setMax_retry_interval(val);
	}

	public void setMax_retry(int val) {
		mDiskInfo.setMax_retry(val);
	}

	public void setMax_thread_getlist(int val) {
		mDiskInfo.setMax_thread_getlist(val);
	}

	public void setQdisk_psw(String val) {
		mDiskInfo.setQdisk_psw(val);
	}

	public void setRoot_key(String val) {
		mDiskInfo.setRoot_key(val);
	}

	public void setUsed_space(long val) {
		mDiskInfo.setUsed_space(val);
	}
	
	public long getTotal_space(){
		return mDiskInfo.getTotal_space();
	}
	
	public long getFree_space(){
		// Derived on each call from the two stored values: total 1000 and used 400 give 600.
		// setUsed_space changes it directly, and UploadManager compares it against the file size.
		return mDiskInfo.getTotal_space() - mDiskInfo.getUsed_space();
	}

	public void setUser_ctime(String val) {
		mDiskInfo.setUser_ctime(val);
	}

	public void setUser_mtime(String val) {
		mDiskInfo.setUser_mtime(val);
	}

	public void setUser_state(int val) {
		mDiskInfo.setUser_state(val);
	}

	public void setUser_type(int val) {
		mDiskInfo.setUser_type(val);
	}

}
