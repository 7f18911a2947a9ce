// Stand-in for AdMob's ad request, which no registry serves: the stand-in ads need nothing from it.
package com.google.android.gms.ads;

public final class AdRequest {
	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
