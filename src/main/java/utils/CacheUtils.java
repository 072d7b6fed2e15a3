/*
 * Measures, formats and clears the app's cache directories. getCacheSize adds up the file sizes in
 * the internal cache and, when external storage is mounted, the external cache, then turns the
 * byte count into a K, M, GB or TB string with formatSize. clearAppCache and clearGeolocationCache
 * empty directories through deleteRecursively.
 */
package utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class CacheUtils {
    /**
     * 清除本应用缓存(/data/data/com.xxx.xxx/cache)，外部存储已挂载时同时清除外部缓存
     * @param context 上下文环境
     *
     * example：
     * CacheUtils.clearAppCache(getContext());
     */
    public static void clearAppCache(Context context) {
        deleteRecursively(context.getCacheDir());
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            deleteRecursively(context.getExternalCacheDir());
        }
    }
    public static void clearGeolocationCache( Context context ){
        Context applicationContext = context.getApplicationContext();
        // getDir creates the directory if it is absent, and only its contents are removed.
        File dir = applicationContext.getDir("geolocation", Context.MODE_PRIVATE);
        deleteRecursively( dir );
    }
    /**
     * Deletes every file at any depth, but no directory, including nested ones, is ever deleted,
     * so the tree of empty folders remains.
     */
    public static boolean deleteRecursively(File file) {
        // 如果是目录，递归删除目录中的所有内容（目录本身保留）
        if (file != null && file.isDirectory()) {
            String[] children = file.list();
            // A null from list(), such as after an I/O error, counts as success.
            if(children == null){
                return true;
            }
            for (String child : children) {
                boolean success = deleteRecursively(new File(file, child));
                // The first failed delete stops the walk and returns false, and later siblings are
                // left untouched.
                if (!success) {
                    return false;
                }
            }
        }
        // 删除文件
        else if(file != null){
            return file.delete();
        }
        // A null file, for example a null getExternalCacheDir(), reaches this line and counts as
        // success.
        return true;
    }


    /**
     * 获取缓存文件夹的文件大小，可用于缓存占用显示
     * @param f 文件夹
     * @return 单位是byte
     * @throws Exception
     */
    public static long getFileSize(File f) throws Exception {
        long size = 0;
        try {
            // For a missing or unreadable directory, listFiles() returns null. The resulting
            // exception is caught and the size gathered so far is returned, so that directory adds
            // 0.
            File flist[] = f.listFiles();
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getFileSize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 根据数据大小 获取该如何展示大小，如 50.00M、3.53GB、658.00K等
     * @param size 单位byte
     * @return 展示大小
     */
    public static String formatSize ( double size ){
        // Example: 500 bytes is under 1 KB and gives "0K"; 1536 bytes gives 1.5 KB, printed
        // "1.50K"; 5×1024³ bytes gives "5.00GB".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Double.toString gives the shortest decimal form, so HALF_UP rounding works on the
            // printed digits rather than on the raw binary value.
            BigDecimal bigDecimal = new BigDecimal(Double.toString(kiloByte));
            return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "K";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal bigDecimal = new BigDecimal(Double.toString(megaByte));
            return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "M";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal bigDecimal = new BigDecimal(Double.toString(gigaByte));
            return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        // This branch builds the BigDecimal from the double itself, so rounding sees its exact
        // binary value.
        BigDecimal bigDecimal = new BigDecimal(teraBytes);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "TB";
    }

    /**
     * 获取本应用缓存大小
     * @param context 上下文环境
     */
    public static String getCacheSize( Context context ){
        long cacheSize;
        try {
            cacheSize = getFileSize(context.getCacheDir());
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                cacheSize += getFileSize(context.getExternalCacheDir());
            }
            return formatSize(cacheSize);
        } catch (Exception e) {
            // If anything throws, the caller gets an empty string instead of a size.
            return "";
        }
    }
}
