/*
 * Answers the confirm button of the new-version prompt by showing the progress dialog, which also
 * starts the download.
 */
package com.belrerel.gbox.common.update;

import android.content.DialogInterface;

class StartDownloadListener implements DialogInterface.OnClickListener {
	StartDownloadListener(UpdateChecker updateChecker) {
		this.updateChecker = updateChecker;
	}

	final UpdateChecker updateChecker;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		updateChecker.showDownloadDialog();
	}
}
