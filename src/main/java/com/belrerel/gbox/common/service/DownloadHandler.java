/*
 * Turns chunk-progress messages from the download into notification updates, a stored state change
 * and a completion broadcast. Only messages with what 1 are handled: obj is the file key, arg1 the
 * chunk size, arg2 the service start id.
 */
package com.belrerel.gbox.common.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.belrerel.gbox.common.config.Constants;

/**
 * 下载线程通信
 */
class DownloadHandler extends Handler
{  final DownloadService service;   
   
   DownloadHandler(DownloadService service)
   {
       this.service = service;
   }
   
   public void handleMessage(Message msg)
   {
       if (msg.what == 1)
       {
           String key = (String) msg.obj;
           int size = msg.arg1;
           // The key must already be in both maps, because their Integer values are unboxed here.
           int downloaded = service.downloadedSizes.get(key) + size;
           int total = service.totalSizes.get(key);
           int startId = msg.arg2;
           service.downloadedSizes.put(key, downloaded);
           
           // Completion needs an exact match, e.g. total 1000 finishes only when the sum reaches
           // 1000.
           if(downloaded == total)
           {
               service.updateNotification(service.apkId, service.apkName,  100L,  1);
               service.downloadDao.deleteFileState(service.apkId);
               Intent intent = new Intent();
               intent.setAction("downloadcomplete");//发广播
               intent.putExtra("apkid", service.apkId);
               service.sendBroadcast(intent, Constants.downloadPermission);
               // stopSelf(startId) stops the service only if startId is its most recent start
               // request.
               service.stopSelf(startId);
           }else{
               // statusUpdated makes the state write of 1 happen once per download, not on every
               // chunk.
               if(!service.statusUpdated)
               {
                   service.downloadDao.updateFileState(service.apkId, 1);
                   service.statusUpdated = true;
               }
               // Whole percent, e.g. 350 downloaded of total 1000 gives 35; the notification is refreshed
               // only when this value changes.
               long percent = 100L *  downloaded / total;
               if(percent != service.lastProgress)
               {
                   service.updateNotification(service.apkId, service.apkName, percent, 0);
                   service.lastProgress = percent;
               }
           }
       }
   }
}
