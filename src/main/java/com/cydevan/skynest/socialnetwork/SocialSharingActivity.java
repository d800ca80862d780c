/*
 * Hosts a SocialSharingView built from the launching intent and reports its events as toasts.
 * onCreate first marks Facebook, Weibo and Others as enabled in the shared static configuration,
 * because the view reads that map. It then builds the request from the extras, chooses the tablet
 * layout from the screen width and installs the view. The callback shows one toast when sharing
 * starts and one per service response, and it finishes the activity on close.
 */
package com.cydevan.skynest.socialnetwork;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Opens the share dialog as a game would: every service enabled, and the request taken from the
 * intent's "title", "text", "url" and "imageURL" extras.
 */
public class SocialSharingActivity extends Activity
{

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		for (String name : new String[] { "Facebook", "Weibo", "Others" })
		{
			SocialServiceManager.sServiceConfigurationInfo.put(name, Boolean.TRUE);
		}
		Intent intent = getIntent();
		SocialServiceRequest.SocialSharingRequest request = new SocialServiceRequest.SocialSharingRequest(
				intent.getStringExtra("title"), intent.getStringExtra("text"), intent.getStringExtra("url"),
				intent.getStringExtra("imageURL"));
		// A device counts as a tablet when its smallest width is at least 720dp. An sw720dp
		// configuration passes, and a 600dp one does not.
		boolean isTablet = getResources().getConfiguration().smallestScreenWidthDp >= 720;
		setContentView(new SocialSharingView(this, new SocialServiceManager(), request, isTablet,
				new SocialSharingView.Callback()
				{
					@Override
					public void onStartSharing ()
					{
						Toast.makeText(SocialSharingActivity.this, "Sharing...", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onShared (SocialServiceResponse[] response)
					{
						for (SocialServiceResponse each : response)
						{
							Toast.makeText(SocialSharingActivity.this,
									each.serviceName() + (each.isSuccess() ? ": shared" : ": not shared"),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onClosed ()
					{
						finish();
					}
				}));
	}
}
