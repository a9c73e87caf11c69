/*
 * Confirm-button handler for the download dialog. It keeps the game id, name and URL given at
 * construction. On click it checks the network, then the SD card, and only then asks the activity
 * to start the download service. Either failed check dismisses the dialog and shows a toast.
 */
package com.belrerel.gbox.business.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.belrerel.gbox.R;
import com.belrerel.gbox.common.image.SystemUtils;

/**
 * 下载确认对话框点击监听器
 * 负责处理下载确认对话框中确认按钮的点击事件
 * 包括网络检查、SD卡检查、开始下载等功能
 */
class DownloadConfirmListener implements DialogInterface.OnClickListener {

	// 外部类引用，用于访问MainActivity的成员变量和方法
	final MainActivity activity;
	
	// 游戏下载所需的参数
	private final String gameId;        // 游戏ID
	private final String gameName;      // 游戏名称
	private final String gameUrl;       // 游戏下载地址
	
	// 构造函数，传入MainActivity实例和游戏参数
	DownloadConfirmListener(MainActivity mainactivity, String gameId, String gameName,
			String gameUrl) {
		super();
		activity = mainactivity;
		this.gameId = gameId;
		this.gameName = gameName;
		this.gameUrl = gameUrl;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// 检查网络连接状态
		boolean isNetworkAvailable = SystemUtils.isNetworkAvailable(activity
				.getApplicationContext());
		if (!isNetworkAvailable) {

			// 网络不可用，关闭对话框并显示错误提示
			dialog.dismiss();
			Toast.makeText(activity.getApplicationContext(),
					R.string.network_failure, Toast.LENGTH_SHORT).show();
			// Returning here means the SD card is not checked and no download starts without a
			// network.
			return;
		}

		// 检查SD卡是否挂载
		boolean isSDMounted = SystemUtils.isSdcardMounted();
		if (!isSDMounted) {

			// SD卡不可用，关闭对话框并显示错误提示
			dialog.dismiss();
			Toast.makeText(activity.getApplicationContext(),
					R.string.dialog_sdcard_failture, Toast.LENGTH_SHORT).show();
		} else {

			// 所有检查通过，开始下载游戏
			activity.startDownloadService(gameId, gameName, gameUrl);
		}
	}
}
