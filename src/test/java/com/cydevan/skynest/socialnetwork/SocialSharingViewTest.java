/*
 * Robolectric tests that drive SocialSharingView through SocialSharingActivity and find its parts
 * by view tag. They check the title, text and fetched image, which service buttons appear, login
 * toggling and its images, sharing, the Others chooser, closing, pressed images, tablet images and
 * the font. start launches the activity from an intent. open builds a second, unattached view on
 * that activity with a chosen manager, so start must run first.
 */
package com.cydevan.skynest.socialnetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SocialSharingViewTest
{
	private SocialSharingActivity mActivity;

	private View start (String imageURL)
	{
		Intent intent = new Intent().putExtra("title", "Gold run").putExtra("text", "Look")
				.putExtra("url", "http://game.test/v").putExtra("imageURL", imageURL);
		mActivity = Robolectric.buildActivity(SocialSharingActivity.class, intent).setup().get();
		// android.R.id.content is the frame that holds the view set by setContentView, so tag
		// searches start there.
		return mActivity.findViewById(android.R.id.content);
	}

	private View open (SocialServiceManager manager)
	{
		// Uses no image URL, the phone layout and a null callback. The view is never attached, so
		// tests query it directly.
		return new SocialSharingView(mActivity, manager,
				new SocialServiceRequest.SocialSharingRequest("t", "x", "u", null), false, null);
	}

	private void assertShows (String name, Drawable drawable)
	{
		int id = mActivity.getResources().getIdentifier(name, "drawable", mActivity.getPackageName());
		assertTrue(name, id != 0);
		// getCreatedFromResId compares resource ids, so the drawable must come from that exact
		// resource, not just one that looks the same.
		assertEquals(name, id, shadowOf(drawable).getCreatedFromResId());
	}

	private static void release (View view)
	{
		// Sends a lone ACTION_UP at (0,0), which ends a long press so the normal image should
		// return.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	@Test
	public void opensWithTitleTextAndFetchedImage () throws Exception
	{
		// The path is relative, so the test must run with the module directory as its working
		// directory.
		byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/share_icon.png"));
		// Port 0 lets the system pick a free port, which is read back through
		// getAddress().getPort().
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/img.png", exchange -> {
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		server.start();
		try
		{
			View root = start("http://127.0.0.1:" + server.getAddress().getPort() + "/img.png");
			assertEquals("Video: Gold run", ((TextView) root.findViewWithTag("video_Title")).getText().toString());
			assertEquals("Look", ((EditText) root.findViewWithTag("edit_text")).getText().toString());
			ImageView image = root.findViewWithTag("video_image");
			// The image arrives off the main thread. The loop polls up to 100 times at 50 ms
			// (about 5 s), idling the main looper each pass so posted work can run.
			for (int i = 0; i < 100 && image.getDrawable() == null; i++)
			{
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			// The served file must decode to a bitmap 32 pixels wide, which shows the fetched
			// bytes were displayed.
			assertEquals(32, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		}
		finally
		{
			// Stopping the server in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}

	@Test
	public void showsOnlyConfiguredServices ()
	{
		View root = start(null);
		for (String tag : new String[] { "button_facebook", "button_weibo", "text_shareToOthers" })
		{
			assertNotNull(tag, root.findViewWithTag(tag));
		}
		// The map is static, so this changes the entries the activity filled, and the next view
		// reads them. A removed key hides the service just as false does.
		SocialServiceManager.sServiceConfigurationInfo.put("Weibo", Boolean.FALSE);
		SocialServiceManager.sServiceConfigurationInfo.remove("Others");
		View view = open(new SocialServiceManager());
		assertNotNull(view.findViewWithTag("button_facebook"));
		assertNull(view.findViewWithTag("button_weibo"));
		assertNull(view.findViewWithTag("text_shareToOthers"));
	}

	@Test
	public void tappingAServiceLogsItInAndOut ()
	{
		View root = start(null);
		ImageView facebook = root.findViewWithTag("button_facebook");
		View share = root.findViewWithTag("button_share");
		assertShows("facebook_disabled", facebook.getDrawable());
		assertEquals(View.INVISIBLE, share.getVisibility());
		// The default service logs in at once, so one click logs in and a second click logs out.
		facebook.performClick();
		assertShows("facebook", facebook.getDrawable());
		assertEquals(View.VISIBLE, share.getVisibility());
		facebook.performClick();
		assertShows("facebook_disabled", facebook.getDrawable());
		assertEquals(View.INVISIBLE, share.getVisibility());
	}

	@Test
	public void failedLoginKeepsTheDisabledImage ()
	{
		start(null);
		// Reports a failed login without recording an account, so isLoggedIn stays false.
		final BaseSocialService refusing = new StandInSocialService("Facebook")
		{
			@Override
			public void login (LoginCallback callback)
			{
				callback.onCompleted(null, false);
			}
		};
		// The manager returns the refusing service for every name, and startRequest looks services
		// up through it too.
		SocialServiceManager manager = new SocialServiceManager()
		{
			@Override
			public BaseSocialService getSocialServiceForName (String name)
			{
				return refusing;
			}
		};
		View view = open(manager);
		ImageView facebook = view.findViewWithTag("button_facebook");
		facebook.performClick();
		assertShows("facebook_disabled", facebook.getDrawable());
	}

	@Test
	public void sharesTheEditedTextThroughEveryLoggedInService ()
	{
		View root = start(null);
		root.findViewWithTag("button_facebook").performClick();
		root.findViewWithTag("button_weibo").performClick();
		((EditText) root.findViewWithTag("edit_text")).setText("Beat me");
		// Clears earlier log entries so that the first entry under each service's tag is the post
		// from this share.
		ShadowLog.clear();
		root.findViewWithTag("button_share").performClick();
		// Three toasts: one when sharing starts and one per logged-in service, with Weibo's shown
		// last.
		assertEquals(3, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.showedToast("Sharing..."));
		assertTrue(ShadowToast.showedToast("Facebook: shared"));
		assertEquals("Weibo: shared", ShadowToast.getTextOfLatestToast());
		for (String service : new String[] { "Facebook", "Weibo" })
		{
			// The posted message is the edited text, a space, then the request's URL.
			assertEquals("Beat me http://game.test/v", ShadowLog.getLogsForTag(service).get(0).msg);
		}
	}

	@Test
	public void sharingWithNoServiceLoggedInSendsNothing ()
	{
		View root = start(null);
		root.findViewWithTag("button_share").performClick();
		// Not even the "Sharing..." toast appears, so no request starts while no service is logged
		// in.
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void othersOpensTheChooserWithTextAndUrl ()
	{
		View root = start(null);
		((EditText) root.findViewWithTag("edit_text")).setText("Beat me");
		root.findViewWithTag("text_shareToOthers").performClick();
		// Intent.createChooser wraps the send intent in EXTRA_INTENT, so the test unwraps it.
		Intent send = shadowOf(mActivity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Beat me http://game.test/v", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void closeFinishesTheActivity ()
	{
		start(null).findViewWithTag("button_close").performClick();
		// Close reaches the activity's onClosed, which calls finish.
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void longPressShowsThePressedImageUntilRelease ()
	{
		View root = start(null);
		for (String name : new String[] { "check", "close" })
		{
			// Image names differ from the tags: the check images belong to button_share and the
			// close images to button_close.
			ImageView button = root.findViewWithTag(name.equals("check") ? "button_share" : "button_close");
			button.performLongClick();
			assertShows(name + "_press_state", button.getDrawable());
			release(button);
			assertShows(name + "_normal_state", button.getDrawable());
		}
		TextView others = root.findViewWithTag("text_shareToOthers");
		others.performLongClick();
		// Others shows its icon as the left compound drawable.
		assertShows("share_icon_onpress", others.getCompoundDrawables()[0]);
		release(others);
		assertShows("share_icon", others.getCompoundDrawables()[0]);
	}

	@Test
	@Config(qualifiers = "sw720dp")
	public void tabletShowsTheLargerImages ()
	{
		View root = start(null);
		ImageView facebook = root.findViewWithTag("button_facebook");
		assertShows("facebook_disabled_t", facebook.getDrawable());
		facebook.performClick();
		assertShows("facebook_t", facebook.getDrawable());
		ImageView share = root.findViewWithTag("button_share");
		share.performLongClick();
		assertShows("check_press_state_t", share.getDrawable());
	}

	@Test
	public void textsTakeTheLoadedFont ()
	{
		View root = start(null);
		Typeface font = ((TextView) root.findViewWithTag("video_Title")).getTypeface();
		// The title must not use a fresh TextView's default typeface, and the other texts must use
		// a typeface equal to the title's.
		assertNotEquals(new TextView(mActivity).getTypeface(), font);
		for (String tag : new String[] { "edit_text", "text_shareTo", "text_shareToOthers" })
		{
			assertEquals(tag, font, ((TextView) root.findViewWithTag(tag)).getTypeface());
		}
	}
}
