/*
 * Static helpers for displaying file entries. They turn byte sizes into short strings, pick an
 * asset path for an entry's thumbnail from its type, extension and completeness, and load an asset
 * image into an ImageView.
 */
package com.qq.vip.qqdisk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import com.qq.vip.qqdisk.api.FileInfo;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Formater {
    private static final String IMG_ROOT = "img/";
    private static final long KB = 1024;
    private static final long HKB = 512;
    private static final long MB = 1024 * 1024;
    /**
     * HMB and HGB are the points where sizes switch to M and G output.
     */
    private static final long HMB = 512 * 1024;
    private static final long GB = 1024 * 1024 * 1024;
    private static final long HGB = 512 * 1024 * 1024;

    private static SupportSet supportSet = new SupportSet();

    private Formater() {
    }

    /**
     * Decide file size formater. If not more than 1K, and not 0, then return '1K';
     * from half a megabyte or half a gigabyte on, return size in M or G with
     * precision 0.1.
     */
    public static String fileSizeToStr(long fileSize) {
        String ret = null;
        // Sizes from 1 to 1024, and any value below zero, fall into the "1K" branch.
        if (fileSize == 0) {
            ret = "0K";
        } else if (fileSize <= KB) {
            ret = "1K";
        } else {
            // Whole kilobytes by truncating division: 1536 gives "1K". Sizes from half a megabyte
            // up replace this below.
            ret = (fileSize / KB) + "K";
            if (fileSize >= HGB) {
                ret = adjustScale((double) fileSize / (double) GB) + "G";
            } else if (fileSize >= HMB) {
                // Example: 600000 / 1048576 ≈ 0.572, which is rounded to 0.6 and gives "0.6M". An
                // exact 1 MB gives "1.0M".
                ret = adjustScale((double) fileSize / (double) MB) + "M";
            }
        }
        return ret;
    }

    private static double adjustScale(double value) {
        // Locale.US forces '.' as the decimal mark so parseDouble can read the formatted text in
        // any default locale.
        DecimalFormat df = new DecimalFormat("########.0", new DecimalFormatSymbols(Locale.US));
        return Double.parseDouble(df.format(value));
    }

    public static String decideThumbUrl(FileInfo fi) {
        String s;
        if (fi.type == FileInfo.FileType.DIR) {
            // The ".." parent entry gets its own folder icon.
            if (fi.name.equals("..")) {
                s = IMG_ROOT + "fu_parent.gif";
            } else {
                s = IMG_ROOT + "fu_folders.gif";
            }
        } else {
            String extName = getFileExt(fi.name);
            // Files with extension "tdl", and files whose curSize is below fileSize, both get the
            // broken-file thumbnail.
            if (extName.equals("tdl")) {
                s = IMG_ROOT + "fu_break.gif";
            } else {
                if (fi.curSize < fi.fileSize) {
                    s = IMG_ROOT + "fu_break.gif";
                } else {
                    // Known extensions map to an asset name through supportSet; any other
                    // extension gets the blank icon.
                    if (supportSet.contains(extName)) {
                        s = IMG_ROOT + supportSet.toPicName(extName);
                    } else {
                        s = IMG_ROOT + "fu_blank.gif";
                    }
                }
            }
        }
        return s;
    }

    public static String getBreakThumb() {
        return IMG_ROOT + "fu_break.gif";
    }

    public static String getFileExt(String fileName) {
        // With no dot, lastIndexOf gives -1, so the whole name is returned lowercased; "a.tar.GZ"
        // gives "gz".
        return fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
    }

    /**
     * The path is relative to the app's assets. Any exception, such as a missing asset, is logged
     * with the tag "Error reading file" and the ImageView is left unchanged.
     */
    public static void loadImageByPath(Context ctx, ImageView img, String _path) {
        InputStream in = null;
        BufferedInputStream buf = null;
        try {
            in = ctx.getAssets().open(_path);

            buf = new BufferedInputStream(in);

            Bitmap bMap = BitmapFactory.decodeStream(buf);
            img.setImageBitmap(bMap);

            if (in != null) {
                in.close();
            }

            buf.close();
        } catch (Exception ex) {
            Log.e("Error reading file", ex.toString());
        }
    }

}
