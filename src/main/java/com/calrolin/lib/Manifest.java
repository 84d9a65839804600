/*
 * Holds a custom permission name as a compile-time string constant.
 */
package com.calrolin.lib;

public final class Manifest {
	public static final class permission {
		public static final String INBILLING = "com.tmoney.vending.INBILLING";
	}

}
