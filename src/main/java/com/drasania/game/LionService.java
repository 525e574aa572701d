/*
 * Runs a once-a-minute timer that posts notifications for the day's scheduled messages. Each line
 * of Notify.txt holds a time of day and a message separated by '#'. Entries are keyed by that time
 * on today's date, in epoch seconds. Each tick shows every entry whose time passed within the last
 * 60 seconds, but only while the app's process is neither foreground nor visible. The tick then
 * empties the map, so the next tick reloads the file. onStartCommand has to run before the first
 * tick because it sets mAM, which the background check uses.
 */
package com.drasania.game;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class LionService extends Service{
	/**
	 * Stays 0 until the first start, so repeated startService calls do not begin a second timer
	 * chain.
	 */
	private int mStartId=0;
	/**
	 * Keys are epoch seconds, so two lines with the same time share a key and the later line wins.
	 */
	private TreeMap<Long,String> Notifys =new TreeMap<Long,String>();  
	private ActivityManager mAM;
	/**
	 * A single timer thread runs every tick; onDestroy cancels it.
	 */
	private final Timer timer = new Timer();
	private long NotifyId=0;
    
    @Override
	public void onCreate() {
		super.onCreate();
		CreateNotifyData();
	}
    
    public void CreateNotifyData()
    {
    	 InputStream in=null;
    	 try {
		// A copy in the app's files directory takes precedence over the bundled asset.
		File file=new File(getFilesDir()+"/Assets/Resources/Notify.txt");
		if (file.exists()) in=new FileInputStream( file);
		else in=getResources().getAssets().open("Resources/Notify.txt");
		InputStreamReader inR=new InputStreamReader(in);
		BufferedReader br = new BufferedReader(inR);
		// The pattern ends in a space so that today's date joined with "20:00:00" matches the full
		// pattern below.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd ");
		String today=df.format(new Date()) ;
		 while (true) {
			String data=br.readLine();
			if(data==null) break;
			// The limit of 2 keeps any later '#' inside the message; lines without '#' are
			// skipped. A time that fails to parse throws and ends reading for the remaining lines.
			String[] tmp=data.split("#", 2);
			if(tmp.length==2)
			{
				Date dateTmp=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss" ).parse(today+tmp[0].trim());
				long eventTime=dateTmp.getTime()/1000;
				Notifys.put(eventTime, tmp[1].trim());
			}
		 }
		 br.close();
		}catch (IOException e1) {
		     e1.printStackTrace();
		 } catch (Exception e) {
		        e.printStackTrace();
		 } finally {
			if(in!=null) try { in.close(); } catch (IOException e) { e.printStackTrace(); }
		 }
    }
  
    public void RunTimer()
    {
    	// An empty map is reloaded from the file first; the scan below runs in either case.
    	if(Notifys.size()<1)
    		CreateNotifyData();
    	{
    		Log.d("LionLog", "数量："+Notifys.size());
    		Iterator<Map.Entry<Long,String>> iter= Notifys.entrySet().iterator();
    		while (iter.hasNext()) {
    			Map.Entry<Long,String> entry= iter.next();
    			long eventTime=entry.getKey();
    			long currentTime=new Date().getTime()/1000;
    			Log.d("LionLog", "时差：:"+currentTime+" - "+eventTime+" = "+(currentTime-eventTime));
    			// Only times strictly past and at most 60 seconds old qualify. For an entry at T,
    			// a tick at T+30 gives 30 and notifies, and the next tick near T+90 gives about 90
    			// and skips, so one-minute spacing usually shows each entry once.
    			if(currentTime>eventTime&&currentTime-eventTime<=60)
    			{
    				NotifyId=eventTime;
    				if(isAppInBackground())//应用不在前台时才通知
    					onCreateNotify(NotifyId);
    			}
    		}
    		// Emptying the map forces a reload next tick, which picks up a new date and any edits
    		// to the file.
    		Notifys.clear();
    	} 
    	try { 
            // Each schedule is one-shot and the next tick reschedules itself. Once onDestroy has
            // cancelled the timer, schedule throws, the catch below absorbs it and the chain ends.
            timer.schedule(new TimerTask() { 
                @Override 
                public void run() { 
                	RunTimer(); 
                } 
            }, 60000); 
        } catch (Exception e) { 
            e.printStackTrace(); 
        } 
    }
    
    public int onStartCommand(Intent intent, int flags, int startId) {
    	mAM = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
    	if(mStartId==0)
    	{
    		mStartId=startId;
    		RunTimer();
    	}
    	// START_REDELIVER_INTENT asks the system to restart the service with its last intent if
    	// the process is killed.
    	return  Service.START_REDELIVER_INTENT;
    }
    
    // returns false while the app process is foreground or visible
    private boolean isAppInBackground()
    {
          String PN=this.getPackageName(); 
          Log.d("LionLog", "当前包："+PN);
          List<ActivityManager.RunningAppProcessInfo>appProcesses=mAM.getRunningAppProcesses();
          for(ActivityManager.RunningAppProcessInfo appProcess:appProcesses)
          {
              if(appProcess.processName.equals(PN))
              {
                if(appProcess.importance==ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                   ||appProcess.importance==ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE)
                {
                return false;            
                }
                else
                {                
                return true;     
                }
            }
        } 
        // A process list without this package counts as background.
        return true;
    }
	
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	public void onDestroy() {
		super.onDestroy();  
		timer.cancel();

		Log.d("LionLog", "LionService  onDestroy");
		Toast.makeText(this, "service done", Toast.LENGTH_SHORT).show();
	}
	
	public void onCreateNotify(long id)
	{
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);    
  
		int icon = R.drawable.icon;    
		CharSequence tickerText = getString(R.string.app_name);    
		long when = System.currentTimeMillis();    
		Notification notification = new Notification(icon, tickerText, when);  
		// FLAG_AUTO_CANCEL removes the notification when it is tapped.
		notification.flags=Notification.FLAG_AUTO_CANCEL;
		
		// The text is read from Notifys, so this must run during the scan and before the map is
		// cleared.
		CharSequence contentText = Notifys.get(id);

		Class<?> clazz = Lion.class;
		try {
			// Resolves the activity by package name plus ".Lion" and falls back to Lion.class if
			// the lookup fails.
			clazz=Class.forName(getPackageName()+".Lion");
		}catch(Exception e)
		{
			Log.d("LionLog", "获取类异常");
		}
		Intent notificationIntent = new Intent(this, clazz);
		notificationIntent.setAction(Intent.ACTION_MAIN); 
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER); 

		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);    

		notification.setLatestEventInfo(getApplicationContext(), tickerText, contentText, contentIntent);
		// The notification id comes from the event time, so reposting the same entry replaces the
		// earlier notification.
		mNotificationManager.notify( (int)id, notification);
	}

}
