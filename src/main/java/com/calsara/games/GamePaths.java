/*
 * Builds, once per process, the set of file locations the game uses. The ROM copy goes to the
 * cache directory, while saves, states and screenshots go to the app's files directory. Each
 * prefers the external directory and falls back to internal storage when the external one is null.
 * Callers get the shared instance through factory.getInstance, which creates it lazily with
 * double-checked locking on the volatile field.
 */
package com.calsara.games;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import java.io.File;

/**
 * 游戏所需要使用的文件路径
 */
public final class GamePaths {
    /**
     * 游戏Rom的存放地址
     */
    public final File romFile;
    /**
     * 游戏主sav的存放地址
     */
    public final File sramFile;
    /**
     * 游戏缓存时使用的state文件地址
     */
    public final File tempStateFile;
    /**
     * 游戏自动存档时使用的截屏文件地址
     */
    public final File autoSaveImageFile;
    /**
     * 游戏自动存档时使用的state文件地址
     */
    public final File autoSaveStateFile;
    public final String tempSaveImagePath;
    public final String tempSaveStatePath;
    /**
     * Only builds paths and creates no file or directory. For a files directory D,
     * tempSaveImagePath becomes D/tempsaveimg/tempSave.jpg and tempSaveStatePath becomes
     * D/tempsavestate/tempSave.
     */
    public GamePaths(Context context) {
        final File externalFilesDir = context.getExternalFilesDir(null);
        final String externalDir = (externalFilesDir == null ? context.getFilesDir() : externalFilesDir).getPath();
        final File externalCacheDir = context.getExternalCacheDir();
        final String cacheDir = (externalCacheDir == null ? context.getCacheDir() : externalCacheDir).getPath();
        this.romFile = new File(cacheDir + "/rom");
        this.sramFile = new File(externalDir + "/sram");
        this.tempStateFile = new File(externalDir + "/tempstate");
        this.autoSaveImageFile = new File(externalDir + "/autosaveimg");
        this.autoSaveStateFile = new File(externalDir + "/autosavestate");
        this.tempSaveImagePath = externalDir + "/tempsaveimg" + "/tempSave.jpg";
        this.tempSaveStatePath = externalDir + "/tempsavestate" + "/tempSave";
    }
    public static final class Factory {
        public final GamePaths getInstance(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // The first context passed builds the instance, and later calls return that same
            // instance whatever context they pass.
            GamePaths instance = GamePaths.instance;
            if (instance == null) {
                synchronized (this) {
                    instance = GamePaths.instance;
                    if (instance == null) {
                        instance = new GamePaths(context);
                        GamePaths.instance = instance;
                    }
                }
            }
            return instance;
        }
    }
    public static volatile GamePaths instance = null;
    public static final Factory factory = new Factory();
}
