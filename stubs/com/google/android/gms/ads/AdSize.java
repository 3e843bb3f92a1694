// Stand-in for AdMob (com.google.android.gms.ads), an ad service that is not rebuilt here: the
// size of a banner in dp.
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	final int widthDp;
	final int heightDp;

	public AdSize(int widthDp, int heightDp) {
		this.widthDp = widthDp;
		this.heightDp = heightDp;
	}
}
