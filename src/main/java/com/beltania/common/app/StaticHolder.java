/*
 * Holds the SDK's Context in static fields and uses it to download an APK through DownloadManager
 * and then open the installer for it. setContext must come first: it stores the context and
 * registers a receiver for download-complete broadcasts, and downloadAPK enqueues a file and
 * records its id and file name for that receiver to match. onDestroy unregisters the receiver and
 * drops the context, after which getContext throws until setContext is called again.
 */
package com.beltania.common.app;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.beltania.common.util.Console;

import java.io.File;
import java.util.Objects;
import java.util.UUID;

public class StaticHolder {
  private static Context s_context;
  private static String s_lastdownloadfilename;
  private static long s_lastdownloadid;
  private static BroadcastReceiver s_onDownloadComplete;
  private static ServiceConnection s_serviceConnection;

  private StaticHolder(){}

  public static Context getContext() {
    // The receiver, downloadAPK and onDestroy all reach the context through here, so they fail
    // with this NullPointerException before setContext or after onDestroy.
    Objects.requireNonNull(s_context, "SDK Never Initialized!");
    return s_context;
  }

  private static void startService() {
  }

  public static void setContext(Context s_context) {
    // A null argument keeps any earlier context; if none was ever set, the getContext call at the
    // end throws.
    if (s_context != null) {
      StaticHolder.s_context = s_context;
      startService();
    } else {
      Console.e("Please supply s_context to SDK");
    }
    // The receiver reads the static download fields when the broadcast arrives, so it acts on
    // whatever downloadAPK enqueued last.
    s_onDownloadComplete = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        long downloadId = intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID);

        // Only the most recently enqueued download opens the installer; completions of earlier
        // ids, or any before downloadAPK ran and set a file name, are ignored.
        if (downloadId == s_lastdownloadid && s_lastdownloadfilename != null) {
          String filePath = Uri.fromFile(new File(getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), s_lastdownloadfilename)).toString();
          Console.d(filePath);
          Intent install = new Intent(Intent.ACTION_VIEW);
          install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
          // From Android N on, a content URI from DownloadManager is used because handing file
          // URIs to another app is blocked there; older versions build a file URI in the public
          // Downloads folder where downloadAPK saved the file.
          Uri apk = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
            ? ((DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE)).getUriForDownloadedFile(downloadId)
            : Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), s_lastdownloadfilename));
          // getUriForDownloadedFile returns null when the download did not succeed, and then
          // nothing is launched.
          if (apk != null) {
            install.setDataAndType(apk, "application/vnd.android.package-archive");
            getContext().startActivity(install);
          }
        }
      }
    };

    // Registers BroadcastReceiver to track download completion.
    getContext().registerReceiver(s_onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
  }

  public static void downloadAPK(String url) {
    String apkUrl = url;

      Uri uri = Uri.parse(apkUrl);

      DownloadManager.Request request = new DownloadManager.Request(uri);
      DownloadManager dm = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
      request
        .setDescription("Downloading update");

      // A fresh random name per download keeps files from overwriting each other and tells the
      // receiver which file to open.
      s_lastdownloadfilename= UUID.randomUUID().toString()+".apk";

      // The id returned by enqueue is what the receiver compares against EXTRA_DOWNLOAD_ID.
      s_lastdownloadid = dm.enqueue(request
        .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI)
        .setAllowedOverRoaming(false)
        .setTitle("File Downloading...")
        .setDescription("APK File Download")
        .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,s_lastdownloadfilename));
  }

  public static void onDestroy() {
    // Unregistering goes first, through getContext, so calling onDestroy without a context throws
    // before anything else runs.
    getContext().unregisterReceiver(s_onDownloadComplete);
    if (s_serviceConnection != null && s_context != null) {
      s_context.unbindService(s_serviceConnection);
      s_serviceConnection = null;
    }
    s_context = null;
    System.gc();
  }
}
