/*
 * Reports free and total bytes for the data directory and the external storage directory, plus a
 * mount code. The code is -1 by default, 1 when the external state is mounted, and 2 when it is
 * not mounted but the directory still reports nonzero size. Sizes come from StatFs block counts
 * via getDirSize; when neither case holds, the external sizes are 0 in shared state and -1
 * otherwise.
 */
package com.evletro.mobile.target.android;

import android.os.Environment;
import android.os.StatFs;

import com.evletro.mobile.target.IStorageInfoAction;
import com.evletro.mobile.target.struct.IStorageInfo;
import com.evletro.mobile.target.struct.impl.TStorageInfo;

import java.io.File;

public class StorageInfoManager implements IStorageInfoAction
{
	private static final short SDCard_Mounted = 1;
	private static final short SDCard_Internal = 2;

	@Override
	public IStorageInfo getStorageInfo()
	{
		IStorageInfo storageInfo = new TStorageInfo();

		File memory = Environment.getDataDirectory();
		DirSize dirSize = getDirSize(memory);

		storageInfo.setMemoryAvailable(dirSize.freeSize);
		storageInfo.setMemoryTotal(dirSize.totalSize);

		storageInfo.setIsMounted(-1);

		boolean sdkarExisted = false;
		boolean reallySDCardExisted = false;

		File sdcard = Environment.getExternalStorageDirectory();
		final String state = Environment.getExternalStorageState();

		reallySDCardExisted = Environment.MEDIA_MOUNTED.equals(state);
		if (reallySDCardExisted)
		{
			storageInfo.setIsMounted(SDCard_Mounted);
		}
		else
		{
			// Only checked when the state is not mounted, so a mounted card never gets code 2.
			sdkarExisted = sdcard != null && sdcard.isDirectory() && isValidDir(sdcard);

			if (sdkarExisted)
			{
				storageInfo.setIsMounted(SDCard_Internal);
			}
		}

		// either a mounted card or a usable storage directory exists
		if (!(!sdkarExisted && !reallySDCardExisted))
		{
			storageInfo.setSdPath(sdcard.getAbsolutePath());
			
			dirSize = getDirSize(sdcard);
			storageInfo.setSDCardAvailable(dirSize.freeSize);
			storageInfo.setSDCardTotal(dirSize.totalSize);
		}
		else
		{
			if (Environment.MEDIA_SHARED.equals(state))
			{// 正处于USB数据传输模式，手机操作被限制
				storageInfo.setSDCardAvailable(0);
				storageInfo.setSDCardTotal(0);
			}
			else//MEDIA_REMOVED, MEDIA_UNMOUNTED,MEDIA_BAD_REMOVAL,MEDIA_UNMOUNTABLE
			{
				storageInfo.setSDCardAvailable(-1);
				storageInfo.setSDCardTotal(-1);
			}
		}

		return storageInfo;
	}

	/**
	 * blockSize is a long, so the product is computed in long arithmetic, and it is positive only
	 * when both block size and block count are nonzero.
	 */
	private boolean isValidDir(File sdcard)
	{
		StatFs sf = new StatFs(sdcard.getPath());
		final long blockSize = sf.getBlockSize();
		@SuppressWarnings("deprecation")
		final int blockCount = sf.getBlockCount();

		return blockSize * blockCount > 0;
	}

	private DirSize getDirSize(File file)
	{
		StatFs sf = new StatFs(file.getPath());
		// 获取单个数据块的大小(Byte)
		long blockSize = sf.getBlockSize();
		// 空闲的数据块的数量
		@SuppressWarnings("deprecation")
		int freeBlock = sf.getAvailableBlocks();
		// 获取所有数据块数
		@SuppressWarnings("deprecation")
		int totalBlock = sf.getBlockCount();

		DirSize dirSize = new DirSize();

		// The long blockSize widens the int count, e.g. 1,000 free blocks of 4,096 bytes give
		// 4,096,000 with no int overflow.
		dirSize.freeSize = freeBlock * blockSize;
		dirSize.totalSize = totalBlock * blockSize;

		return dirSize;
	}

	private class DirSize
	{
		public long freeSize;
		public long totalSize;
	}
}
