package com.obveria.shop.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Money arithmetic of the bookkeeping dialog. */
public class MathUtilsTest {

	@Test
	public void mulRoundsTheExactProductHalfUp() {
		// As doubles 1.005 * 3 and 0.1 * 3 come out a hair low or high; the decimal product does not.
		assertEquals(3.02, MathUtils.mul(1.005, 3, 2), 0);
		assertEquals(0.3, MathUtils.mul(0.1, 3, 2), 0);
		assertEquals(1.01, MathUtils.mul(1.005, 1, 2), 0);
		assertEquals(2.0, MathUtils.mul(0.125, 16, 0), 0);
	}

	@Test
	public void round2ShowsTwoDecimals() {
		assertEquals("12.50", MathUtils.round2("12.5"));
		assertEquals("7.00", MathUtils.round2("7"));
		assertEquals("2.68", MathUtils.round2("2.675"));
		assertEquals("0.30", MathUtils.round2(String.valueOf(0.1 + 0.2)));
	}
}
