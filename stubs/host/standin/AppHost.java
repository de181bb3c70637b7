// The start: Robolectric stands in for the device and its system. It starts the stand-in servers,
// gives the device storage figures and a gallery, launches the manifest's launcher activity and
// starts each activity that the app asks for, writing a PNG of each screen under target/screens.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;

@RunWith(RobolectricTestRunner.class)
public class AppHost {
	static boolean contentHandlerSet;

	/** What the device supplies: the servers it reaches, free storage and a media store. */
	public static void prepareDevice() {
		FramesServer.start();
		VendorServer.start();
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		if (!contentHandlerSet) {
			contentHandlerSet = true;
			// as on Android, URL.getContent() gives the response stream for any type (the JVM makes images of image/*)
			URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
				public Object getContent(URLConnection connection) throws IOException {
					return connection.getInputStream();
				}
			});
		}
	}

	/** Runs the main looper for about the given time, or until the activity starts another one. */
	public static Intent runUntilNextActivity(Activity activity, long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null && next.getComponent() != null)
				return next;
			Thread.sleep(50);
		}
		return null;
	}

	public static void screenshot(Activity activity, File file) throws IOException {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void start() throws Exception {
		prepareDevice();
		android.content.Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		while (intent != null) {
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			System.out.println("On " + screen.getSimpleName());
			Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
			Intent next = runUntilNextActivity(activity, 3000);
			screenshot(activity, new File("target/screens/" + screen.getSimpleName() + ".png"));
			intent = next != null ? next : runUntilNextActivity(activity, 30000);
		}
	}
}
