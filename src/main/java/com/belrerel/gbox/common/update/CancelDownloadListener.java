/*
 * Handles the cancel button of the progress dialog by setting the shared cancelled flag, which the
 * update DownloadThread reads after each chunk, and then closing the dialog.
 */
package com.belrerel.gbox.common.update;

import android.content.DialogInterface;

class CancelDownloadListener implements DialogInterface.OnClickListener {
	CancelDownloadListener(UpdateChecker updateChecker) {
		this.updateChecker = updateChecker;
	}

	final UpdateChecker updateChecker;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		updateChecker.cancelled = true;
		dialog.cancel();
	}
}
