/*
 * Shows the image saved at DeviceUtils.sharedImagePath with share buttons and ad banners. A
 * StartApp slider opens right away, and a seven-second CountDown then loads the AdMob banner and
 * hides the StartApp banner once it loads. Each share button checks that the target app is
 * installed and runs ShareTask. After a one-second pause, ShareTask calls shareToApp, which builds
 * a chooser holding only the send targets whose package or activity name contains the option
 * keyword. The shared flag links shareToApp to the toast shown in ShareTask.onPostExecute.
 */
package com.am.photostyle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.am.dialog.ProgressDialog;
import com.am.utils.DeviceUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.pririvia.weddingphotoframes.R;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.banner.Banner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends Activity {

    String shareText;
    String imagePath;
    Context context;
    Banner startAppBanner;
    LinearLayout adContainer;
    ProgressDialog progressDialog;
    ProgressDialog loadingDialog;
    AdView adView;
    CountDownTimer countDown;

    // whether the last share attempt opened the chooser
    Boolean shared= false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showbitmap);
        shareText = getString(R.string.name_share_googlePlay);
        imagePath = DeviceUtils.sharedImagePath;
        context = ShareActivity.this;
        // An empty-message dialog made here; the share flow uses progressDialog instead.
        loadingDialog = new ProgressDialog(context, "");
        startAppBanner = (Banner)findViewById(R.id.startAppBanner);
        adContainer = (LinearLayout)findViewById(R.id.adViewArea);
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getString(R.string.ADMOBID));
        adContainer.addView(adView);

        // countdown used as a delay so onFinish can load the ad banner
        countDown = new CountDown(7000, 1000).start();
        StartAppAd.showSlider(ShareActivity.this);
    }


    protected void onResume() {
       super.onResume();
    }

    @Override
    protected void onDestroy() {
        // the delayed ad load must not reach this screen once it is gone
        countDown.cancel();
        adView.destroy();
        super.onDestroy();
    }

    class CountDown extends CountDownTimer {

        /**
         * Built with 7000 ms total and a 1000 ms tick, so onFinish runs about seven seconds after
         * onCreate.
         */
        public CountDown(long millisInFuture,long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onFinish() {
            // The ad request is built only after the delay, so nothing is fetched when the
            // activity is destroyed first.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
                    .build();
            adView.loadAd(adRequest);
            // hide the StartApp banner once the AdMob banner has loaded
            adView.setAdListener(new AdListener() {
                public void onAdClosed() {
                }

                public void onAdFailedToLoad(int errorCode) {
                }

                public void onAdLeftApplication() {
                }

                public void onAdOpened() {
                }

                public void onAdLoaded() {
                    startAppBanner.hideBanner();
                }
            });
        }

        public void onTick(long millisUntilFinished) {
        }
    }

    // shows a long toast
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }


    public void ShareTwitterOnclick(View v) {
        // twitter share path
        if (isPackageInstalled("com.twitter.android")) {
            new ShareTask().execute("twitter");
        } else {
            // No share task is started when the app is missing.
            showToast("Install twitter to share your image");
        }
    }

    public void ShareFbOnclick(View v) {
        // facebook may be installed under either of two package names
        if (isPackageInstalled("com.facebook.android") || isPackageInstalled("com.facebook.katana") ) {
            new ShareTask().execute("facebook");
        } else {
            showToast("Install facebook to share your image");
        }

    }

    public void ShareIntagramOnclick(View v) {
        // instagram share path - same idea as others
        if (isPackageInstalled("com.instagram.android")) {
            new ShareTask().execute("instagram");
        } else {
            showToast("Install instagram to share your image");
        }
    }

    /**
     * Button handler that opens the app's store page.
     */
    public void LikeAppOnclick(View v) {
        openMarketPage();
    }

    public void openMarketPage() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // opens the store link of this app
            intent.setData(Uri.parse(getString(R.string.link_market)));
            startActivity(intent);
        } catch (Exception e) {
            // no market or browser? nothing to do
        }
    }

    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not on the device, and
     * that maps to false.
     */
    private boolean isPackageInstalled(String packagename) {

        PackageManager pm = getPackageManager();

        try {
            pm.getApplicationInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

    }


    /**
     * Unlike the other buttons there is no install check here; if no send target matches "gmail",
     * shareToApp throws and the toast follows.
     */
    public void ShareEmailOnclick(View v) {
        new ShareTask().execute("gmail");
    }

    private void shareToApp(String optionType, String imagePath, String messageShare)  {
        try {
            List<Intent> targetShareIntents= new ArrayList<Intent>();
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            // Lists every activity that accepts an ACTION_SEND of image/jpeg.
            List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(shareIntent, 0);
            if(!resInfos.isEmpty()) {
                for(ResolveInfo resInfo : resInfos) {
                    Intent applicationIntent = new Intent(android.content.Intent.ACTION_SEND);
                    applicationIntent.setType("image/jpeg");
                    // Matching is a lower-case substring test, so "facebook" picks
                    // com.facebook.katana and any other target whose package or class name
                    // contains it.
                    if(resInfo.activityInfo.packageName.toLowerCase().contains(optionType) || resInfo.activityInfo.name.toLowerCase().contains(optionType) ) {
                        applicationIntent.putExtra(android.content.Intent.EXTRA_TEXT, messageShare);
                        applicationIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                        applicationIntent.setPackage(resInfo.activityInfo.packageName);
                        targetShareIntents.add(applicationIntent);
                    }
                }
                // The first match becomes the chooser's main intent and the rest are added as
                // initial intents. With no match, remove(0) throws, the catch runs and shared
                // becomes false.
                Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), "Select app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                startActivity(chooserIntent);
                shared = true;
            }

        } catch (Exception e) {
            shared = false;
        }

    }

    // does the share in background.
    private class ShareTask extends AsyncTask<String, Void, Void> {
        /**
         * Shadows the activity's own context field with the same activity.
         */
        Context context = ShareActivity.this;
        String sharedApp;

        protected void onPreExecute() {
            super.onPreExecute();

            try{
                // Errors while showing the dialog are ignored so the share can still go ahead.
                progressDialog = new ProgressDialog(context, "Please wait...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }catch (Exception e) {}
        }

        protected Void doInBackground(String... params) {
            try {
                Thread.sleep(1000L);
                // Any other value leaves sharedApp null and calls nothing; shareToApp is then not
                // called.
                if (params[0].equals("twitter")) {
                    sharedApp = "twitter";
                    shareToApp(sharedApp, imagePath.toString(), shareText);
                }
                else if (params[0].equals("gmail")) {
                    sharedApp = "gmail";
                    shareToApp(sharedApp, imagePath.toString(), shareText);
                }
                else if (params[0].equals("instagram")) {
                    sharedApp = "instagram";
                    shareToApp(sharedApp, imagePath.toString(), shareText);
                }
                else if (params[0].equals("facebook")) {
                    sharedApp = "facebook";
                    shareToApp(sharedApp, imagePath.toString(), shareText);
                }
            }
            catch(Exception e) {
                // ignore
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try{
                // If showing the dialog failed, this dismiss can throw; the catch then also skips
                // the toast.
                progressDialog.dismiss();

                // Whenever shared is false, the message says to install the app, whatever the real
                // cause was.
                if(!shared) showToast("Install " + sharedApp + " to share your image");
            }catch (Exception e) {}
        }
    }

}
