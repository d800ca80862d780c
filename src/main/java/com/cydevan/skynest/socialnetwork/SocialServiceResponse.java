/*
 * Immutable pair of the answering service's name and whether it succeeded, both fixed by the
 * constructor.
 */
package com.cydevan.skynest.socialnetwork;

/**
 * One service's answer to a request.
 */
public class SocialServiceResponse
{
	private String mServiceName;

	private boolean mSuccess;

	public SocialServiceResponse (String serviceName, boolean success)
	{
		mServiceName = serviceName;
		mSuccess = success;
	}

	public String serviceName ()
	{
		return mServiceName;
	}

	public boolean isSuccess ()
	{
		return mSuccess;
	}
}
