/*
 * Runs the first screen of the app and decides whether frame images must be fetched before moving
 * on. It works out the storage folders and publishes them through DeviceUtils statics. If both
 * frame folders already hold more than ten files, or the network or storage check fails,
 * SplashTask waits behind a dialog and then opens BeginActivity. Otherwise onCreate queues twenty
 * small and twenty large download tasks. Each finished large task advances the shared
 * downloadedCount and its on-screen counter, and the twentieth opens BeginActivity.
 */
package com.am.photostyle;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.server.ServerUrls;
import com.am.dialog.ProgressDialog;
import com.am.utils.DeviceUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.pririvia.weddingphotoframes.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

// SflashActivity: startup splash. Checks the sdcard for previously
// downloaded frames, otherwise starts background tasks to download 20 large
// and 20 small frames, shows a progress counter, then opens BeginActivity.
public class SflashActivity extends BaseActivity {

    /**
     * Raw pixel size of the default display, read once in onCreate through the older Display
     * getters.
     */
    int screenWidth, screenHeight;
    Context context;

    AdView adView;
    LinearLayout adContainer;
    TextView countdownText;
    RelativeLayout downloadLayout;
    ProgressDialog progressDialog;

    // large frames download into one dir, small ones into another
    String largeFrameDir = "";
    String smallFrameDir = "";
    String largeUrlPrefix = "";
    String smallUrlPrefix = "";
    /**
     * Incremented on the UI thread by LargeFrameDownloadTask.onPostExecute only, so it counts
     * finished large downloads, failed ones included.
     */
    int downloadedCount = 0;
    /**
     * Written from background threads by each large task, so it holds whichever index a task set
     * most recently.
     */
    String currentIndex;
    /**
     * Text for SplashTask's dialog; it must be set before SplashTask is executed, because
     * onPreExecute reads it.
     */
    String loadingMessage = "";
    String currentFileName = "";
    /**
     * Starts as the external storage root; a download task sets it to the saved file path when the
     * byte count matches, or to null on an I/O error.
     */
    String lastFilePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    String rootFolder;

    /**
     * Limits the download error toast to the first failed large frame.
     */
    Boolean errorShown = false;
    Boolean exitPressed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        setContentView(R.layout.activity_sflash);

        largeUrlPrefix = ServerUrls.largeFramesUrl;
        smallUrlPrefix = ServerUrls.smallFramesUrl;

        adContainer = (LinearLayout) findViewById(R.id.adViewArea);
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(getString(R.string.ADMOBID));
        adContainer.addView(adView);

        String deviceId = "INSERT_YOUR_HASHED_DEVICE_ID_HERE";
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(deviceId)
                .build();
        adView.loadAd(adRequest);

        context = SflashActivity.this;

        // Shows how many large frames have finished, starting from "0".
        countdownText = (TextView) findViewById(R.id.begin_textview_countDow);
        countdownText.setText("0");

        downloadLayout = ((RelativeLayout) findViewById(R.id.begin_ll_dowloading));
        // The progress area is hidden up front when there is no network; the branches below set it
        // again.
        if (!DeviceUtils.isNetworkAvailable(context))
            downloadLayout.setVisibility(View.GONE);

        // build the frame folder paths under the sdcard root folder
        DeviceUtils.rootFolder = new StringBuilder().append(Environment.getExternalStorageDirectory().toString()).append("/").append(getString(R.string.FolderSDcardRoot)).append("/").toString();
        DeviceUtils.sdLargeFolder = new StringBuilder().append(DeviceUtils.rootFolder).append(getString(R.string.FolderFrameSDLarge)).append("/").toString();
        DeviceUtils.sdSmallFolder = new StringBuilder().append(DeviceUtils.rootFolder).append(getString(R.string.FolderFrameSDSmall)).append("/").toString();
        DeviceUtils.hdLargeFolder = new StringBuilder().append(DeviceUtils.rootFolder).append(getString(R.string.FolderFrameHDLarge)).append("/").toString();
        DeviceUtils.hdDemoFolder = new StringBuilder().append(DeviceUtils.rootFolder).append(getString(R.string.FolderFrameHDDemo)).append("/").toString();
        DeviceUtils.saveFolder = new StringBuilder().append(DeviceUtils.rootFolder).append(getString(R.string.FolderSaveFrame)).append("/").toString();

        // Exceptions here are swallowed, and a false result from mkdirs is not checked; if a
        // folder is still missing, listFiles below returns null and the download branch is taken.
        try {
            rootFolder = DeviceUtils.rootFolder;
            largeFrameDir = DeviceUtils.sdLargeFolder;
            smallFrameDir = DeviceUtils.sdSmallFolder;

            // make sure the frame dirs exist; create them if they are missing
            File dir = new File(largeFrameDir);
            if (!dir.exists()) dir.mkdirs();
            File smallDir = new File(smallFrameDir);
            if (!smallDir.exists()) smallDir.mkdirs();
        } catch (Exception e) {
        }

        // if we already have >10 files in both dirs skip the download entirely
        File[] smallFiles = new File(smallFrameDir).listFiles();
        File[] largeFiles = new File(largeFrameDir).listFiles();
        try {
            // Both folders must hold more than 10 files to skip downloading. With exactly 10 in
            // either folder, all 20 of each size are downloaded again. A folder that can't be
            // listed holds none.
            if (smallFiles != null && largeFiles != null && smallFiles.length > 10 && largeFiles.length > 10) {
                loadingMessage = "Loading frames...";
                new SplashTask().execute();
            } else {
                // need to download. Check network + storage first.
                if (DeviceUtils.isNetworkAvailable(context) == true) {
                    if (DeviceUtils.hasEnoughStorage() == true) {
                        downloadLayout.setVisibility(View.VISIBLE);
                        // Enqueues small 1, large 1, small 2, large 2 and so on up to 20. With
                        // execute running tasks one at a time on API 11 and later, large 20 is the
                        // last task, so the counter reaching 20 means all forty have run.
                        for (int i = 1; i < 21; i++) {
                            new SmallFrameDownloadTask().execute(smallUrlPrefix, String.valueOf(i), smallFrameDir);
                            new LargeFrameDownloadTask().execute(largeUrlPrefix, String.valueOf(i), largeFrameDir);
                        }
                    } else {
                        // not enough space - just go without the frames
                        downloadLayout.setVisibility(View.GONE);
                        showLongToast("Storage of sdcard is very low, you can't download frame, you can use frames HD Online");
                        loadingMessage = "Please wait...";
                        new SplashTask().execute();
                    }
                } else {
                    // no network - continue without downloading
                    downloadLayout.setVisibility(View.GONE);
                    showLongToast("Can't download frames, please check your internet");
                    loadingMessage = "Please wait...";
                    new SplashTask().execute();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * exitPressed is never reset, so after the first warning any later back press finishes the
     * activity.
     */
    public void onBackPressed() {
        // press once - warn. Press twice - quit.
        if (!exitPressed) {
            showShortToast("Press again to exit");
            exitPressed = true;
        } else {
            finish();
        }
    }

    // SplashTask: single delay task, then navigates to BeginActivity.
    // Used when frames are already on the sdcard or when they can't be downloaded.
    class SplashTask extends AsyncTask<Void, Void, Void> {

        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is stored in the activity field and cannot be cancelled, so the user
            // waits out the full delay.
            progressDialog = new ProgressDialog(context, loadingMessage);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected Void doInBackground(Void... params) {
            try {
                // A fixed ten-second pause that does no work, after which onPostExecute moves on.
                Thread.sleep(10000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            Intent nextIntent = new Intent(SflashActivity.this, BeginActivity.class);
            // not when back has already closed the splash
            if (!isFinishing())
                startActivity(nextIntent);
            // finish runs in both cases, so back from BeginActivity never returns to the splash.
            SflashActivity.this.finish();
        }
    }

    // downloads one large frame (e.g. f1.png, f2.png ...) and saves to largeFrameDir
    private class LargeFrameDownloadTask extends AsyncTask<String, Void, Void> {

        String downloadUrl = "";
        String targetDir = "";
        Boolean success = false;
        String fileName = "";

        @Override
        protected Void doInBackground(String... strings) {
            // strings: [0]=urlPrefix, [1]=index, [2]=targetDir
            fileName = "f" + strings[1];
            // currentFileName is an activity field shared by all tasks, unlike fileName, which
            // belongs to this task.
            currentFileName = "f" + strings[1];
            currentIndex = "" + strings[1];
            downloadUrl = strings[0];
            targetDir = strings[2];
            downloadUrl = new StringBuilder().append(downloadUrl).append(fileName).append(".png").toString();

            HttpURLConnection connection = null;
            try {
                URL url = new URL(downloadUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                // GET with no request body.
                connection.setDoOutput(false);
                connection.connect();
                // an error status throws here, before any file is made
                InputStream in = connection.getInputStream();

                // Replaces any existing file of the same name, since FileOutputStream truncates
                // it.
                File outputFile = new File(targetDir, fileName);
                if (outputFile.createNewFile()) outputFile.createNewFile();

                // getContentLength returns -1 when the server sends no length; then the check
                // below fails and lastFilePath keeps its earlier value.
                int fileLength = connection.getContentLength();
                int total = 0;
                byte data[] = new byte[1024];
                int count;
                try (FileOutputStream out = new FileOutputStream(outputFile)) {
                    // The loop stops when read returns -1 at the end of the stream, and also when
                    // it returns 0.
                    while ((count = in.read(data)) > 0) {
                        out.write(data, 0, count);
                        total += count;
                    }
                }
                in.close();
                // Example: an advertised length of 48000 bytes and 48000 bytes read sets
                // lastFilePath to this file.
                if (total == fileLength)
                    lastFilePath = outputFile.getPath();
                // Set after any download that throws nothing, whether or not the byte count
                // matched.
                success = true;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                success = false;
            } catch (IOException e) {
                lastFilePath = null;
                success = false;
                e.printStackTrace();
            } finally {
                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Runs after each large task, whether it succeeded or not, so failures still move the
            // count toward 20.
            downloadedCount++;
            countdownText.setText(downloadedCount + "");

            // scan so the file shows up in gallery / picker without reboot
            String[] filePaths = {largeFrameDir + fileName};
            String[] mimeTypes = {"image/*"};
            MediaScannerConnection.scanFile(SflashActivity.this, filePaths, mimeTypes, null);

            // Only the twentieth finished large task navigates; small tasks never touch the
            // counter.
            if (downloadedCount == 20) {
                // all done - fade out and go to BeginActivity
                showShortToast("Download complete frames sd");
                downloadLayout.setVisibility(View.GONE);
                downloadLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
                Intent nextIntent = new Intent(SflashActivity.this, BeginActivity.class);
                if (!isFinishing())
                    startActivity(nextIntent);
                SflashActivity.this.finish();
            }

            // Only the first failed large download shows a toast; failures of small downloads
            // raise none.
            if (!success && !errorShown) {
                showShortToast("Error download frames SD");
                errorShown = true;
            }

            // short pause on API levels below Gingerbread
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
                    Thread.sleep(550);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // small frames mirror what we do for large but into the small-dir
    private class SmallFrameDownloadTask extends AsyncTask<String, Void, Void> {

        String downloadUrl = "";
        String targetDir = "";
        Boolean success = false;
        String fileName;

        @Override
        protected Void doInBackground(String... strings) {
            // Builds the same URL and file name as the large task (prefix + "f" + index + ".png",
            // saved as "f" + index). It does not set currentIndex.
            fileName = "f" + strings[1];
            currentFileName = "f" + strings[1];
            downloadUrl = strings[0];
            targetDir = strings[2];
            downloadUrl = new StringBuilder().append(downloadUrl).append(fileName).append(".png").toString();

            HttpURLConnection connection = null;
            try {
                URL url = new URL(downloadUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setDoOutput(false);
                connection.connect();
                InputStream in = connection.getInputStream();

                File outputFile = new File(targetDir, fileName);
                if (outputFile.createNewFile()) outputFile.createNewFile();

                int fileLength = connection.getContentLength();
                int total = 0;
                byte data[] = new byte[1024];
                int count;
                try (FileOutputStream out = new FileOutputStream(outputFile)) {
                    while ((count = in.read(data)) > 0) {
                        out.write(data, 0, count);
                        total += count;
                    }
                }
                in.close();
                if (total == fileLength)
                    lastFilePath = outputFile.getPath();
                success = true;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                success = false;
            } catch (IOException e) {
                // Small failures also clear the shared lastFilePath, so its final value depends on
                // which task ran last.
                lastFilePath = null;
                success = false;
                e.printStackTrace();
            } finally {
                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Only requests a media scan; completion and error reporting are driven by the large
            // tasks.
            super.onPostExecute(result);
            String[] mimeTypes = {"image/*"};
            String[] filePaths = {smallFrameDir + fileName};
            MediaScannerConnection.scanFile(SflashActivity.this, filePaths, mimeTypes, null);
        }
    }
}
