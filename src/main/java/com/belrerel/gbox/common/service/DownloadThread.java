/*
 * Worker thread that runs the service's download for one URL and file name away from the calling
 * thread.
 */
package com.belrerel.gbox.common.service;

/**
 * 下载网络文件的线程
 */
class DownloadThread extends Thread {
   private final String url;
   private final String fileName;
   
   DownloadThread(DownloadService service, String url, String fileName)
   {
       super();
       this.service = service;
       this.url = url;
       this.fileName = fileName;
   }
  
    public void run() {
        service.download(this.url, this.fileName);
    }
    final DownloadService service;
}
