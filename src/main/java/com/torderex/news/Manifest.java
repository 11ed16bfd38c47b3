/*
 * Declares the app's custom permission name as a string constant.
 */
package com.torderex.news;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.torderex.news.permission.C2D_MESSAGE";
	}
}
