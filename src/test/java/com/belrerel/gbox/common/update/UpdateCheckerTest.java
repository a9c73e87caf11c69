/*
 * Starts an update download from a path under the API base URL that the test expects to fail, then
 * checks that the latest alert dialog's message ends with the retry prompt.
 */
package com.belrerel.gbox.common.update;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.belrerel.gbox.AppTestSupport;
import com.belrerel.gbox.config.ApiUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Job 17's error path: a failed update download offers a retry.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

	@Test
	public void aFailedDownloadOffersARetry() throws Exception {
		AppTestSupport.setUp();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UpdateChecker checker = new UpdateChecker(activity, ApiUrls.CHECK_UPDATE_URL);
		// Both fields are set directly, so showDownloadDialog runs without a prior version check
		// against the update URL.
		checker.versionFilename = "gbox_update.apk";
		checker.versionPath = ApiUrls.BASE_URL + "/files/apk/missing.apk";

		checker.showDownloadDialog();
		// The check below reads the latest alert dialog, so the dialog raised by the failed
		// download has to exist by the time this returns.
		AppTestSupport.settle();

		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// Uses endsWith rather than equals, so any text placed before the retry prompt doesn't
		// break the check.
		assertTrue(message.endsWith("下载更新失败，是否重试？"));
	}
}
