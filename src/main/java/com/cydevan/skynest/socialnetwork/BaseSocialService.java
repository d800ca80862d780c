/*
 * Abstract contract each social network fulfils: report whether an account is logged in, log in
 * reporting the account id and success through LoginCallback, log out, and send requests.
 */
package com.cydevan.skynest.socialnetwork;

/**
 * A social network that an account logs in to and that requests are sent through.
 */
public abstract class BaseSocialService
{

	public interface LoginCallback
	{
		void onCompleted (String accountId, boolean success);
	}

	public abstract boolean isLoggedIn ();

	public abstract void login (LoginCallback callback);

	public abstract void logout ();

	/**
	 * Sends the request through this service and returns its answer.
	 */
	public abstract SocialServiceResponse sendRequest (SocialServiceRequest request);
}
