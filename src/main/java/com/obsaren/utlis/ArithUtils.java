/*
 * Adds or multiplies two doubles through decimal arithmetic on their shortest string forms, so
 * add(0.1, 0.2) gives 0.3 instead of 0.30000000000000004. Both are instance methods.
 */
package com.obsaren.utlis;

import java.math.BigDecimal;

/**
 * @todo:精确的加法和乘法
 */
public class ArithUtils {

	public double add(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.add(b2).doubleValue();
	}

	public double mul(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.multiply(b2).doubleValue();
	}
}
