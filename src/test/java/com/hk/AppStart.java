/*
 * Launches the browser in a simulated device, the way a launcher or a link would. It then dumps
 * the visible view tree with ids and texts, prints the loaded page address and writes a PNG of the
 * whole window.
 */
package com.hk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hk.garralia.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: launches BrowserActivity under Robolectric as the launcher would (with -Durl=... as
 * intent data), prints what the screen shows and saves a screenshot to target/screenshot.png.
 * Run: mvn -q test -Dtest=AppStart [-Durl=http://example.com]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Host.setUp();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		String url = System.getProperty("url");
		// Without a url property, or with an empty one, the launcher MAIN intent is kept;
		// otherwise a VIEW intent with that address replaces it.
		if (url != null && !url.isEmpty()) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		}
		BrowserActivity activity = Host.launch(intent);
		View root = activity.getWindow().getDecorView();
		print(root, "");
		System.out.println("Page loaded: " + activity.getWebView().getUrl());
		// The bitmap is sized to the decor view as laid out by the launch, and drawing the view
		// into it renders the window.
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		File out = new File("target/screenshot.png");
		FileOutputStream stream = new FileOutputStream(out);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.close();
		System.out.println("Screenshot: " + out.getAbsolutePath());
		Host.tearDown();
	}

	private static void print(View view, String indent) {
		// A view that is not VISIBLE is skipped along with all its children, so the dump shows
		// only what is on screen.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String name = view.getClass().getSimpleName();
		String id = "";
		try {
			// Ids of zero or below, such as View.NO_ID, get no name. An id with no resource entry
			// makes the lookup throw, which leaves the name blank.
			id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
		} catch (Exception e) {
		}
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + name + id + text);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
