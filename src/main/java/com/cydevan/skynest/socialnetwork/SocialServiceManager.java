/*
 * Keeps one service per network name and sends a request out to the chosen ones. A caller picks
 * names from getServiceNames, and startRequest calls onStarted, sends the request to each named
 * service in turn on the calling thread, then hands all the responses to onCompleted at once.
 * sServiceConfigurationInfo is static, so every manager and every view in the process reads and
 * writes the same map.
 */
package com.cydevan.skynest.socialnetwork;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the Facebook and Weibo services and sends requests through them.
 */
public class SocialServiceManager
{

	public interface Callback
	{
		void onStarted (SocialServiceRequest request);

		void onCompleted (SocialServiceResponse[] responses);
	}

	/**
	 * Maps "Facebook", "Weibo" and "Others" to whether the view offers them. The host fills it
	 * before it opens the view.
	 */
	public static Map<String, Boolean> sServiceConfigurationInfo = new HashMap<String, Boolean>();

	/**
	 * A LinkedHashMap keeps insertion order, so getServiceNames always yields Facebook before
	 * Weibo.
	 */
	private Map<String, BaseSocialService> mServices = new LinkedHashMap<String, BaseSocialService>();

	public SocialServiceManager ()
	{
		for (String name : new String[] { "Facebook", "Weibo" })
		{
			mServices.put(name, new StandInSocialService(name));
		}
	}

	public String[] getServiceNames ()
	{
		return mServices.keySet().toArray(new String[0]);
	}

	public BaseSocialService getSocialServiceForName (String name)
	{
		return mServices.get(name);
	}

	/**
	 * Sends the request through each named service, then hands their responses to the callback.
	 */
	public void startRequest (SocialServiceRequest request, String[] names, Callback callback)
	{
		callback.onStarted(request);
		SocialServiceResponse[] responses = new SocialServiceResponse[names.length];
		for (int i = 0; i < names.length; i++)
		{
			// Each name must be a key of mServices; responses[i] answers names[i]. The lookup goes
			// through getSocialServiceForName, so a subclass that overrides it redirects every
			// send.
			responses[i] = getSocialServiceForName(names[i]).sendRequest(request);
		}
		callback.onCompleted(responses);
	}
}
