package com.ixnelix.panorama2flash.tiling;

/**
 * 更新进度接口
 *
 */
public interface ProgressReport
{
	/**
	 * Progress report callback method.
	 * 
	 * @param percent
	 *            percent progress.
	 * @param statusMsg
	 *            corresponding status message of this progress.
	 * @param state
	 *            progress state
	 */
	public void report(int percent, String statusMsg, int state);
}
