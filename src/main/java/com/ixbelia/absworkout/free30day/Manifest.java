/*
 * Holds the app's C2D_MESSAGE permission name as a constant.
 */
package com.ixbelia.absworkout.free30day;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.ixbelia.absworkout.free30day.permission.C2D_MESSAGE";
	}
}
