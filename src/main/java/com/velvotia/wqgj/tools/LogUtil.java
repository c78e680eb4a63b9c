/*
 * Turns an exception's stack trace into text and, when DEBUG is off, writes it to the Android log
 * and appends it with a timestamp to a file under external storage. With DEBUG on, which is the
 * default, info writes nothing.
 */
package com.velvotia.wqgj.tools;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

public class LogUtil {
    /**
     * 调试信息开关
     */
    public static boolean DEBUG = true;


    /**
     * 将异常消息写文成
     *
     * @param ex
     */
    public synchronized static void info(Exception ex) {
        String exceptionStr = getStackTrace(ex);
        if (!LogUtil.DEBUG) {
            Log.w("wqgj_errorlog", exceptionStr);
            FileWriter writer = null;
            // Only the unmounted state skips the file; in any other state the write is tried, and
            // a failure is printed and dropped.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTED)) {
                try {
                    String sdcardPath = Environment.getExternalStorageDirectory()
                            .getAbsolutePath();
                    File fileDir = new File(sdcardPath + "/wqgj/errorLog/");
                    if (!fileDir.exists()) {
                        fileDir.mkdirs();
                    }
                    // true opens the file in append mode, so entries from every call build up in
                    // one file.
                    writer = new FileWriter(sdcardPath + "/wqgj/errorLog/"
                            + "errorLog.txt", true);
                    writer.write(TimeUtil.getInstance().getNowtime() + ":" + exceptionStr);
                    writer.write("\r\n");
                    // No line break follows the dashes, so the next entry's timestamp starts on
                    // the same line.
                    writer.write("----------------------------------------------------------------------");

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (writer != null) {
                        try {
                            writer.flush();
                            writer.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * 将Throwable转换成String类型的字符
     *
     * @param t
     * @return 返回一个字符类型的堆栈里信息
     */
    private static String getStackTrace(Throwable t) {
        // Fills a StringWriter through a PrintWriter; the close in finally runs after the text has
        // already been taken.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        try {
            t.printStackTrace(pw);
            return sw.toString();
        } finally {
            pw.close();
        }
    }
}
