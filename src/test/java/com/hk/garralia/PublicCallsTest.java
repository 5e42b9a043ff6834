/*
 * Robolectric tests of single public calls, each run without launching the browser: the news
 * category adapter's view reuse, the about screen's static starter, BottomView reopening after a
 * dismissal, and the channel id read through Util.
 */
package com.hk.garralia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.browser.internetwebexplorer.R;
import com.hk.garralia.utils.Util;
import com.hk.garralia.website.toutiao.NewsCategoryAdapter;
import com.hk.melsavio.BottomView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 14: calls the app offers other code. */
@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

	@Test
	public void newsCategoryAdapterRebindsARecycledViewWithTheKeyOfItsNewPosition() {
		Context context = RuntimeEnvironment.getApplication();
		NewsCategoryAdapter adapter = new NewsCategoryAdapter(context);
		GridView grid = new GridView(context);
		View view = adapter.getView(0, null, grid);
		// The view made for position 0 is passed back for position 3 and must be reused, with its
		// label's tag changed to position 3's key.
		assertSame(view, adapter.getView(3, view, grid));
		assertEquals("news_finance", view.findViewById(R.id.ItemText).getTag());
	}

	@Test
	public void aboutScreenStartsFromTheApplicationContext() {
		Application app = RuntimeEnvironment.getApplication();
		// Started from the Application context, not an activity, and checked through the
		// application's shadow.
		BrowserAboutActivity.startActivity(app);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(BrowserAboutActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void bottomViewShowsItsViewAgainAfterTheFirstDialogWasDismissed() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View content = new TextView(activity);
		BottomView bottom = new BottomView(activity, 0, content);
		bottom.showBottomView(true);
		// Dismissing before the second show is the case under test: the content view must be shown
		// again.
		bottom.dismissBottomView();
		bottom.showBottomView(true);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The first child of the dialog's content frame must be the very view handed to the
		// constructor.
		assertSame(content, ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0));
	}

	@Test
	public void channelIdIsTheOneTheManifestNames() {
		// Util reads the channel id through the application context.
		assertEquals("standalone", Util.getChannelId(RuntimeEnvironment.getApplication()));
	}
}
