/*
 * Reports the free bytes on external storage by querying StatFs on its path; a failure, or a null
 * or empty path, gives 0.
 */
package com.renvodor.multispace.util;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.ludashi.framework.utils.log.LogUtil;

import java.io.File;

/**
 * <li>功能说明: SD卡处理</li>
 */
public final class SDCardUtils {

	/**
	 * 获取给定路径的可用空间
	 */
	private static long getAvailableBytes(String sdPath) {
		long bytes = 0;
		if ( !TextUtils.isEmpty(sdPath)) {
			try {
			StatFs stat = new StatFs(sdPath);
			// Free bytes are block size times available blocks, for example 4096 × 1000000 =
			// 4096000000; the long values keep large volumes from overflowing an int.
			bytes =  stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
			} catch (Throwable e) {
			}
		}
		return bytes;
	}

	public static long getSdCardAvailableBytes() {
		long sdCardBytes = 0;
		try {
			File externalStorage = Environment.getExternalStorageDirectory();
			sdCardBytes = getAvailableBytes(externalStorage.getPath());
		} catch (Exception e) {
			LogUtil.debug("SDCardUtils", new Object[]{e.getMessage()});
		}
		return sdCardBytes;
	}

}
