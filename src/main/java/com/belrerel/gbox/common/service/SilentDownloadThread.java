/*
 * Worker thread that calls the service's silent download for one URL and file name, reading the
 * service's download directory when it runs, not when it is built.
 */
package com.belrerel.gbox.common.service;

/**
 * 静默下载线程
 */
class SilentDownloadThread extends Thread {
   private final String url;
   private final String fileName;
   
   SilentDownloadThread(DownloadService service, String url, String fileName)
   {
       super();
       this.service = service;
       this.url = url;
       this.fileName = fileName;
   }
   
   public void run() {
       service.silentDownload(this.url, this.fileName, service.downloadDir);
   }
   final DownloadService service;
}
