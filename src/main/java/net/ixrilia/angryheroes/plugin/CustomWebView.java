/*
 * Shows a web page in a dialog, under a header bar, at a fixed fraction of the display size. The
 * constructor only stores the URL, the WebViewClient and the header choice. onCreate then builds a
 * vertical LinearLayout, calling setUpTitle before setUpWebView so the header sits above the page,
 * and the page starts loading as the WebView is built. The cross image, the back button once no
 * history is left, the close button and CloseWeb all call dismiss, which sends "closeWebView"
 * through GameActivity.sendMessage before closing the dialog.
 */
package net.ixrilia.angryheroes.plugin;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class CustomWebView extends Dialog
{
	private static final int PADDING = 2;
	private static final int MARGIN = 4;
	/**
	 * Match-parent in both directions; this one shared static instance is given to the WebView.
	 */
	private static final FrameLayout.LayoutParams FILL =new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

	private ProgressDialog spinner;
	private ImageButton buttonClose;
	private ImageButton buttonBack;
	private ImageView mCrossImage;
	private WebView webView;
	
	private WebViewClient listener;
	private TextView title;
	private FrameLayout mContent;
	
	private Context _context;
	
	
	private String url;
	/**
	 * Set on the first dismiss; it only gates the log line, not the message that dismiss sends.
	 */
	boolean sendCloseRequest =false;
	/**
	 * Chooses between a header with just the cross image and a titled bar with back and close
	 * buttons.
	 */
	boolean withCloseButton =false;

	/**
	 * Nothing is built here; views exist only after onCreate runs, so webView is null until then.
	 */
	public CustomWebView(Context context,String url,WebViewClient listener,boolean withCloseBtn)
	{
		super(context);
		this.url = url;
		this.listener = listener;
		withCloseButton =withCloseBtn;
		_context = context;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		spinner = new ProgressDialog(_context);
		spinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		spinner.setMessage("Loading...");
		
		LinearLayout 		layout = new LinearLayout(_context);
		
		layout.setOrientation(LinearLayout.VERTICAL);
		
		setUpTitle(layout);
		
		setUpWebView(layout);
		
		
	    // Width and height are truncated by the int casts, so a 1000x600 display gives a 960x540
	    // layout.
	    @SuppressWarnings("deprecation")
		Display display = getWindow().getWindowManager().getDefaultDisplay();
	    
	    final float factor = 0.96f;
	    final float factorHeight = 0.9f;

	    // addContentView is used, not setContentView, so no content exists before the title
	    // feature is requested in setUpTitle.
	    addContentView(layout, new FrameLayout.LayoutParams((int) (display.getWidth()*factor), (int) (display.getHeight()*factorHeight)));

	}
	
	// ===========================================================
	// title
	// ===========================================================
	
	private void setUpTitle(LinearLayout l)
	{
		// A window feature must be requested before content is added, which is why setUpTitle runs
		// before addContentView in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		

		if(withCloseButton)
		{
			mContent  = new FrameLayout(_context);
			mCrossImage = new ImageView(_context);
			mCrossImage.setOnClickListener( new View.OnClickListener() {
	            public void onClick(View v)
	            {
	            	dismiss();
	            }
	        });
			// Looked up by resource name in the app's own package, so a drawable with this name
			// must exist there.
			Drawable crossDrawable = GetDrawableByName("close");
			mCrossImage.setImageDrawable(crossDrawable);
			mContent.addView(mCrossImage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			l.addView(mContent);
		}
		else
		{
			//add title text and backButton
			RelativeLayout Titlelayout = new RelativeLayout(getContext());
			// ARGB with alpha 0xFF, so the bar is fully opaque.
			Titlelayout.setBackgroundColor(0xFF207EC5);
			
			//add back button
			//===============
			buttonBack = new ImageButton(_context);
			buttonBack.setBackgroundColor(Color.TRANSPARENT);
			buttonBack.setImageDrawable(GetDrawableByName("w_back"));
			RelativeLayout.LayoutParams layoutParamsRow_1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParamsRow_1.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
			buttonBack.setLayoutParams(layoutParamsRow_1);
			Titlelayout.addView(buttonBack);
			// An onTouch listener runs for every touch event, such as down and up, not once per
			// click, so back and close act on the up event alone; returning false leaves the event
			// unconsumed.
			buttonBack.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View view,MotionEvent motionEvent)
				{
					if(motionEvent.getAction()!=MotionEvent.ACTION_UP)
						return false;
					// Steps back through the page history first, so the dialog closes only when no
					// earlier page remains.
					if(webView.canGoBack())
						webView.goBack();
					else
						dismiss();
					return false;
				}
			});
			//================
			
			
			
			title = new TextView(getContext());
			title.setText("Login");
			title.setTextColor(Color.WHITE);
			title.setTypeface(Typeface.DEFAULT_BOLD);
			// Left padding is 6 pixels and the other sides 4.
			title.setPadding(PADDING+4,MARGIN,MARGIN,MARGIN);
			title.setCompoundDrawablePadding(PADDING+4);
			
			RelativeLayout.LayoutParams layoutParamsRow_2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParamsRow_2.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
			title.setLayoutParams(layoutParamsRow_2);
			Titlelayout.addView(title);
			
			//add close button
			buttonClose = new ImageButton(getContext());
			buttonClose.setBackgroundColor(Color.TRANSPARENT);
			buttonClose.setImageDrawable(GetDrawableByName("w_close"));
			RelativeLayout.LayoutParams layoutParamsRow_3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParamsRow_3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
			buttonClose.setLayoutParams(layoutParamsRow_3);
			Titlelayout.addView(buttonClose);
			//================
			l.addView(Titlelayout);
			buttonClose.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View view,MotionEvent motionEvent)
				{
					if(motionEvent.getAction()==MotionEvent.ACTION_UP)
						dismiss();
					return false;
				}
			});
		}
	}
	/**
	 * Public way to close the dialog from outside; going through dismiss ensures the close message
	 * is still sent.
	 */
	public void CloseWeb()
	{
		dismiss();
	}
	// ===========================================================
    // WebView
    // ===========================================================
	
	@SuppressLint("SetJavaScriptEnabled")
	private void setUpWebView(LinearLayout l)
	{
		webView = new WebView(_context);
		webView.setLayoutParams(FILL);
		webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        // A default WebChromeClient is set, so the page's browser-UI callbacks get a handler.
        webView.setWebChromeClient(new WebChromeClient());
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // The caller's client receives navigation callbacks for every page loaded here.
        webView.setWebViewClient(listener);
	    WebSettings webSettings = webView.getSettings();
	    webSettings.setSupportZoom(false);
	    // JavaScript is turned on for the loaded pages.
	    webSettings.setJavaScriptEnabled(true);
	    webSettings.setPluginState(WebSettings.PluginState.ON);

        l.addView(webView);//layout

	    // Loading begins at once, while onCreate is still building the dialog.
	    webView.loadUrl(url);
	}
	
	// ===========================================================
    // resources
    // ===========================================================
	private Drawable GetDrawableByName(String drawableName)
	{
		// getIdentifier returns 0 when no drawable has this name, and getDrawable then throws
		// Resources.NotFoundException.
		int resID = getContext().getResources().getIdentifier(drawableName, "drawable", getContext().getPackageName());
			
		return getContext().getResources().getDrawable(resID);
	}
	
	// ===========================================================
    // Dismiss
    // ===========================================================
	@Override
	public void dismiss()
	{
		if(!sendCloseRequest)
		{
			sendCloseRequest =true;
			Log.e("########## ","Close !!!!!!!!!!!!!!!");
		}
		// Sent on every call, including repeats after the first, and before the dialog is actually
		// closed.
		GameActivity.sendMessage("closeWebView");
		super.dismiss();
	}
}
