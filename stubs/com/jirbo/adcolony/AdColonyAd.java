// Stand-in for AdColony's ad, which no registry serves: how one attempt to show it ended.
package com.jirbo.adcolony;

public class AdColonyAd {
	/** "shown", "notShown", "canceled", "noFill" or "skipped" once the attempt has ended. */
	String outcome = "";

	public boolean shown() {
		return outcome.equals("shown");
	}

	public boolean notShown() {
		return outcome.equals("notShown");
	}

	public boolean canceled() {
		return outcome.equals("canceled");
	}

	public boolean noFill() {
		return outcome.equals("noFill");
	}

	public boolean skipped() {
		return outcome.equals("skipped");
	}
}
