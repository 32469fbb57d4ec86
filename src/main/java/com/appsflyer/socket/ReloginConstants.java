/*
 * Holds one string constant, decoded once when the class loads.
 */
package com.appsflyer.socket;

import strings.StringDecoder;

public class ReloginConstants {
	public static final String reloginDelayMessage = StringDecoder.decode(new byte[]{}, "");

}
