/*
 * Hosts the Cocos2d-x game activity and loads its native library. onCreate makes the window
 * fullscreen and immersive, adds a full-size layer above the game for a notice page, and sends a
 * custom broadcast. The remaining methods are static helpers that all act through the single
 * static context stored in onCreate, so none of them works before onCreate has run. Helpers that
 * touch views or dialogs post their work with runOnUiThread, so they may be called from any
 * thread. The asset helpers pass through to the static state of unAssets, which a worker thread
 * updates.
 */
package com.drasania.game;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class Lion extends Cocos2dxActivity{

	private static LuaGLSurfaceView glSurfaceView;
	static{
		// The static initializer loads the native library when the class loads, which is before
		// any instance or onCreate exists.
		System.loadLibrary("GameLion");
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Every static helper dereferences this field, so it is set before anything else runs.
        context=this;
        
        // Passing the same value as flag and mask turns each flag on without clearing other window
        // flags.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        HiddenVirtualMenu();
        // Full-size layer over the game view that holds the notice WebView.
        m_webLayout=new FrameLayout(this);
        // addContentView adds the layer on top of the existing content, so views placed in it draw
        // over the game surface.
        addContentView(m_webLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        
        Intent it=new Intent();
        it.setAction("com.drasania.game.RUN");
        sendBroadcast(it);
    }
    
	
    
   @Override
    public Cocos2dxGLSurfaceView onCreateView() {
	   // The view is kept in a static field as well as returned.
	   glSurfaceView= new LuaGLSurfaceView(this);// Lua-Android
       // create stencil buffer
       glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

       return glSurfaceView;
   }
   
   /**
    * Chooses system UI flags by API level and returns them. Below API 14 it returns 0 and leaves
    * the decor view untouched. From API 19 the earlier value is replaced outright by the
    * hide-navigation and immersive-sticky set, which no longer includes the fullscreen flags.
    */
   public int HiddenVirtualMenu()
   {
	   int uiOptions=0;
       Log.d("LionLog", "System API:"+ Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        { 
        	uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2)  
            { 
            	uiOptions &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            	uiOptions &= ~View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { 
            	uiOptions =View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY; 
            }
        	getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        	Log.d("LionLog", "uiOptions:"+ uiOptions);
        }
       return uiOptions;
   }
   
   private static Lion context;
   
   public static void  InstllApp(String apkPath)  
   {  
       Intent intent = new Intent();  
       intent.setAction(Intent.ACTION_VIEW);  
       intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");  
       intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
       context.startActivity(intent);  
   }
   
   
   /**
    * Relaunches with the intent that started this activity; NO_ANIMATION suppresses the transition
    * between finishing and starting.
    */
   public static void Restart()
   {
	   Intent intent = context.getIntent();
       intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
       context.finish();
       context.startActivity(intent);
   }
   
   public static String GetSourceDir()
    {
    	return context.getApplicationInfo().sourceDir;
    }
   
   public static String GetSDCardPath()
   {
	   // The trailing slash lets callers append a file name directly.
	   return Environment.getExternalStorageDirectory().getAbsolutePath()+"/";
   }
   
   public static String GetVersionName() {
       // The result stays "0" if the package lookup throws.
       String version = "0";
       try {
    	   PackageInfo pi=context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
           version = pi.versionName;
       } catch (Exception e) {
       }
       return version;
   }
   
   public static int GetVersionCode() {
	   // The result stays -1 if the package lookup throws.
	   int version = -1;
       try {
    	   PackageInfo pi=context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    	   version = pi.versionCode;
       } catch (Exception e) {
       }
       return version;
   }
   
   
   /**
    * Holds the single loading dialog; null means none is showing.
    */
   private ProgressDialog mLoadingPD;  
   
   public static void ShowLoadingPD(final String msg) 
   { 
	   // An empty message is replaced by a built-in default. The comparison is made on the
	   // literal, so a null message does not fail here.
	   final String _msg ="".equals(msg)?"英雄请稍等片刻...":msg;
		context.runOnUiThread(new Runnable() {      
				public void run() {   
					// While a dialog is up, further calls are ignored, including any new message.
					if (context.mLoadingPD == null)
					{
						context.mLoadingPD = new ProgressDialog(context);     
						context.mLoadingPD.setMessage(_msg);     
						context.mLoadingPD.setCancelable(false);     
						context.mLoadingPD.show();    
					} 
				}      
		});           
	}     
	  
   public static void CloseLoadingPD()  
   {       
		context.runOnUiThread(new Runnable() {         
				public void run() {     
						if (context.mLoadingPD != null) {     
							context.mLoadingPD.dismiss();     
							// Clearing the field lets the next ShowLoadingPD create a new dialog.
							context.mLoadingPD = null;    
						}      
				}      
		});      
	}
   
   static WebView m_webView;
   static FrameLayout  m_webLayout;
   /**
    * Each call builds a new WebView for the bundled notice page and adds it to the overlay layer.
    * Only the latest one is kept in m_webView.
    */
   public static void showWebView(){  
      Log.i("LionLog", "showWebView");
      context.runOnUiThread(new Runnable(){
      @Override
      public void run(){
         m_webView = new WebView(context);
         m_webView.getSettings().setJavaScriptEnabled(true);   
         m_webView.getSettings().setSupportZoom(true); 
         m_webView.getSettings().setUseWideViewPort(true); 
         m_webView.getSettings().setLoadWithOverviewMode(true);
         m_webView.loadUrl("file:///android_asset/notice.html");    
         m_webView.requestFocus();
         m_webView.setWebViewClient(new WebViewClient(){     
            @Override     
            public boolean shouldOverrideUrlLoading(WebView view, String url) 
            {     
               // Links containing "tel:" are consumed and nothing opens; any other link loads in
               // this same WebView instead of leaving the app.
               if (url.contains("tel:")) return true;
               view.loadUrl(url);   
               return true;     
            }
         }); 
         // A transparent background lets the game show through where the page draws nothing.
         m_webView.setBackgroundColor(Color.TRANSPARENT);
         m_webLayout.addView(m_webView);
      }});
   } 

   /**
    * Removes and destroys whichever WebView showWebView created last, so showWebView must have run
    * before this.
    */
   public static void removeWebView(){  
      context.runOnUiThread(new Runnable(){
      @Override
      public void run(){
         m_webLayout.removeView(m_webView);
         m_webView.destroy();
      }});
   } 
   
   /**
    * Reports foreground when the top task's activity class name starts with this package name. For
    * example, package "a.b" with top activity "a.b.Lion" gives true. Without a stored context the
    * result is false.
    */
   public static boolean isRunningForeground()
   {
	   boolean isForeground = false;
		if (context != null) 
		{
			String packageName = getPackageName(context);
			String topActivityClassName = getTopActivityName(context);
			System.out.println("packageName=" + packageName
					+ ",topActivityClassName=" + topActivityClassName);
			if (packageName != null && topActivityClassName != null
					&& topActivityClassName.startsWith(packageName)) {
				System.out.println("---> isRunningForeGround");
				isForeground = true;
			} else {
				System.out.println("---> isRunningBackGround");
			}
		}
		return isForeground;
   }
   
   public static String getTopActivityName(Context context) 
   {
		String topActivityClassName=null;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asking for one task returns only the topmost one.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1) ;
		if(runningTaskInfos != null)
		{
			topActivityClassName=runningTaskInfos.get(0).topActivity.getClassName();
		}
		 return topActivityClassName;
	}
   
	public static String getPackageName(Context context) 
	{
		return context.getPackageName();
	}
	
	
	/**
	 * These getters read the state the unAssets thread updates, so they can be polled while a copy
	 * is in progress.
	 */
	public static int GetUnAssetsState()
	{
		return unAssets.GetState();
	}
	
	public static int GetAssetsFileTotal()
	{
		return unAssets.GetFileTotal();
	}
	
	public static int GetAssetsFileNow()
	{
		return unAssets.GetFileNow();
	}
	
	/**
	 * Stores the settings in unAssets' static fields and starts the copy on a new thread,
	 * returning at once. Since the state is static, runs started together share the same counters.
	 */
	public static void UnAssets(String dir ,String outDir)
	{
		unAssets.SetDir(dir);
		unAssets.SetOutDir(outDir);
		unAssets.SetAssetsObj(context.getAssets());
		Thread ua =new Thread(new unAssets());
		ua.start();
	}
	
	 /**
	  * Returns true only when the active network reports both connected and the CONNECTED state;
	  * any exception gives false.
	  */
	 public static boolean GetNetworkStatus() {
	        try {
	            ConnectivityManager manager = (ConnectivityManager) context
	                    .getSystemService(Context.CONNECTIVITY_SERVICE);
	            if (manager != null) {
	                NetworkInfo info = manager.getActiveNetworkInfo();
	                info.isAvailable();
	                if (info != null && info.isConnected()) {
	                    if (info.getState() == NetworkInfo.State.CONNECTED) {
	                    
	                        return true;
	                    }
	                }
	            }
	        } catch (Exception e) {
	        }
	        return false;
	    }
}
