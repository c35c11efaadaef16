// Stand-in for AdMob's AdSize (the ad service is not rebuilt here): the banner size the screens ask for.
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	final int width, height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
