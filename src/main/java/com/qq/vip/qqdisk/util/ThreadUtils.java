/*
 * Offers a delayed process kill, an immediate kill, and a sleep that swallows interruption.
 */
package com.qq.vip.qqdisk.util;

import android.content.Context;

/**
 * Helpers for sleeping and killing the current process
 */
public class ThreadUtils
{
    public static void exitProcess(Context ctx)
    {
        // Kills on a new thread, so the caller returns at once and the process ends about one
        // second later.
        new Thread()
        {
            public void run()
            {
                ThreadUtils.sleep(1000);
                exitKill();
            }
        }.start();
    }
    
    public static void exitKill()
    {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void sleep(long ms)
    {
        try
        {
            Thread.sleep(ms);
        }
        catch (InterruptedException e)
        {
            // Interruption is only logged, so the sleep can end early.
            e.printStackTrace();
        }
    }
}
