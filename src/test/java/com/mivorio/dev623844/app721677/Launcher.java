/*
 * Takes the screen class from the launch intent rather than naming it, so the picture shows
 * whichever screen the manifest makes the entry point. That screen must hold a RecyclerView with
 * id recycler whose items contain a thumbnail ImageView, or the wait loop fails.
 */
package com.mivorio.dev623844.app721677;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone's launcher would, under Robolectric, and saves a picture of its
 * window in target/launcher.png. Not part of the test run: `mvn -q test -Dtest=Launcher`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher
{
	@Test
	@SuppressWarnings("unchecked")
	public void launch() throws Exception
	{
		final Context context = RuntimeEnvironment.getApplication();
		final Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Class.forName loads the component's class by name; the cast to an Activity class is what
		// the SuppressWarnings annotation covers.
		final Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		final Activity activity = Robolectric.buildActivity(screen, intent).setup().get();

		// The thumbnails decode on AsyncTask's threads and are set on the main looper.
		final RecyclerView grid = activity.findViewById(R.id.recycler);
		int shown = 0;
		// Polls at most 100 times, 50 ms apart, so it gives up after about five seconds and saves
		// whatever is drawn by then.
		for (int tries = 0; tries < 100 && shown < grid.getChildCount(); tries++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			// The count restarts from zero on each pass, so it ends as the number of thumbnails
			// holding a drawable at the last check.
			shown = 0;
			for (int i = 0; i < grid.getChildCount(); i++)
				if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null)
					shown++;
		}

		final View window = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; createBitmap throws if either side is
		// zero.
		final Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/launcher.png"))
		{
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + activity.getTitle());
		System.out.println("Thumbnails shown: " + shown);
		System.out.println("Picture: target/launcher.png");
	}
}
