package com.obdera.times.wheelie.all;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.obdera.times.wheelie.all.g2d.Animation;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.lang.reflect.Field;

/**
 * Starts the app: MainActivity with its surface created at its view's size, as a device does.
 * Runs a few seconds, prints each frame drawn and writes the screen to target/screen.png.
 * Not a test: `mvn test -Dtest=StartApp` runs it, -Dseconds=N sets how long.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppHarness {

	@Test
	public void run() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		Field animation = view.getClass().getDeclaredField("mAnimation"), frame = view.getClass().getDeclaredField("mCurrentFrame");
		animation.setAccessible(true);
		frame.setAccessible(true);
		BitmapSurfaceShadow.Holder holder = (BitmapSurfaceShadow.Holder) shadowOf(view).getFakeSurfaceHolder();
		holder.onLock = () -> {
			synchronized (view) {
				try {
					System.out.println("frame " + (holder.posts + 1) + " state " + view.getState() + " "
							+ ((Animation) animation.get(view)).getImagePath(frame.getInt(view)));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		};
		createSurface(view.getWidth(), view.getHeight());
		Thread.sleep(1000 * Long.getLong("seconds", 4));
		destroySurface(holder);

		Bitmap screen = holder.bitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(screen);
		ViewGroup root = (ViewGroup) activity.findViewById(R.id.view_container).getParent();
		for (int i = 1; i < root.getChildCount(); i++) {
			View child = root.getChildAt(i);
			canvas.save();
			canvas.translate(child.getLeft(), child.getTop());
			child.draw(canvas);
			canvas.restore();
		}
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen " + screen.getWidth() + "x" + screen.getHeight() + " written to target/screen.png");
	}
}
