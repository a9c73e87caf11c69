/*
 * Routes UpdateChecker's messages on the handler's thread: 1 shows the version prompt, 2 moves the
 * progress bar, 3 reports failure with msg.obj as the text, 4 reports success and 5 offers a
 * re-download after a cancel. Any other code is ignored.
 */
package com.belrerel.gbox.common.update;

import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler {
	UpdateHandler(UpdateChecker updateChecker) {
		this.updateChecker = updateChecker;
	}

	final UpdateChecker updateChecker;

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			updateChecker.showMessage(updateChecker.hasUpdate,
					updateChecker.versionName, updateChecker.versionDetail);
			break;
		case 2:
			updateChecker.updateProgress(updateChecker.downloadProgress);
			break;
		case 3:
			updateChecker.onDownloadFinished(false, msg.obj.toString());
			break;
		case 4:
			updateChecker.onDownloadFinished(true, "");
			break;
		case 5:
			updateChecker.showCancelDialog();
			break;
		}
	}
}
