/*
 * Requests carry their data in plain fields. SocialSharingRequest takes its title, text, link and
 * image URL once in the constructor, and only the text can change afterwards, through setText.
 */
package com.cydevan.skynest.socialnetwork;

/**
 * Base of the requests that SocialServiceManager sends through its services.
 */
public class SocialServiceRequest
{

	/**
	 * Posts a titled message with a link and a preview image.
	 */
	public static class SocialSharingRequest extends SocialServiceRequest
	{
		private String mTitle;

		private String mText;

		private String mUrl;

		private String mImageURL;

		public SocialSharingRequest (String title, String text, String url, String imageURL)
		{
			mTitle = title;
			mText = text;
			mUrl = url;
			mImageURL = imageURL;
		}

		public String title ()
		{
			return mTitle;
		}

		public String text ()
		{
			return mText;
		}

		public void setText (String text)
		{
			mText = text;
		}

		public String url ()
		{
			return mUrl;
		}

		public String imageURL ()
		{
			return mImageURL;
		}
	}
}
