// Stand-in for Opaljivac's listener, which no registry serves.
package com.opaljivac.helper;

public interface OpaljivacListener {
	void onSuccessfullyLoad();

	void onError(String error);

	void onAppExitFinished();
}
