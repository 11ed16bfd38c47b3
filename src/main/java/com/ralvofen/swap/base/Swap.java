package com.ralvofen.swap.base;

/**
 * This class contains various global data for the Swap library.
 */
public class Swap {

	/** The default log tag */
	public static final String LOG_TAG = "[Swap]: ";
}
