package com.zallato.camremote.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Disk cache of thumbnails. The key is the url that MainActivity.convertUrlToCacheKeyUrl builds;
 * each bitmap is one JPEG file named by the MD5 of its key.
 */
public class LocalCacheUtils {
	private static final String CACHE_DIR_NAME = "thumbnails";

	private File mCacheDir;

	public LocalCacheUtils(Context context) {
		File root = context.getExternalCacheDir();
		if (root == null) {
			root = context.getCacheDir();
		}
		mCacheDir = new File(root, CACHE_DIR_NAME);
	}

	/**
	 * Returns null when the key has no cached file.
	 */
	public Bitmap getImage(String url) {
		File file = getFile(url);
		if (!file.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getPath());
	}

	public void saveBitmap(Bitmap bitmap, String url) {
		if (bitmap == null) {
			return;
		}
		if (!mCacheDir.exists()) {
			mCacheDir.mkdirs();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(getFile(url));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void deletImage(String url) {
		getFile(url).delete();
	}

	public void cleanCache() {
		File[] files = mCacheDir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			file.delete();
		}
	}

	/**
	 * The size of the cache in MB with one decimal, e.g. "1.5"; the settings row appends " MB".
	 */
	public String calculateCache() {
		long size = 0;
		File[] files = mCacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				size += file.length();
			}
		}
		return String.format("%.1f", size / 1048576f);
	}

	private File getFile(String url) {
		String name;
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes());
			name = String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			name = String.valueOf(url.hashCode());
		}
		return new File(mCacheDir, name + ".jpg");
	}
}
