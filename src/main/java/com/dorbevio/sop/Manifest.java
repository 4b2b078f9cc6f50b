/*
 * Holds this app's custom C2D_MESSAGE permission name as a constant.
 */
package com.dorbevio.sop;

public final class Manifest 
{
	public static final class permission 
	{
	    public static final String C2D_MESSAGE = "com.dorbevio.sop.permission.C2D_MESSAGE";
	}
}
