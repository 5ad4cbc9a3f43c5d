/*
 * Boots the app under Robolectric in native graphics mode and writes a picture of its first
 * screen. StandInServer is started before anything else, then the launch intent is read from the
 * package manager, the launcher activity is built through its whole lifecycle, and queued
 * main-looper work is run. Only then is the window's decor view drawn into an ARGB bitmap and
 * compressed to PNG.
 */
package com.fenvanex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * The start, not a test: starts the stand-in server, lets Robolectric create the application and
 * launch the manifest's launcher activity, and saves the screen as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		StandInServer.start();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The class comes from the intent's component, so whichever activity the manifest marks as
		// launcher is built; asSubclass throws ClassCastException if that class is not an
		// Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Runs posted main-thread work before drawing, so the decor view has been laid out;
		// createBitmap throws if its width or height is still zero.
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The "screen" system property overrides the default path; its parent directory must
		// already exist or the stream constructor throws.
		File png = new File(System.getProperty("screen", "target/screen.png"));
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Started " + launcher.getName() + "; screen saved to " + png.getAbsolutePath());
	}
}
