/*
 * Callback base for connection and network events. Each default handler only writes a debug log
 * line, so subclasses override the ones they need and must implement onInvaildSign.
 */
package com.tencent.qphone.base.util;

public abstract class HelperCallbacker {
   static final String tag = "HelperCallbacker";

   public void onConnOpened(String busiType) {
      QLog.d(tag, "conn opened for " + busiType);
   }

   public void onMobileNetOpened() {
      QLog.d(tag, "onMobileNetOpened");
   }

   public void onWifiNetOpened() {
      QLog.d(tag, "onWifiNetOpened");
   }

   public void onNetClosed() {
      QLog.d(tag, "onNetClosed");
   }

   public void onConnClose() {
      QLog.d(tag, "conn closed");
   }

   public abstract void onInvaildSign();

}
