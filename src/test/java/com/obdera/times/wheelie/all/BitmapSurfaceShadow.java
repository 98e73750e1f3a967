package com.obdera.times.wheelie.all;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Robolectric's surface gives no canvas. This one gives a canvas over a bitmap of the size
 * given to emitSurfaceChanged, as a device's surface would, and counts the frames posted.
 */
@Implements(SurfaceView.class)
public class BitmapSurfaceShadow extends ShadowSurfaceView {

	private final Holder holder = new Holder();

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Override
	public Holder getFakeSurfaceHolder() {
		return holder;
	}

	public static class Holder extends FakeSurfaceHolder {
		public volatile Bitmap bitmap;
		public volatile int posts;
		/** Runs on the draw thread as it takes a canvas, before it draws on it. */
		public volatile Runnable onLock;

		@Override
		public void emitSurfaceChanged(int format, int width, int height) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			super.emitSurfaceChanged(format, width, height);
		}

		@Override
		public Canvas lockCanvas() {
			if (bitmap != null && onLock != null)
				onLock.run();
			return bitmap == null ? null : new Canvas(bitmap);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			posts++;
		}
	}
}
