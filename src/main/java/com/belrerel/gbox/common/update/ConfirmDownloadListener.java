/*
 * Answers the retry button of the cancelled-download dialog by opening a new progress dialog,
 * which starts the download again.
 */
package com.belrerel.gbox.common.update;

import android.content.DialogInterface;

class ConfirmDownloadListener implements DialogInterface.OnClickListener {
	ConfirmDownloadListener(UpdateChecker updateChecker) {
		this.updateChecker = updateChecker;
	}

	final UpdateChecker updateChecker;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		updateChecker.showDownloadDialog();
	}
}
