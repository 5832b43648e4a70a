package com.obveria.shop.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathUtils {

	/** The exact decimal product of v1 and v2, rounded half up to scale digits. */
	public static double mul(double v1, double v2, int scale) {
		return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2)))
				.setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}

	/** The number as text with two decimals: "12.5" gives "12.50". */
	public static String round2(String value) {
		return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}
