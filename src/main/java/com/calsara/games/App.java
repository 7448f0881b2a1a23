/*
 * Sets up the application on start. It initializes MMKV storage with this context, then configures
 * the shared LogUtils logger to write both to the console and to files in a log folder under
 * internal storage.
 */
package com.calsara.games;

import android.app.Application;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.tencent.mmkv.MMKV;

import java.io.File;

/*
 * 程序的入口类
 */
public final class App extends Application {
    @Override
    public final void onCreate() {
        super.onCreate();
        MMKV.initialize(this);
        /*配置日志，方便调试*/
        LogUtils.Config instance = LogUtils.getConfig();
        if (StringUtils.isSpace(null)) {
            instance.setGlobalTag("");
        } else {
            instance.setGlobalTag(null);
        }
        instance.setLogHeadSwitch(true);
        instance.setLogSwitch(true);
        instance.setLog2FileSwitch(true);
        // The path already ends in a slash, so the separator is appended below only when the
        // string does not end with File.separator.
        String filesDir = this.getFilesDir() + "/log/";
        if (!StringUtils.isSpace(filesDir)) {
            String separator = File.separator;
            boolean endsWith = filesDir.endsWith(separator);
            String dir = filesDir;
            if (!endsWith) {
                dir = filesDir + separator;
            }
            instance.setDir(dir);
        } else {
            instance.setDir((String) null);
        }
        // Log files get the prefix gba; the fallback util would apply only to a blank prefix.
        instance.setFilePrefix(StringUtils.isSpace("gba") ? "util" : "gba");
        instance.setBorderSwitch(false);
        instance.setSingleTagSwitch(true);
        instance.setConsoleFilter(2);
        instance.setFileFilter(2);
        instance.setStackDeep(5);
        instance.setStackOffset(0);
        instance.setSaveDays(30);
    }
}
