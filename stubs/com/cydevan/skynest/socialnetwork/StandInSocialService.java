package com.cydevan.skynest.socialnetwork;

import android.util.Log;

/**
 * Stand-in for the Facebook and Weibo sign-in and posting services, which can't be reached from
 * here. Login succeeds at once, and a sharing request from a logged-in account is posted to the
 * log under the service's name.
 */
public class StandInSocialService extends BaseSocialService
{
	private String mName;

	private String mAccountId;

	public StandInSocialService (String name)
	{
		mName = name;
	}

	@Override
	public boolean isLoggedIn ()
	{
		return mAccountId != null;
	}

	@Override
	public void login (LoginCallback callback)
	{
		mAccountId = mName + " user";
		callback.onCompleted(mAccountId, true);
	}

	@Override
	public void logout ()
	{
		mAccountId = null;
	}

	@Override
	public SocialServiceResponse sendRequest (SocialServiceRequest request)
	{
		boolean posted = isLoggedIn() && request instanceof SocialServiceRequest.SocialSharingRequest;
		if (posted)
		{
			SocialServiceRequest.SocialSharingRequest sharing = (SocialServiceRequest.SocialSharingRequest) request;
			Log.i(mName, sharing.text() + " " + sharing.url());
		}
		return new SocialServiceResponse(mName, posted);
	}
}
