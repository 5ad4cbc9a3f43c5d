/*
 * Downloads an APK in the background and opens the system installer when it is done.
 * onStartCommand builds the target path from the version name and checks that it sits directly
 * inside Constant.BASE_DIR. It then either installs an existing file or has FileDownloader write
 * into a .part file. Progress callbacks rebuild a notification and broadcast the percentage. On
 * completion they rename the part file, launch the installer and stop the service.
 * downloadCompleted is the shared state: 0 idle or failed, 1 downloading, 2 finished.
 */
package com.fenvanex.version.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.Constant;
import com.fenvanex.rongxin.network.FileDownloader;
import com.fenvanex.rongxin.network.UpgradeManger;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

@SuppressWarnings("deprecation")
public class DownloadService extends Service implements FileDownloader.FileDownloadCallBack
{
    Notification mNotification;
    private NotificationManager mNotificationManager;
    private static final int NOTIFY_ID = 0;
    
    FileDownloader downloader;
    File file;
    // 下载先写入 .part 文件，下载完成后才改名为安装包，所以已存在的安装包总是完整的
    File part;
    private int downloadCompleted = 0;
    String versionName;
    
    DecimalFormat format = new DecimalFormat("0.00");
    
    @Override
    public void onCreate()
    {
        super.onCreate();
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // A null intent, as on a sticky restart, or a download already running returns 0 and
        // leaves the current state untouched.
        if (intent != null && downloadCompleted != 1)
        {// 如果正在下载，在需要再次开启服务下载时
            String url = intent.getStringExtra("url");
            versionName = intent.getStringExtra("versionName");
            File target = new File(Constant.BASE_DIR + "/戎店" + versionName + ".apk");
            // A name that would put the file outside the base directory, such as a versionName
            // containing a path separator, stops here before any download.
            if (!isInBaseDir(target))
            {
                return 0;
            }
            file = target;
            part = new File(target.getPath() + ".part");
            // An existing target is installed without downloading.
            if (file.exists())
            {
                gotoInstallApk();
            }
            else
            {
                try
                {
                    // A failure to create the file is only logged, and the download still starts
                    // on the part file.
                    part.createNewFile();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                downloader = FileDownloader.getInstance();
                downloader.setOnDownloadCallBack(this);
                downloader.download(url, part);
            }
            return Service.START_STICKY;
        }
        else
        {
            return 0;
        }
    }
    
    @Override
    public void progress(String key, long fileSize, long downloadSize)
    {
        // Any progress report marks the download as running, so onStartCommand ignores further
        // starts until a failure resets the state.
        downloadCompleted = 1;
        Notification mNotification = new Notification();
        mNotification.icon = R.drawable.actionbar_icon;
        mNotification.contentView = new RemoteViews(getPackageName(), R.layout.download_notification_layout);
        // For 512 of 2048 bytes the text is "25.00%" and the integer rate below is 25.
        String progress = format.format((double) downloadSize / fileSize * 100) + "%";
        mNotification.contentView.setTextViewText(R.id.tv_progress, "rshop.apk 正在下载..." + progress);
        
        Intent intent = new Intent(UpgradeManger.ACTION_DOWNLOADDING);
        intent.putExtra("progress", progress);
        sendBroadcast(intent);
        
        int rate = (int) (downloadSize * 100 / fileSize);
        mNotification.contentView.setProgressBar(R.id.progressbar, 100, rate, false);
        mNotification.contentIntent = PendingIntent.getBroadcast(DownloadService.this, 0, new Intent("a.a"), 0);
        mNotificationManager.notify(NOTIFY_ID, mNotification);
        // Completion is detected only when the reported size equals the total. The part file is
        // renamed to the final name before the installer is pointed at it.
        if (downloadSize == fileSize) // 下载完成
        {
            sendBroadcast(new Intent(UpgradeManger.ACTION_DOWNLOAD_COMPLETED));
            downloadCompleted = 2;
            part.renameTo(file);
            gotoInstallApk();
            stopService(new Intent(DownloadService.this, DownloadService.class));
        }
    }
    
    private static boolean isInBaseDir(File target)
    {
        try
        {
            // Both paths are canonicalised, so relative segments resolve before the comparison.
            // The target's parent must equal the base directory exactly, and a subfolder does not
            // count. An IOException is treated as outside.
            File base = new File(Constant.BASE_DIR + "/").getCanonicalFile();
            File parent = target.getCanonicalFile().getParentFile();
            return parent != null && parent.equals(base);
        }
        catch (IOException e)
        {
            return false;
        }
    }
    
    private void gotoInstallApk()
    {
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // NEW_TASK is required because the activity is started from a service context rather than
        // an activity. The read grant lets the installer open the file URI.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(install);
    }
    
    @Override
    public void statusChange(String key, int status)
    {
        // 下载失败后可再次开启服务重新下载
        if (status == FileDownloader.STATUS_FAILED)
        {
            downloadCompleted = 0;
        }
    }
    
    @Override
    public void onDestroy()
    {
        // no downloader exists when the apk was already present
        if (downloader != null)
        {
            downloader.destroy();
        }
        // Clears the progress notification whether or not a download ran.
        mNotificationManager.cancel(NOTIFY_ID);
        super.onDestroy();
    }
    
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
    
}
