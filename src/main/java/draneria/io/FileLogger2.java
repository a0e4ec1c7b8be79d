/*
 * Writes a string to a text file, first creating the file and any missing parent directories.
 * writeStringToFile returns false for null arguments, a missing parent path, failed directory or
 * file creation, an existing path that is not a regular file, or a failed write or close.
 * IOExceptions are printed, never thrown.
 */
package draneria.io;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 文本文件操作类
 */
public final class FileLogger2 {

    /**
     * 将字符串写入文本文件
     *
     * @param file   写入的文本文件
     * @param string 写入的字符串
     * @param append 是否追加，如果为false，相当于覆盖整个文件的内容
     * @return 是否写入成功
     */
    public static boolean writeStringToFile(File file, String string, boolean append) {

        if (file == null || string == null) {
            return false;
        }

        boolean isOk = true;
        if (!file.exists()) {
            // getParentFile is null for a bare name such as new File("log.txt"), so such a path
            // that does not exist yet returns false.
            File parentDir = file.getParentFile();
            // 父路径为空、不是目录或者父路径创建失败则返回false
            if (parentDir == null || !(parentDir.exists() ? parentDir.isDirectory() : parentDir.mkdirs())) {
                isOk = false;
            } else {
                try {
                    if (!file.createNewFile()) {
                        isOk = false;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    isOk = false;
                }
            }
        } else {
            // 如果file已存在，但不是文件，则返回false
            if (!file.isFile()) {
                isOk = false;
            }
        }

        if (!isOk) {
            return false;
        }

        BufferedWriter writer = null;
        try {
            // 写的过程，若此时文件被删除了需要catch IOException
            writer = new BufferedWriter(new FileWriter(file, append));
            writer.write(string);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed close can lose buffered text, so it turns the result false even
                    // after write succeeded.
                    isOk = false;
                }
            }
        }

        return isOk;

    }

}
