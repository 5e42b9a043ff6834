package com.hk.garralia.webcomponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.hk.Host;
import com.hk.garralia.BrowserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The rules of WebViewController: count, maximum, and which window is current after a removal. */
@RunWith(RobolectricTestRunner.class)
public class WebViewControllerTest {

	private BrowserActivity mActivity;
	private WebViewController mController;

	@Before
	public void setUp() {
		Host.setUp();
		mActivity = Host.launch(new Intent(Intent.ACTION_MAIN));
		// This controller is its own and starts with no windows, so the activity's window is not
		// among them.
		mController = new WebViewController(mActivity);
	}

	@After
	public void tearDown() {
		Host.tearDown();
	}

	@Test
	public void addCountsWindowsUpToTheMaximum() {
		List<WebViewContent> added = new ArrayList<WebViewContent>();
		// add returns the new count, or -1 once full. The bound of 50 ends the loop if no maximum
		// exists, and the assertion below then fails.
		int ret = mController.addWebViewContent();
		while (ret != -1 && added.size() < 50) {
			added.add(mController.getCurrentWebViewContent());
			assertEquals(added.size(), ret);
			assertEquals(added, mController.getAllWebViewContent());
			ret = mController.addWebViewContent();
		}
		int max = added.size();
		assertTrue(max > 1 && max < 50);
		// At the maximum nothing changes, and a freed place can be used again.
		assertEquals(max, mController.getAllWebViewContent().size());
		assertSame(added.get(max - 1), mController.getCurrentWebViewContent());
		// Removing a window other than the current one frees a place: max - 1, then max again,
		// then -1.
		assertEquals(max - 1, mController.removeWebViewContent(added.get(0)));
		assertEquals(max, mController.addWebViewContent());
		assertEquals(-1, mController.addWebViewContent());
	}

	@Test
	public void removingTheCurrentWindowMovesToANeighbour() {
		WebViewContent[] w = new WebViewContent[4];
		for (int i = 0; i < w.length; i++) {
			mController.addWebViewContent();
			w[i] = mController.getCurrentWebViewContent();
		}
		// A window that is not current goes without moving the current one.
		assertEquals(3, mController.removeWebViewContent(w[0]));
		assertSame(w[3], mController.getCurrentWebViewContent());
		// The current middle window: the one that takes its place.
		mController.setCurrentWebView(w[2]);
		// Left are w1, w2 and w3, so w3 moves into w2's place.
		assertEquals(2, mController.removeWebViewContent(w[2]));
		assertSame(w[3], mController.getCurrentWebViewContent());
		// The current window at the end: the one before it.
		assertEquals(1, mController.removeWebViewContent(w[3]));
		assertSame(w[1], mController.getCurrentWebViewContent());
	}

	@Test
	public void theLastWindowOrOneNotHeldIsNotRemoved() {
		mController.addWebViewContent();
		WebViewContent only = mController.getCurrentWebViewContent();
		// The only window stays: the result is -1 and nothing changes.
		assertEquals(-1, mController.removeWebViewContent(only));
		assertEquals(1, mController.getAllWebViewContent().size());
		assertSame(only, mController.getCurrentWebViewContent());

		mController.addWebViewContent();
		WebViewContent other = mController.getCurrentWebViewContent();
		// The activity's own window belongs to another controller.
		assertEquals(-1, mController.removeWebViewContent(mActivity.getWebViewContent()));
		assertEquals(2, mController.getAllWebViewContent().size());
		assertSame(other, mController.getCurrentWebViewContent());
	}
}
