/*
 * Abstract contract for a tiling job, with a factory and the shared static flag that the tiling
 * classes check before taking their normal path.
 */
package com.ixnelix.panorama2flash.tiling;

import com.ixnelix.panorama2flash.pixel.ProgressReporter;

import java.io.File;
import java.io.IOException;

public abstract class TilingTask
{
	public static final int LEVEL_LOW = 1;
	public static final int LEVEL_MEDIUM = 2;
	public static final int LEVEL_HIGH = 3;

	/**
	 * Shared by all instances; the tiling methods copy it on entry and act normally only while it
	 * is zero.
	 */
	public static int stopFlag;
	/**
	 * 创建切片工厂 参数 level可传递 {@link #LEVEL_LOW}，{@link #LEVEL_MEDIUM}，{@link #LEVEL_HIGH}
	 * 其他值返回 null
	 */
	public static TilingTask create(int level)
	{
		TilingTask task = null;
		switch (level)
		{
			case LEVEL_LOW:
			case LEVEL_MEDIUM:
			case LEVEL_HIGH:
				// All three levels yield an identical DefaultConverter, because the level is not
				// passed on.
				task = new DefaultConverter();
				break;
		}

		return task;
	}

	/**
	 * 设置进度回调
	 */
	public abstract void setReporter(ProgressCallback listener);

	public abstract void setProgressReporter(ProgressReporter reporter);

	/**
	 * 输出到指定路径
	 */
	public abstract void writeTo(File dir);

	public abstract void loadSource(String filePath);

	/**
	 * 执行切片操作
	 */
	public abstract boolean execute() throws OutOfMemoryError, IOException,
			Exception;

	/**
	 * 暂停
	 */
	public abstract void pause();

	/**
	 * 终止
	 */
	public abstract void cancel();
}
