/*
 * Unpacks a 7z archive shipped in the app's assets. The asset is first copied to a temporary file
 * named .temp inside the destination directory. The native un7zip routine from the un7z library
 * then extracts it there, and the temporary file is deleted. The static block loads the library
 * when the class is first used, before un7zip can be called.
 */
package com.cydalin.evletro.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AndUn7z {
    static{
        System.loadLibrary("un7z");
    }
    
    // 下面这行一个参数是解压文件名及位置,第二个参数是
    // 将压缩文件解压到哪里
    private static native int un7zip(String sevenZfilePath, String dstDirPath);
    
    /**
     * Returns true only if the copy succeeded and un7zip returned 0. A failed copy returns false
     * before the native call is made, and any nonzero native result also gives false.
     */
    public static boolean extract7zFromAssets(Context context, String assetName, String destDirPath){
        File destDir = new File(destDirPath);
        if (!destDir.exists() || !destDir.isDirectory()){
            // 目标路径不存在或者不是目录
            destDir.mkdirs();
        }

        // The temporary file lives inside the destination directory; FileOutputStream overwrites
        // any .temp file left from an earlier run.
        String tmpPath = destDirPath + File.separator + ".temp"; // 中间文件
        
        try {
            copyAsset(context, assetName, tmpPath);// 从assets中拷贝至中间文件
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        int ret = un7zip(tmpPath, destDirPath); // 解压到目的路径
		// Deleted whether or not the extraction succeeded, before the result is returned.
		new File(tmpPath).delete();// 删除中间文件
		return ret == 0;
	}
	
	/**
	 * Streams the asset to dstPath in 1024-byte chunks; the nested finally blocks close the output
	 * and then the input even if a read or write throws.
	 */
	private static void copyAsset (Context context, String assetName, String dstPath) 
	    throws IOException 
	{
        InputStream inputStream = context.getAssets().open(assetName);
        try {
            FileOutputStream fos = new FileOutputStream(dstPath);
            try {
                byte[] buffer = new byte[1024];
                while (true){
                    int byteCount = inputStream.read(buffer);
                    if (byteCount == -1) 
                        break;
                    fos.write(buffer, 0, byteCount);
                }
                fos.flush();
            } finally {
                fos.close();
            }
        } finally {
            inputStream.close();
        }
    }
}
