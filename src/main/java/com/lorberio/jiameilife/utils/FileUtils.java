/*
 * Static helpers for files on external storage. The avatar folder and the temporary camera file
 * path are worked out once when the class loads. Other helpers download a bitmap, save it as JPEG,
 * crop it to a circle, and measure, format or recursively empty folders. returnBitMap and
 * saveBitmap do blocking I/O on the calling thread, and saveBitmap reports completion through a
 * Handler message instead of a return value.
 */
package com.lorberio.jiameilife.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * SD卡上的文件: 头像、图片保存、缓存大小与清除
 */
public class FileUtils {

    /** 头像所在目录 */
    public static final String HEADERIMAGEPATH = getSaveFolder("JiaMeiLife/header").getPath();
    /** 拍照头像的临时文件 */
    public static final String IMAGE_FILE_NAME = HEADERIMAGEPATH + File.separator + "camera_image.jpg";
    /** 图片保存完成时发给handler的消息 */
    public static final int SAVE_BITMAP_FINISH = 39312;

    public static boolean hasSdcard() {
        // Only the MEDIA_MOUNTED state counts, so storage mounted read-only returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * SD卡下的目录, 不存在时创建
     */
    public static File getSaveFolder(String folderName) {
        return org.kymjs.kjframe.utils.FileUtils.getSaveFolder(folderName);
    }

    public static boolean fileIsExists(String path) {
        return new File(path).exists();
    }

    /**
     * 下载网络图片
     */
    public static Bitmap returnBitMap(String url) throws IOException {
        // try-with-resources closes the stream on success and on error. decodeStream returns null
        // for data it cannot decode, and that is turned into an IOException, so callers never
        // receive a null bitmap.
        try (InputStream in = new URL(url).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("not an image: " + url);
            }
            return bitmap;
        }
    }

    /**
     * 图片存为jpg文件, 完成后向handler发送SAVE_BITMAP_FINISH
     */
    public static void saveBitmap(Bitmap bitmap, String path, Handler handler) throws IOException {
        File file = new File(path);
        // Creates missing parent folders. If creation fails, the error surfaces when
        // FileOutputStream opens the file.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The message is sent only after the stream has closed, so the file is complete when the
        // handler sees it. An IOException skips this line, so no message is sent on failure.
        handler.sendEmptyMessage(SAVE_BITMAP_FINISH);
    }

    /**
     * 圆形头像
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The radius is half the shorter side. A 200x100 bitmap gets radius 50 and a stadium
        // shape, while a square one becomes a full circle.
        float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f;
        canvas.drawRoundRect(rect, radius, radius, paint);
        // SRC_IN keeps source pixels only where the rounded shape was drawn, which clips the
        // bitmap to that shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    /**
     * 目录下所有文件的字节数
     */
    public static long getFolderSize(File file) {
        long size = 0;
        // listFiles returns null for a missing path or a plain file, which then counts as 0.
        // Subfolders are summed by recursion.
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += child.isDirectory() ? getFolderSize(child) : child.length();
            }
        }
        return size;
    }

    /**
     * 字节数转为B、KB、MB、GB
     */
    public static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        // Divides by 1024 at most three times and stops at GB. For example, 1536 gives 1.50KB and
        // 500 gives 500B. The unit check keeps very large sizes in GB, so 2048 GB prints as
        // 2048.00GB.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // Plain bytes print as a whole number, while larger units get two decimals in the default
        // locale's format.
        return unit == 0 ? (long) size + units[0] : String.format("%.2f%s", size, units[unit]);
    }

    /**
     * 删除目录下的文件, deleteThisPath为true时连目录一起删除
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        File file = new File(filePath);
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                // Each child is deleted with its own folder, depth first, so a directory has
                // already been emptied when its own delete runs.
                deleteFolderFile(child.getPath(), true);
            }
        }
        if (deleteThisPath) {
            // With deleteThisPath false, the top folder stays and only its contents go. This is
            // how a cache folder can be emptied but kept.
            file.delete();
        }
    }
}
