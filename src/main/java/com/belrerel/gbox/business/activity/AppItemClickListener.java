/*
 * Handles a tap on a cell of the main page now on screen. The add cell opens the add popup; any
 * other cell is launched, downloaded or installed, depending on its type, whether it is a box
 * game, and its download state. When a type-0 game turns out to be installed, the shared
 * mainAppList and the game list table are changed to type 1, so later taps take the direct launch
 * path.
 */
package com.belrerel.gbox.business.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.belrerel.gbox.R;
import com.belrerel.gbox.common.config.Constants;
import com.belrerel.gbox.common.image.PackageUtils;
import com.belrerel.gbox.model.GameInfo;

import java.io.File;
import java.util.List;

/**
 * App网格项单击监听器
 * 负责处理用户点击应用网格项时的各种逻辑
 * 包括添加按钮、运行、下载、安装等不同状态的处理
 */
class AppItemClickListener implements AdapterView.OnItemClickListener {

	// 外部类引用，用于访问MainActivity的成员变量和方法
	final MainActivity activity;

	// 构造函数，传入MainActivity实例
	AppItemClickListener(MainActivity mainactivity) {
		super();
		activity = mainactivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

		// 根据当前页面索引获取对应的游戏列表
		int currentIndex = activity.mainScrollLayout.getCurrentScreen();
		// pos indexes the list for the screen now shown, so this list must hold the same items, in
		// the same order, as the grid that reported the tap.
		List<GameInfo> gridData = activity.getMainPage(currentIndex);
		if (gridData.size() != 0) {

			// 点击的是添加按钮
			if (gridData.get(pos).isAddButton()) {

				// 显示添加弹窗
				activity.showAddPopup();
			} else {

				// 获取点击位置的游戏信息
				GameInfo gameInfo = gridData.get(pos);
				String packageName = gameInfo.getPackageName();
				if (packageName.equals("")) {
					packageName = gridData.get(pos).getPackageName();
				} else {
					// Stored package names use '|' where a package uses '.', so com|example|game
					// becomes com.example.game before lookup and launch.
					packageName = gridData.get(pos).getPackageName()
							.replace("|", ".");
				}

				// 根据游戏类型决定执行的操作
				if (gameInfo.getType() == 1) {

					// 类型为1的游戏直接运行
					activity.launchGame(packageName, gameInfo.name);
				} else {

					// 检查游戏是否已安装
					if (activity.containsBoxGame(packageName)) {
						// Only an entry still at type 0 is promoted. The match is by id among
						// type-0 entries that are not the add cell, and the loop stops at the
						// first match.
						if (gameInfo.getType() == 0) {

							// 在主列表中找到同一游戏，将其类型设为1
							for (int i = 0; i < activity.mainAppList.size(); i++) {
								if (activity.mainAppList.get(i).getType() == 0
										&& !activity.mainAppList.get(i)
												.isAddButton()) {
									if (activity.mainAppList.get(i).getId()
											.equals(gameInfo.getId())) {

										// 将游戏类型设置为1
										gameInfo.setType(1);
										// The clicked object itself, already changed to type 1, is
										// put into mainAppList at the matching slot.
										activity.mainAppList.set(i, gameInfo);

										// 更新数据库中的游戏类型
										activity.gameListDao
												.updateInstallFlagToGame(gameInfo.getId(), 1);
										break;
									}
								}
							}
						}

						// 游戏已安装，直接运行
						activity.launchGame(packageName, gameInfo.name);
					} else {
						// Only default flag 0 entries go through the download checks; any other value
						// only shows the second downloading message.
						if (gameInfo.defaultFlag == 0) {

							// 游戏未安装，检查游戏是否在下载中
							File file = new File(Constants.localDownPath
									+ "gbox_" + gameInfo.id + ".apk");
							// A file state of 1 is checked before the download flag, so tapping
							// again while a download is running only shows the toast.
							if (activity.fileStateDao.getFileState(gameInfo.id) == 1) {

								// 游戏正在下载中，提示用户
								Toast.makeText(activity,
										R.string.downloading, Toast.LENGTH_SHORT).show();
							} else if (gameInfo.getDownloadFlag() == 0) {

								// 弹出下载对话框
								activity.buildConfirmDialog(gameInfo.id,
										gameInfo.name, gameInfo.sourcePath);
								// Download flag 0 always offers the download dialog without looking
								// for a local file.
								activity.dialog.show();
							} else {
								// With a non-zero download flag, an APK already at localDownPath +
								// "gbox_" + id + ".apk" is installed directly; without that file,
								// the download dialog is offered again.
								if (file.exists()) {

									// 安装游戏
									PackageUtils.installApk(file);
								} else {

									// 弹出下载对话框
									activity.buildConfirmDialog(gameInfo.id,
											gameInfo.name, gameInfo.sourcePath);
									activity.dialog.show();
								}
							}
						} else {

							// 提示下载中
							Toast.makeText(activity,
									R.string.downloading2, Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}
	}
}
