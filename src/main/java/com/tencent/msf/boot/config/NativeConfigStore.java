/*
 * Wraps the native "msfboot" library as a key/value and core-config store, with every method
 * except the constructor implemented in native code. The constructor loads the library and keeps
 * the context, so an instance must exist before any native method here is called.
 */
package com.tencent.msf.boot.config;

import android.content.Context;

import com.tencent.qphone.base.kernel.LibraryLoader;

public class NativeConfigStore {
	Context context;
    /*加载文件名 */
    private static final String libName = "msfboot";


    /**
     * Loading happens only here, so calling any native method through an instance built another
     * way would fail to link.
     */
    public NativeConfigStore(Context ctx) {
        this.context = ctx;
        LibraryLoader.loadLibrary(libName, ctx);
    }

    public native void setConfig(String key, String value);

    public native String getConfig(String key);

    public native String[] getConfigList(String key);

    public native void removeConfig(String key);

    public native void saveCoreConfig(byte[] config);

    public native byte[] encrpytCoreConfig(byte[] config);

    public native byte[] decrpytCoreConfig(byte[] config);

    public native void saveEncryptedCoreConfig(byte[] config);

    public native String readCoreConfig();

    public native void loadConfig(Context ctx, boolean debug);

    public native void setSaveRootPath(String path);
}
