/*
 * Adapts a child task's 0-100 progress into a slice of a parent ProgressCallback by adding an
 * offset and applying a scale.
 */
package com.ixnelix.panorama2flash.tiling;

class ScaledProgressListener implements ProgressReport
{
	private ProgressCallback listener;
	private int offset;
	private float scale;
	final DefaultConverter owner;
	
	public ScaledProgressListener(DefaultConverter outer, ProgressCallback parentListener, int baseValue, float scaleValue)
	{
		owner = outer;

		this.listener = parentListener;
		this.offset = baseValue;
		this.scale = scaleValue;
	}
	
	public void report(int percent, String message, int state)
	{
		int _design_ = TilingTask.stopFlag;

		if(_design_ == 0)
		{
			if(this.listener == null)
				return;
		}
		// For example, offset 50 and scale 0.5 turn a report of 40 into 50 + 20 = 70.
		this.listener.report(this.offset + (int)(percent * this.scale),
				message,
				state);
	}
}
