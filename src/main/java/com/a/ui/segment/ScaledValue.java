package com.a.ui.segment;

import java.io.Serializable;

/**
 * The ScaledValue implements a SizeModel holding a single value, which
 * it returns for every index and uses as factor for scaling.
 */
public class ScaledValue implements SizeModel, Serializable {



	private int value;


	/**
	 * Creates a ScaledValue instance.
	 */
	public ScaledValue(int value) {
		this.value = value;
	}


	/**
	 * Retrieves the value handled by this model; the index is ignored.
	 */
	public int sizeAt(int x) {
		return value;
	}


	/**
	 * Assigns a value to this model; the index is ignored.
	 */
	public void setSizeAt(int x, int value) {
		this.value = value;
	}


	/**
	 * Returns the given value multiplied by this model's value.
	 */
	public int totalSize(int d) {
		return d * value;
	}


}
