/*
 * Stores images as PNG files in one directory on external storage, naming each file after its URL
 * with every '/' and ':' removed. getBitmap and saveBitmap find the same file only while both
 * apply that rule. Each read hit resets the file's modification time, so age means time since last
 * use. trimCache runs once, from the constructor; it sorts files by that age and deletes the
 * oldest when the cached bytes exceed 10 MB or the card has under 10 MB free.
 */
package com.belrerel.gbox.common.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

public class FileImageCache {

    public FileImageCache() {
        // 清除缓存
        trimCache(getCachePath());
    }


    /**
     * SD卡的可用空间
     */
    private int getAvailableSpaceMb() {
        final File path = Environment.getExternalStorageDirectory();
        final StatFs stats = new StatFs(path.getPath());
        // Free space in whole megabytes is available blocks times block size, divided by 1048576
        // (1024 * 1024) and truncated; for example, 2,560 blocks of 4,096 bytes give 10.
        return (int) ((((double) stats.getAvailableBlocks() * (double) stats.getBlockSize()) / 1048576));
    }

    /**
     * 缓存图片地址
     */
    private String getCachePath() {
        return getSdcardPath() + "/" + "gboxImgCach";
    }

    /**
     * @return sdcard的位置，如果没有sdcard，返回""<br>
     */
    private String getSdcardPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        }
        return sdDir != null ? sdDir.toString() : "";
    }


    /**
     * If the cache exceeds 10M or SD card space is less than 10M, the oldest files are removed
     */
    private boolean trimCache(String dirPath) {
        File dir = new File(dirPath);
        final int maxCacheSize = 10 * 1024 * 1024; //10M
        final int maxAvailableSize = 10; //10M
        File[] files = dir.listFiles();
        // listFiles gives null when the directory does not exist yet or cannot be read, so there
        // is nothing to trim.
        if (files == null) {
            return true;
        }
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            int dirSize = 0;
            for (int i = 0; i < files.length; i++) {
                if (files[i].getName().contains("")) {
                    dirSize += files[i].length();
                }
            }
            if (dirSize > maxCacheSize || maxAvailableSize > getAvailableSpaceMb()) {
                // The count is 40% of the files plus one, truncated; for example, 12 files give
                // (int)(4.8 + 1) = 5 deletions, and a single file gives 1.
                int removeCount = (int) ((0.4 * files.length) + 1);
                Arrays.sort(files, new FileAgeComparator(this));
                for (int i = 0; i < removeCount && i < files.length; i++) {
                    if (files[i].getName().contains("")) {
                        files[i].delete();
                    }
                }
            }
            // Apart from the early return for an unreadable directory, true means more than 10 MB
            // is free after trimming; the constructor ignores the result.
            if (getAvailableSpaceMb() > maxAvailableSize) {
                return true;
            }
        }
        return false;
    }

    public Bitmap getBitmap(String url) {
        String fileName = url.replace("/", "").replace(":", "");
        String filePath = getCachePath() + "/" + fileName;
        File file = new File(filePath);

        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            if (bitmap != null) {
                touch(filePath);
                return bitmap;
            } else {
                // A file that fails to decode is deleted and null is returned, so
                // ImageLoader.loadBitmap downloads the image again and re-saves it.
                file.delete();
            }
        }
        return null;
    }

    public void saveBitmap(Bitmap bmp, String url) {
        if (bmp == null) {
            return;
        }
        String fileName = url.replace("/", "").replace(":", "");
        String cacheDir = getCachePath();
        File d = new File(cacheDir);
        if (!d.exists()) {
            d.mkdirs();
        }
        String path = cacheDir + "/" + fileName;
        File f = new File(path);
        OutputStream outStream = null;
        try {
            f.createNewFile();
            outStream = new FileOutputStream(f);
            // PNG is lossless, so the quality argument 100 has no effect here.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
        } catch (FileNotFoundException e) {
            Log.w("ImageFileCache", "FileNotFoundException");
        } catch (IOException e) {
            Log.w("ImageFileCache", "IOException");
        } finally {
            try {
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                Log.w("ImageFileCache", "IOException");
            }
        }
    }

    public void touch(String path) {
        new File(path).setLastModified(System.currentTimeMillis());
    }

}
