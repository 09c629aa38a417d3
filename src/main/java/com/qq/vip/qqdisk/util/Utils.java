/*
 * Picks icon bitmaps for file names and directory paths and resizes image files. getExtension
 * pulls the suffix from a name, and callers can pass it to getExtensionIcon or isImage. Icon
 * lookups scan static tables in order and fall back to a generic folder or file icon when nothing
 * matches.
 */
package com.qq.vip.qqdisk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.qq.vip.qqdisk.R;

public class Utils {
    /**
     * Parallel to SpecialDirIcon: the path at index i is shown with the icon at the same index, so
     * both arrays must keep the same length and order.
     */
    private static String[] SpecialDir = {
        "/sdcard",
    };

    private static int[] SpecialDirIcon = {
        R.drawable.icon_sdcard,
    };

    /**
     * Each row is a group of extensions that shares the icon at the same index in ExtensionsIcon,
     * so adding a row needs a matching icon entry.
     */
    private static String[][] Extensions = {
        {"doc","docx"}, {"xls","xlsx"}, {"ppt","pptx"}, {"html","htm"}, 
        {"chm"}, {"flv","swf","fla"}, {"aac","mp3","wma","amr","pcm","wave"}, {"mp4","3gp","rm","rmvb","avi"}, 
        {"pdf"}, {"zip","rar","7z"}, {"txt","log","ini"}
    };
    
    private static int[] ExtensionsIcon = {
        R.drawable.icon_word, R.drawable.icon_excel, R.drawable.icon_ppt, R.drawable.icon_html, 
        R.drawable.icon_chm, R.drawable.icon_flash, R.drawable.icon_music, R.drawable.icon_video,
        R.drawable.icon_pdf, R.drawable.icon_zip, R.drawable.icon_text
    };
    
    private static String[] ImageExtensions = {
        "jpeg","jpg","gif","png","bmp"
    };

    public static int getImageWidth(Context mContext, int resId) {
        Drawable drawable = mContext.getResources().getDrawable(resId);
        // The resource must be a bitmap drawable, or this cast throws ClassCastException.
        BitmapDrawable bd = (BitmapDrawable) drawable;
        Bitmap bm = bd.getBitmap();
        return bm.getWidth();
    }

    public static int getImageHeight(Context mContext, int resId) {
        Drawable drawable = mContext.getResources().getDrawable(resId);
        BitmapDrawable bd = (BitmapDrawable) drawable;
        Bitmap bm = bd.getBitmap();
        return bm.getHeight();
    }
    
    public static String getExtension(String filename, String defExt) {
        if ((filename != null) && (filename.length() > 0)) {
            int i = filename.lastIndexOf('.');

            // Rejects a name with no dot or with a trailing dot: "a.tar.gz" gives "gz", while
            // "notes." and "notes" give defExt.
            if ((i >-1) && (i < (filename.length() - 1))) {
                return filename.substring(i + 1);
            }
        }
        return defExt;
    }
    
    public static Bitmap getDirIcon(Context mContext, String dirPath) {
        for (int i=0; i<SpecialDir.length; i++) {
            // The match is exact and case-sensitive, so "/sdcard/" gets the plain folder icon.
            if (dirPath.equals(SpecialDir[i])) {
                return BitmapFactory.decodeResource(mContext.getResources(), SpecialDirIcon[i]);
            }
        }
        
        return BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_folder);
    }
    
    public static Bitmap getExtensionIcon(Context mContext, String ext) {
        for (int x=0; x<Extensions.length; x++) {
            for (int y=0; y<Extensions[x].length; y++) {
                // The match is case-sensitive: "PDF" finds no row and falls through to the generic
                // icon, unlike SupportSet, which lowercases first.
                if (ext.equals(Extensions[x][y])) {
                    return BitmapFactory.decodeResource(mContext.getResources(), ExtensionsIcon[x]);
                }
            }
        }
        
        return BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_file);
    }
    
    public static boolean isImage(String ext) {
        for (int i=0; i<ImageExtensions.length; i++) {
            if (ext.equals(ImageExtensions[i])){
                return true;
            }
        }
        
        return false;
    }
    
    public static Bitmap resizeImage(String filePath, int w, int h) {
        Bitmap BitmapOrg = BitmapFactory.decodeFile(filePath);

        int width = BitmapOrg.getWidth();
        int height = BitmapOrg.getHeight();
        int newWidth = w;
        int newHeight = h;

        // Width and height scale independently, so the aspect ratio is not kept: 800x600 resized
        // to 100x100 gives factors 0.125 and about 0.167.
        float scaleWidth = (float)newWidth/width;
        float scaleHeight = (float)newHeight/height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width, height, matrix, true);
        
        return resizedBitmap;
    }
}
