package com.hk.garralia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.browser.internetwebexplorer.R;
import com.hk.garralia.utils.Util;
import com.hk.garralia.website.toutiao.NewsCategoryAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 14: calls the app offers other code. */
@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

	@Test
	public void newsCategoryAdapterRebindsARecycledViewWithTheKeyOfItsNewPosition() {
		Context context = RuntimeEnvironment.getApplication();
		NewsCategoryAdapter adapter = new NewsCategoryAdapter(context);
		GridView grid = new GridView(context);
		View view = adapter.getView(0, null, grid);
		assertSame(view, adapter.getView(3, view, grid));
		assertEquals("news_finance", view.findViewById(R.id.ItemText).getTag());
	}

	@Test
	public void channelIdIsTheOneTheManifestNames() {
		assertEquals("standalone", Util.getChannelId(RuntimeEnvironment.getApplication()));
	}
}
