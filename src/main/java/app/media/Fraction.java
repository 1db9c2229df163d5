/*
 * Holds a numerator and denominator pair and renders it either as "n/d" or, through getReciprocal
 * and format, as a fixed prefix followed by the rounded reciprocal.
 */
package app.media;

import java.io.Serializable;

public class Fraction implements Serializable {

	private static String prefix = decode("");
	
	int numerator;
	int denominator;
	
	public Fraction(int numerator, int denominator) {
		this.numerator = numerator;
		this.denominator = denominator;
	}
	
	public Fraction(float f) {
		// Scales to thousandths and truncates: 0.0125f gives 12/1000.
		this.denominator = 1000;
		this.numerator = (int)(f * new Integer(this.denominator).floatValue());
	}
	
	@Override
	public String toString() {
		return ""+numerator+"/"+denominator;
	}

	public float toFloat() {
		return new Float(numerator) / new Float(denominator);
	}
	
	public int toInt() {
		// Integer division, so 3/2 gives 1; a zero denominator throws ArithmeticException.
		return numerator / denominator;
	}
	
	public String getReciprocal() {
		String ret = "";
		// Numerators of zero or less give an empty string; 1/250 gives the prefix followed by 250.
		if (numerator>0) {
			ret = prefix + Math.round(1.0 * denominator / numerator);
		}
		return ret;
	}	
	
	public int getDenominator() {
		return denominator;
	}
	
	public int getNumerator() {
		return numerator;
	}

	public void clear() {
	}

	public static String format(Object o) {
		if (o instanceof Fraction) {
			return ((Fraction)o).getReciprocal();
		}
		// A null argument throws NullPointerException here.
		return o.toString();
	}

	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 74;
					break;
				case 1:
					key = 36;
					break;
				case 2:
					key = 60;
					break;
				case 3:
					key = 11;
					break;
				default:
					key = 91;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
}
