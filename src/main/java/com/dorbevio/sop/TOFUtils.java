/*
 * Login and store kinds; the game receives them by ordinal, so Facebook is 0.
 */
package com.dorbevio.sop;

public class TOFUtils
{
	public enum kLoginType { kLoginType_Facebook }

	public enum kIapType { kIapType_Google }
}
