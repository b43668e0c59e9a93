// Stand-in for Facebook Audience Network's AdSettings: test devices matter only to the ad server.
package com.facebook.ads;

public class AdSettings {
	public static void addTestDevice(String deviceHash) {
	}
}
