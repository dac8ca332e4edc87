package com.cydalin.evletro.util;

import android.os.Environment;

import com.cydalin.evletro.GlobalApp;

import java.io.File;

/**
 * 文件存储路径管理类
 */
public final class StoragePaths {

    /**
     * Each path is the external storage root, then the folder name, then a trailing separator,
     * e.g. /sdcard/evletroA2A/. They are computed once at class load, which needs GlobalApp's
     * context.
     */
    public static final String a2aDir;
    public static final String secretsDir;
    public static final String foundDir;

    static {
        // 数据库路径（计算后未使用）
        String cacheDbPath = String.format("/data/data/%s/databases", GlobalApp.getContext().getPackageName()) + File.separator + "cache.db";
        // Like cacheDbPath, this value is never read.
        String cacheZipPath = String.format("/data/data/%s/databases", GlobalApp.getContext().getPackageName()) + File.separator + "cache1.zip";
        a2aDir = Environment.getExternalStorageDirectory().getPath() + File.separator + "evletroA2A" + File.separator;
        secretsDir = Environment.getExternalStorageDirectory().getPath() + File.separator + "evletroSecrets" + File.separator;
        foundDir = Environment.getExternalStorageDirectory().getPath() + File.separator + "evletroFound" + File.separator;
    }

    // The same folders under the names the vault, lock and transfer screens use.
    public static final String SECRET_DIR = secretsDir;
    public static final String secretDir = secretsDir;
    public static final String secretDirPath = secretsDir;
    public static final String secretDirectory = secretsDir;
    // Pictures moved into the vault come from the media store and leave it.
    public static final String imageDir = secretsDir;
    // Origin given to vault files found without a record ("EvleTroFound").
    public static final String DEFAULT_ORIGIN_DIR = foundDir;
    public static final String originPath = foundDir;
    // Files received from another phone.
    public static final String receiveDir = a2aDir;
    public static final String transferDir = a2aDir;

}
