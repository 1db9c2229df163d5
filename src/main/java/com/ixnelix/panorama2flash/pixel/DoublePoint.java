package com.ixnelix.panorama2flash.pixel;

/**
 * 双精度浮点数坐标.
 * 
 */
public final class DoublePoint implements Cloneable {
	
	/**
     * The X coordinate of this <code>DoublePoint</code>.
     */
    private double x;

    /**
     * The Y coordinate of this <code>DoublePoint</code>.
     */
    private double y;

	public DoublePoint() {
	}
	
	public DoublePoint(DoublePoint point) {
		this.x = point.getLongitude();
		this.y = point.getLatitude();
	}

	public DoublePoint(double longitude, double latitude) {
		this.x = longitude;
		this.y = latitude;
	}

	public String toString() {
		return strings[0] + x + strings[1] + y + strings[2];
	}
	
	public Object clone() {
		Object point = null;
		try {
			point = super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return point;
	}

	/**
	 * 返回经度.
	 * 
	 * @return x
	 */
	public double getLongitude() {
		return x;
	}

	/**
	 * 返回纬度.
	 * 
	 * @return y
	 */
	public double getLatitude() {
		return y;
	}

	/**
	 * 返回经度的整数部分.
	 * 
	 * @return x
	 */
	public int getIntLongitude() {
		return (int) x;
	}

	/**
	 * 返回纬度的整数部分.
	 * 
	 * @return y
	 */
	public int getIntLatitude() {
		return (int) y;
	}

	/**
	 * Sets longitude.
	 * 
	 * @param x
	 *            the new longitude.
	 */
	public void setLongitude(double x) {
		this.x = x;
	}

	/**
	 * Sets latitude.
	 * 
	 * @param y
	 *            the new latitude.
	 */
	public void setLatitude(double y) {
		this.y = y;
	}

	/**
	 * Swaps the x and y coordinates.
	 * 
	 * @return this point
	 */
	public DoublePoint swap() {
		double t = x;
		x = y;
		y = t;
		return this;
	}

    /**
     * Determines whether or not two points are equal. Two instances of
     * <code>DoublePoint</code> are equal if the values of their 
     * <code>x</code> and <code>y</code> member fields, representing
     * their position in the coordinate space, are the same.
     * @param obj an object to be compared with this
     * <code>DoublePoint</code>
     * @return <code>true</code> if the object to be compared is
     * an instance of <code>DoublePoint</code> and has
     * the same values; <code>false</code> otherwise.
     */
    public boolean equals(Object obj) {
	if(obj instanceof DoublePoint){
	    DoublePoint pt = (DoublePoint)obj;
	    return (Double.doubleToLongBits(x) == Double.doubleToLongBits(pt.getLongitude()))
	        && (Double.doubleToLongBits(y) == Double.doubleToLongBits(pt.getLatitude()));
	}
	return super.equals(obj);
    }
	
	private static String[] strings;
	static {
		String[] decoded = new String[3];
		decoded[0] = decode("");
		decoded[1] = decode("");
		decoded[2] = decode("");
		strings = decoded;
	}

	// reverses the XOR masking applied to the string constants
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 103;
				break;
			case 1:
				key = 4;
				break;
			case 2:
				key = 57;
				break;
			case 3:
				key = 121;
				break;
			default:
				key = 20;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
