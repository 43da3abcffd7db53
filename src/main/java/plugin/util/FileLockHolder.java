/*
 * Guards a shared file with an exclusive lock. The constructor makes sure the lock file exists.
 * acquire opens the file read-write and blocks in FileChannel.lock until the lock is granted, and
 * release frees the lock and closes the channel and file in that order. acquire must come before
 * release on the same holder, since the open handles live in its fields.
 */
package plugin.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public class FileLockHolder {

	public FileChannel channel = null;
	public FileLock lock = null;
	public RandomAccessFile randomAccessFile = null;
	public File file = null;
	/**
	 * Turns false only when the file still cannot be created after two tries; acquire and release
	 * then return true without locking, so callers go ahead unguarded.
	 */
	public boolean valid = true;

	/**
	 * 初始化，创建锁文件
	 */
	public FileLockHolder(Context context, String fileName) {
		try {
			file = new File(fileName);
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (Exception e) {
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (Exception ee) {
					if (!file.exists()) {
						valid = false;
					}
				}
			}
		}
	}

	/**
	 * 加锁
	 */
	public boolean acquire() {

		if (!valid) {
			return true;
		}

		try {
			if (file != null) {

				randomAccessFile = new RandomAccessFile(file, "rw");
				channel = randomAccessFile.getChannel();
				lock = channel.lock();

			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * 解锁
	 */
	public boolean release() {

		if (!valid) {
			return true;
		}
		// Each step runs even if an earlier one failed, and any failure makes the result false.
		boolean isok = true;
		try {
			if (lock != null) {
				lock.release(); // 处理lock为null的情况。
				lock = null;
			}

		} catch (IOException e) {
			isok = false;
		}
		try {
			if (channel != null) {
				channel.close();// 释放
				channel = null;
			}
		} catch (IOException e) {
			isok = false;
		}
		try {
			if (randomAccessFile != null) {
				randomAccessFile.close();// 释放
				randomAccessFile = null;
			}
		} catch (IOException e) {
			isok = false;
		}
		return isok;
	}
}
