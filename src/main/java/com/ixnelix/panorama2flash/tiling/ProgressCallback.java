package com.ixnelix.panorama2flash.tiling;

/**
 * 处理进度通知回调接口
 *
 */
public interface ProgressCallback
{
	/**
	 * 进度回调接口
	 * percent 进度百分比
	 * message 文本内容
	 * state 状态
	 */
	public void report(int percent, String message, int state);
	
	/**
	 * 设置最大值
	 */
	public void setPercent(int total);
	/**
	 * 处理结束
	 */
	public void finish();
	/**
	 * 处理初始化
	 */
	public void reset();
}
