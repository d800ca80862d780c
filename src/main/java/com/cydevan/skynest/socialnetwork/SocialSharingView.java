/*
 * Builds a share panel from the "social_sharing_view" layout, resolved by name at runtime, and
 * finds its child widgets by tag rather than by id. The constructor wires up the buttons. Each
 * service button logs its service in or out through SocialServiceManager and then redraws its
 * icon. The share button sends the edited text to every logged-in service except "Others" and
 * reports progress through Callback. A background LoadImage task downloads the request's image
 * into a shared field, which the UI thread then displays, and "Others" opens the system share
 * chooser instead.
 */
package com.cydevan.skynest.socialnetwork;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SocialSharingView extends RelativeLayout
{

	/**
	 * Events are raised only when a callback was passed in: onStartSharing fires when the manager
	 * reports a started SocialSharingRequest, onShared receives the manager's responses, and
	 * onClosed fires from the close button.
	 */
	public interface Callback
	{
		void onStartSharing ();

		void onShared (SocialServiceResponse[] response);
		
		void onClosed();
	}

	private static final boolean ENABLE_LOGGING = false;
	
	private Context mContext;

	private SocialServiceManager mServiceManager;

	private Callback mCallback;

	private SocialServiceRequest.SocialSharingRequest mRequest;

	private ImageButton mShareButton;

	/**
	 * Selects the drawable variants with the "_t" suffix in every icon lookup below.
	 */
	private boolean m_isTablet10;

	private String mPackageName;
	
	/**
	 * Written by LoadImage on its background thread and read in onPostExecute; it stays null when
	 * the download or decode fails.
	 */
	private Bitmap  					mBitmapImg       = null;
	
    private ImageView mVideoImage;
	
	public SocialSharingView (Context context, SocialServiceManager serviceManager, final SocialServiceRequest.SocialSharingRequest request,
			boolean isTablet, Callback callback)
	{
		super(context);

		mContext = context;

		mServiceManager = serviceManager;

		mRequest = request;
		
		m_isTablet10 = isTablet;
		
		mCallback = callback;

		mPackageName = mContext.getPackageName();
		
		// The layout is looked up by name in the app package, and the widgets below are found by
		// their tag strings, so the layout must define every tag used here.
		int lResourceId = mContext.getResources().getIdentifier("social_sharing_view", "layout",
				mContext.getPackageName());	
		
		LayoutInflater.from(mContext).inflate(lResourceId, this, true);
		
		mVideoImage = (ImageView)findViewWithTag("video_image");
        // The download starts before the rest of setup, and its bitmap is applied later on the UI
        // thread.
        new LoadImage().execute(mRequest.imageURL());
		
		TextView text_video = (TextView) findViewWithTag("video_Title");
		if (null != request.title())
        {
				// The title is appended after the label's existing text, separated by one space.
				text_video.append(" " + request.title());
		}
		
		EditText editText = (EditText) findViewWithTag("edit_text");
		editText.setText(mRequest.text());

		//
		// Setup services
		TextView text_share = (TextView) findViewWithTag("text_shareTo");
		TextView text_shareToOthers = (TextView) findViewWithTag("text_shareToOthers");

		// Any failure to load the font is swallowed, leaving the default typefaces in place.
		try
		{
			Typeface font = Typeface.createFromAsset (context.getAssets(), "fonts/AngryBirdsText-Regular.ttf");
			if(font != null)
			{
			text_video.setTypeface(font);
			editText.setTypeface(font);
			text_share.setTypeface(font);
			text_shareToOthers.setTypeface(font);
			}
		}
		catch (Exception e)
		{
		}

		// A missing entry, or any value other than Boolean.TRUE, removes the "Others" view from
		// its parent, so none of its listeners are set.
		if (SocialServiceManager.sServiceConfigurationInfo.get("Others") != Boolean.TRUE)
		{
			ViewGroup parent = (ViewGroup) text_shareToOthers.getParent();
			if (parent != null)
			{
				parent.removeView(text_shareToOthers);
			}
		}
		else
		{
            text_shareToOthers.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    onShareToOthersClicked(view);
                }
            });
			// A long press swaps in the pressed icon; returning false leaves the long press
			// unconsumed.
			text_shareToOthers.setOnLongClickListener(new OnLongClickListener()
			  {
			      @Override
                public boolean onLongClick(View view)
			      {
			          if(!m_isTablet10)
			          {
			              ((TextView)view).setCompoundDrawablesWithIntrinsicBounds(getDrawableId("share_icon_onpress"), 0, 0, 0);
			          }
			          else
			          {
			              ((TextView)view).setCompoundDrawablesWithIntrinsicBounds(getDrawableId("share_icon_onpress_t"), 0, 0, 0);
			          }
			          return false;
			      }
			  });
			// Lifting the finger restores the normal icon; returning false lets the view's own
			// touch handling still produce clicks and long presses.
			text_shareToOthers.setOnTouchListener(new OnTouchListener()
			{
			      @Override
			      public boolean onTouch(View v, MotionEvent event)
                    {

                        if(event.getAction()==MotionEvent.ACTION_UP)
                        {
				    		if(!m_isTablet10)
				    		{
				    			((TextView)v).setCompoundDrawablesWithIntrinsicBounds(getDrawableId("share_icon"), 0, 0, 0);
				    		}
				    		else
				    		{
				    			((TextView)v).setCompoundDrawablesWithIntrinsicBounds(getDrawableId("share_icon_t"), 0, 0, 0);
				    		}
                      }
                    return false;
                }
			 });			
			}
	
		// This must be assigned before the service buttons below, because updateServiceButtonImage
		// changes its visibility.
		mShareButton = (ImageButton) findViewWithTag("button_share");
		mShareButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick (View v)
			{
				onShareClicked(v);
			}
		});

		// The same pressed and normal icon swap as "Others", using the check drawables.
		mShareButton.setOnLongClickListener(new OnLongClickListener()
		{
			@Override
			public boolean onLongClick (View view)
			{
				if(!m_isTablet10)
				{
				((ImageView) view).setImageResource(getDrawableId("check_press_state"));
				}
				else
				{
				((ImageView) view).setImageResource(getDrawableId("check_press_state_t"));					
				}
				
				return false;
			}
		});
		
		mShareButton.setOnTouchListener(new OnTouchListener()
		{
			@Override
		      public boolean onTouch(View v, MotionEvent event)
		      {
		    	if(event.getAction()==MotionEvent.ACTION_UP)
		    	{
		    		if(!m_isTablet10)
		    		{
		    			((ImageView)v).setImageResource(getDrawableId("check_normal_state"));
		    		}
		    		else
		    		{
		    			((ImageView)v).setImageResource(getDrawableId("check_normal_state_t"));					
		    		}
		    	}
				return false;
		      }
		});
		
		ImageButton imageButton = (ImageButton)findViewWithTag("button_close");
		imageButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onClosedClicked();
			}
		});
		
		// The close button gets the same pressed and normal icon swap with the close drawables.
		imageButton.setOnLongClickListener(new OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View view)
			{	final ImageView v = (ImageView)view;
				if(!m_isTablet10)
				{
				v.setImageResource(getDrawableId("close_press_state"));
				}
				else
				{
				v.setImageResource(getDrawableId("close_press_state_t"));					
				}
				
				return false;
			}
		});
		
		imageButton.setOnTouchListener(new OnTouchListener()
		{
			@Override
		      public boolean onTouch(View vv, MotionEvent event)
		      {
		    	  final ImageView v =(ImageView)vv;
		    	if(event.getAction()==MotionEvent.ACTION_UP)
		    	{
		    		if(!m_isTablet10)
		    		{
		    			v.setImageResource(getDrawableId("close_normal_state"));
		    		}
		    		else
		    		{
		    			v.setImageResource(getDrawableId("close_normal_state_t"));					
		    		}
		    	}
				return false;
		      }
		});
		

		// The Facebook button is removed unless it is enabled in the configuration; otherwise its
		// icon starts out matching the current login state.
		ImageButton imageButtonFacebook = (ImageButton) findViewWithTag("button_facebook");
		if (SocialServiceManager.sServiceConfigurationInfo.get("Facebook") != Boolean.TRUE)
		{
			ViewGroup parent = (ViewGroup) imageButtonFacebook.getParent();
			if (parent != null)
			{
				parent.removeView(imageButtonFacebook);
			}
		}
		else 
		{
			updateServiceButtonImage("Facebook", imageButtonFacebook);
		    imageButtonFacebook.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    onFacebookSelected(view);
                }
            });
		}

		// The Weibo button follows the same enable check and initial icon update as Facebook.
		ImageButton imageButtonWeibo = (ImageButton) findViewWithTag("button_weibo");
		if (SocialServiceManager.sServiceConfigurationInfo.get("Weibo") != Boolean.TRUE)
		{
			ViewGroup parent = (ViewGroup) imageButtonWeibo.getParent();
			if (parent != null)
			{
				parent.removeView(imageButtonWeibo);
			}
		}
		else 
		{
			updateServiceButtonImage("Weibo", imageButtonWeibo);
		    imageButtonWeibo.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    onWeiboSelected(view);
                }
            });
		}
	}

	private void onFacebookSelected (final View view)
	{
		onServiceSelected("Facebook", view);
	}

	private void onWeiboSelected (final View view)
	{
		onServiceSelected("Weibo", view);
	}

	/**
	 * Fetches the URL in args[0] off the UI thread; an IOException is printed and leaves the
	 * bitmap null.
	 */
	public class LoadImage extends AsyncTask<String, Void, Void> {

	    @Override
	    protected Void doInBackground(String... args) {
	        try {
	            // gets the image from the server
	            URL url = new URL(args[0]);
	            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	            connection.setDoInput(true);
	            connection.connect();
	            InputStream input = connection.getInputStream();
	            try {
	                // decodeStream returns null when the data cannot be decoded, which clears the
	                // image view later.
	                mBitmapImg = BitmapFactory.decodeStream(input);
	            } finally {
	                // Closes the input stream too and releases the socket.
	                connection.disconnect();
	            }
	        }catch (IOException e) {
	            e.printStackTrace();
	        } 
	        return null;
	    }

	    @Override
	    protected void onPostExecute(Void 	result) {
	    	// Runs on the UI thread, so touching the view here is allowed.
	    	mVideoImage.setImageBitmap(mBitmapImg);
	    }
	}	

	/**
	 * Toggles login for the named service. A logged-in service is logged out and its icon redrawn
	 * at once. Otherwise login runs asynchronously and the icon is redrawn only on success, so a
	 * failed login keeps the disabled icon. An unknown name does nothing.
	 */
	private void onServiceSelected (final String serviceName, final View view)
	{
		final ImageButton button = (ImageButton) view;

		BaseSocialService service = mServiceManager.getSocialServiceForName(serviceName);
		if (service != null)
		{
			if (service.isLoggedIn())
			{
				service.logout();
				updateServiceButtonImage(serviceName, button);
			}
			else
			{
				service.login(new BaseSocialService.LoginCallback()
				{
					@Override
					public void onCompleted (String accountId, boolean success)
					{
						if (success)
						{
							updateServiceButtonImage(serviceName, button);
						}
					}
				});
			}
		}
	}

	/**
	 * Does nothing when no service other than "Others" is logged in. Otherwise it copies the
	 * edited text into the shared request before starting, so the request carries the user's
	 * changes.
	 */
	private void onShareClicked (View view)
	{
		String[] services = getSelectedServices();
		if (services == null || services.length == 0)
		{
			return;
		}

		EditText editText = (EditText) findViewWithTag("edit_text");
		mRequest.setText(editText.getText().toString());

		mServiceManager.startRequest(mRequest, services, new SocialServiceManager.Callback()
		{
			@Override
			public void onStarted (SocialServiceRequest request)
			{
				// Only sharing requests trigger onStartSharing; other request types reach
				// onCompleted alone.
				if (request instanceof SocialServiceRequest.SocialSharingRequest)
				{
					if (mCallback != null)
					{
						mCallback.onStartSharing();
					}
				}
			}

			@Override
			public void onCompleted (SocialServiceResponse[] responses)
			{
				if (mCallback != null)
				{
					mCallback.onShared(responses);
				}
			}
		});
	}

	/**
	 * The shared text is the edited text, a space, then the request URL; for example, text "Great"
	 * with url U becomes "Great U".
	 */
	private void onShareToOthersClicked (View view)
	{
		EditText editText = (EditText) findViewWithTag("edit_text");
		Intent intent = new Intent();
	      intent.setAction(Intent.ACTION_SEND);
	      intent.putExtra(Intent.EXTRA_TEXT, editText.getText().toString() + " " + mRequest.url());
	      intent.setType("text/plain");
	      mContext.startActivity(Intent.createChooser(intent, "Share To"));   
	}

	/**
	 * Builds the icon name from the service name, adding "_disabled" when logged out and "_t" on
	 * tablets. For example, Weibo logged out on a tablet gives "Weibo_disabled_t", which
	 * getDrawableId lowercases to "weibo_disabled_t". It then shows the share button only while
	 * some service is logged in.
	 */
	private void updateServiceButtonImage (String serviceName, ImageButton button)
	{
		BaseSocialService service = mServiceManager.getSocialServiceForName(serviceName);
		if (service != null && service.isLoggedIn())
		{
			if(m_isTablet10)
			{
				button.setImageResource(getDrawableId(serviceName+"_t"));
			}
			else
			{
				button.setImageResource(getDrawableId(serviceName));
			}
		}
		else
		{
			if(m_isTablet10)
			{
				button.setImageResource(getDrawableId(serviceName+"_disabled_t"));
			}
			else
			{
				button.setImageResource(getDrawableId(serviceName+"_disabled"));
			}			
		}

		if (isAnyServiceSelected())
		{
			mShareButton.setVisibility(View.VISIBLE);
		}
		else
		{
			mShareButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Keeps, in manager order, the logged-in services other than "Others"; the result is an empty
	 * array, not null, when none qualify.
	 */
	private String[] getSelectedServices ()
	{
		List<String> list = new ArrayList<String>();
		String[] services = mServiceManager.getServiceNames();
		for (String serviceName : services)
		{
			if (serviceName.equals("Others"))
			{
				continue;
			}

			BaseSocialService service = mServiceManager.getSocialServiceForName(serviceName);
			if (service != null && service.isLoggedIn())
			{
				list.add(serviceName);
			}
		}
		return list.toArray(new String[0]);
	}

	/**
	 * Checks every service name, including "Others", and stops at the first logged-in service.
	 */
	private boolean isAnyServiceSelected ()
	{
		String[] services = mServiceManager.getServiceNames();
		for (String serviceName : services)
		{
			BaseSocialService service = mServiceManager.getSocialServiceForName(serviceName);
			if (service != null && service.isLoggedIn())
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Lowercases the key with the default locale and returns the drawable's resource id from this
	 * package, or 0 when no drawable has that name.
	 */
	private int getDrawableId(String Key)
	{
		return mContext.getResources().getIdentifier(Key.toLowerCase(Locale.getDefault()), "drawable",
                mPackageName);
	}
	
	/**
	 * Only notifies the callback; the view does not remove or hide itself.
	 */
	private void onClosedClicked()
	{
		if(mCallback!=null)
			mCallback.onClosed();
	}
}
