// Stand-in for KJFrame's org.kymjs.kjframe.utils.FileUtils: SD-card folders and saving a bitmap.
package org.kymjs.kjframe.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * SD卡文件工具
 */
public class FileUtils {

    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** SD卡下的folderName目录, 不存在时创建 */
    public static File getSaveFolder(String folderName) {
        File folder = new File(getSDCardPath(), folderName);
        folder.mkdirs();
        return folder;
    }

    /** 把bitmap存为path(.png为PNG, 否则JPEG), 需要时创建上级目录 */
    public static void bitmapToFile(Bitmap bitmap, String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
