package com.calsara.games;

import android.app.Application;

import com.tencent.mmkv.MMKV;

import text.StringConcat;

import utilcode.LogUtils;
import utilcode.Strings;

/*
 * 程序的入口类
 */
public final class App extends Application {
    @Override
    public final void onCreate() {
        super.onCreate();
        // MMKV has to be initialized before any MMKV instance is used, so this call comes first.
        MMKV.initialize(this);
        /*配置日志，方便调试*/
        LogUtils.Config instance = LogUtils.d;
        if (Strings.isBlank(null)) {
            instance.e = "";
            instance.f = true;
        } else {
            instance.e = null;
            instance.f = false;
        }
        instance.g = true;
        instance.d = true;
        instance.h = true;
        // The log directory is under internal app storage.
        String filesDir = this.getFilesDir() + "/log/";
        if (!Strings.isBlank(filesDir)) {
            String separator = LogUtils.b;
            boolean endsWith = filesDir.endsWith(separator);
            String dir = filesDir;
            // The separator is appended only when it is missing, so it is never doubled.
            if (!endsWith) {
                dir = StringConcat.concat(filesDir, separator);
            }
            instance.b = dir;
        } else {
            instance.b = null;
        }
        instance.c = Strings.isBlank("gba") ? "util" : "gba";
        instance.i = false;
        instance.j = true;
        instance.k = 2;
        instance.l = 2;
        instance.m = 5;
        instance.n = 0;
        instance.o = 30;
    }
}
