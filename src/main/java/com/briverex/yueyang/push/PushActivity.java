/*
 * Shows a pushed message as a dialog-styled screen that can wake the device and appear over the
 * lock screen, then acts on the message type taken from the launching intent's extras. Type "0"
 * stays on screen and collects later pushes sent by broadcast, "1" opens a link in a browser, "2"
 * downloads an APK and hands it to the installer, "3" opens a news detail page, and "9" clears the
 * stored login. onCreate reads the extras, may take a full wake lock and disable the keyguard, and
 * wires the two buttons, which undo that lock state before finishing. Downloads run on worker
 * threads and report through handlers on the main thread, which update the progress bar, start
 * installation or show a failure toast. Every create also starts a thread that passes the
 * message's sequence number and the stored customer id to UpdateMyMessage.
 */
package com.briverex.yueyang.push;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.briverex.yueyang.ActAppStart;
import com.briverex.yueyang.R;
import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.entry.PushItem;
import com.briverex.yueyang.main.utils.HomeClickEventModule;
import com.briverex.yueyang.news.ActNewsWebDetail;
import com.briverex.yueyang.user.ActUserLogin;
import com.briverex.yueyang.user.biz.UnRegYunMSG;
import com.briverex.yueyang.user.biz.UpdateMyMessage;
import com.briverex.yueyang.utils.EffectPlayer;
import com.valdelix.yueyang.net.download.InstallUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class PushActivity extends Activity {
	 /**
	  * Built by showDirectly by showDownloadDialog; the downloadApk thread dismisses it when the
	  * download ends or fails.
	  */
	 private Dialog downloadDialog; /* 下载对话框 */ 
	 /**
	  * Action that messageReceiver listens for while a type "0" message is shown; each such
	  * broadcast appends a PushItem and replaces the visible text.
	  */
	 public static final String ACTION_PUSH_LIST = "com.lbs.apps.zhcs.push.list";  
	 
	 private ProgressBar pb;  
	 private TextView tv;  
	 /**
	  * Last percentage reported by loadFile, written on the main thread inside handler1.
	  */
	 public static int loading_process;  
	 /**
	  * savePath and saveFileName are filled only in the OK button's type "2" branch, and
	  * downloadApk and installApk read them from there.
	  */
	 private static String savePath = "";
	 private static String saveFileName = "";
	 YYApplication appS;
	 KeyguardManager mKeyguardManager = null; 
     private KeyguardLock mKeyguardLock = null;
     /**
      * True only when onCreate disabled the keyguard, so the buttons call reenableKeyguard only
      * when mKeyguardLock was actually created.
      */
     public boolean IsKeyguard = false;
     /**
      * Main-thread handler that downloadApk and loadOnSystem use to post UI work from other
      * threads or after a delay.
      */
     Handler handler = new Handler();
     String mustUpdate="";
     String downloadUrl = "";
     String newsId = "";  
     /**
      * Message sequence number from the extras, sent by ThreadDelete.
      */
     String seq;
     String CustomId = "";
     String channelId = "";
     String userId = "";
     UnRegYunMSG unRegYun;
	@Override
	protected void onDestroy() { 
		// Resets the flag that a type "0" message set, so it stays true only while this screen is
		// alive.
		appS.setPrefBoolean("bPushShow",false);
		try {
			// The receiver is registered only for type "0"; for other types this call throws
			// IllegalArgumentException, which is swallowed here.
			unregisterReceiver(messageReceiver);
		} catch (IllegalArgumentException e) {

		}
		// The wake lock exists only if the device was locked at creation, and isHeld skips the
		// release when a button already released it.
		if (wakeLock != null && wakeLock.isHeld())
			wakeLock.release();
		super.onDestroy();
	}
    private PowerManager pm;
    TextView tvMsg;
    Button btnOk;
    Button btnCancel;
    String sType;
    String url;
    int notifyId;
    String content;
    /**
     * Taken from the "isRun" extra; chooses between bringing an existing task forward with
     * startAPP and starting the package's launch intent.
     */
    boolean bRun=false;
    String typeCode;
    /**
     * Pushed items: the first comes from the extras, and later ones are added by messageReceiver.
     */
    ArrayList<PushItem> arItme = new ArrayList<PushItem>();
    boolean bBack=false;
   @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除默认Title
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// These flags let the window show over the lock screen and turn the screen on when the
		// activity starts.
		getWindow().addFlags(LayoutParams.FLAG_DISMISS_KEYGUARD
				| LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| LayoutParams.FLAG_TURN_SCREEN_ON);
		getWindow().setFlags(LayoutParams.FLAG_BLUR_BEHIND,
				LayoutParams.FLAG_BLUR_BEHIND);
		
		setContentView(R.layout.dialog_push);
		pm = ((PowerManager) getSystemService(Context.POWER_SERVICE));
		
		mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // 判断是否需要解锁，如果需要则拿到解锁键
        if (mKeyguardManager.inKeyguardRestrictedInputMode()) {
            wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
    				| PowerManager.FULL_WAKE_LOCK, "Gank");
    		wakeLock.acquire();
            mKeyguardLock = mKeyguardManager.newKeyguardLock("Gank");
            mKeyguardLock.disableKeyguard();
            IsKeyguard = true;
        }
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
        
        pb=(ProgressBar)findViewById(R.id.progressBar1);
        pb.setVisibility(View.GONE);  
          
        tvMsg=(TextView)findViewById(R.id.tv_msg);
        tvMsg.setMovementMethod(ScrollingMovementMethod.getInstance());
        btnOk=(Button)findViewById(R.id.btn_push_ok);
        btnCancel=(Button)findViewById(R.id.btn_push_close);
        appS = (YYApplication) this.getApplication();
        Bundle bundle = getIntent().getExtras();
        CustomId=appS.getPrefString("customerId");
        if(bundle!=null)
        {
        	sType = bundle.getString("type");
        	url = bundle.getString("msg_url");
        	content = bundle.getString("msg_contents");
        	newsId = bundle.getString("news_id");
        	notifyId = bundle.getInt("notifyId");
        	bRun = bundle.getBoolean("isRun",false);
        	seq = bundle.getString("seq");
        	typeCode = bundle.getString("type_content");
        	bBack = bundle.getBoolean("isBack",false);
        	// For type "2" the download starts at once. The thread only posts an empty message to
        	// BroadcastHandler, which runs on the main thread and calls Beginning, and Beginning
        	// starts another thread for loadFile.
        	if("2".equals(sType))
        	{
        		pb.setVisibility(View.VISIBLE);  
        		btnCancel.setVisibility(View.GONE);
        		downloadUrl = url;
        		new Thread(){
                    public void run() {
                        Message msg = BroadcastHandler.obtainMessage();
                        BroadcastHandler.sendMessage(msg);
                        }
                }.start();
        	}
        	else if("9".equals(sType))
        	{
        		// The push ids are read before the preferences are cleared below, so CustomId,
        		// userId and channelId keep the old values for ThreadUnReg.
        		CustomId=appS.getPrefString("customerId");
        		userId=appS.getPrefString("userPushId");
        		channelId=appS.getPrefString("channelId");
        		appS.setPrefBoolean("prefLogin", false);
    			appS.setPrefString("userId","");
    			appS.setPrefString("customerId","");
    			appS.setPrefString("jifen","");
    			appS.setPrefString("userName","");
    			appS.setPrefString("iconfile","");
    			appS.setPrefString("sIconFileName","");
    			// Broadcasts the logout action so receivers elsewhere in the app see the user as
    			// logged out.
    			Intent it = new Intent();
    			it.setAction("com.lbs.apps.zhcs.login.logout");
    			this.getApplicationContext().sendBroadcast(it);
    			appS.ClearData();
        		btnCancel.setVisibility(View.GONE);
        	}
        	else if("1".equals(sType)){
        		btnOk.setText("现在更新");
				btnCancel.setText("以后再说");
        	}else if("0".equals(sType)){
        		// Only type code "5" changes the labels; any other code keeps the text from the
        		// layout.
        		if(!TextUtils.isEmpty(typeCode)){
        			if("5".equals(typeCode)){
        				btnOk.setText("继续提醒");
        				btnCancel.setText("取消提醒");
        			}
        		}
        		appS.setPrefBoolean("bPushShow",true);
        		PushItem item = new PushItem();
    			item.setContents(content);
    			item.setType(sType);
    			arItme.add(item);
    			// Registered only in this branch, which is why onDestroy has to tolerate
    			// unregistering a receiver that was never registered.
    			IntentFilter filter = new IntentFilter();
    			filter.addAction(ACTION_PUSH_LIST);  
    			registerReceiver(messageReceiver, filter);
        	}
        }
        tvMsg.setText(content);        
        btnOk.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			public void onClick(View arg0) {
				 // On OK, type "9" clears the login preferences again, then finishes and opens the
				 // login screen.
				 if("9".equals(sType))
	        	  {
					appS.setPrefBoolean("prefLogin", false);
	    			appS.setPrefString("userId","");
	    			appS.setPrefString("customerId","");
	    			appS.setPrefString("jifen","");
	    			appS.setPrefString("userName","");
	    			appS.setPrefString("iconfile","");
	    			appS.setPrefString("sIconFileName","");
	    			Intent it = new Intent();
	    			it.setAction("com.lbs.apps.zhcs.login.logout");
	    			getApplicationContext().sendBroadcast(it);
	    			appS.ClearData();
	        		 finish();
	        		 Intent it_login = new Intent(PushActivity.this,ActUserLogin.class);
	        		 startActivity(it_login);
	        	  }
	        	  else if("3".equals(sType))
	        	  {
	        		 // Wraps the news id in a HomeClickEventModule passed as the "newsItem" extra,
	        		 // then clears the notification by notifyId.
	        		 Intent it = new Intent(PushActivity.this,ActNewsWebDetail.class);
	        		 HomeClickEventModule itemn = new HomeClickEventModule();
	        		 itemn.setNewsid(newsId);
	        		 it.putExtra("newsItem", itemn);
	        		 startActivity(it);
	        		 
	        		 NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	        		 nm.cancel(notifyId);
	        	  }
	        	  else if("0".equals(sType))
	        	  {
	        		     appS.setPrefBoolean("bPushShow",true);
			        	  try
			        	  {
			        		  // A failure to stop the sound is only logged, so the notification is
			        		  // still cancelled.
			        		  EffectPlayer.stop();
			        	  }   
			        	  catch(Exception ex)
			        	  {
			        		   ex.printStackTrace();
			        	  }
			        	  
			        	  NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		        		  nm.cancel(notifyId);
	        	  }
	        	  else if("1".equals(sType))
	        	  {
	        		  NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	        		  // Type "1" cancels the fixed notification id 1001 rather than notifyId.
	        		  nm.cancel(1001);
	        		  
	        		  try
	        		  {
	        			  url = url.trim();
	        			  if(!url.contains("http://") && !url.contains("https://"))
	        			  {
	        				  url = "http://" + url;
	        			  }
	        			  
	        			  Intent intent = new Intent(Intent.ACTION_VIEW); 
	        			  intent.setData(Uri.parse(url)); 
	                      startActivity(intent); 
	                      
	        		  }   
	        		  catch(Exception ex)
	        		  {
	        		    ex.printStackTrace();
	        		    Toast.makeText(PushActivity.this,"更新地址有误", Toast.LENGTH_LONG).show();
	        		  }
	        	  }else if("2".equals(sType))
	        	  {
	        		  // 下载更新模式
	        		  savePath = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/";
	        		  saveFileName = savePath + "zhcs.apk";
	        		  downloadUrl = url;
	        		  Intent intentService = new Intent(PushActivity.this,DownloadService.class);
					  startService(intentService);
	        		  NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	        		  nm.cancel(notifyId);
	                  // After this release isHeld is false, so the shared release below is
	                  // skipped.
	                  if (wakeLock != null)
	  				  	wakeLock.release();

					  if (IsKeyguard)
					  	mKeyguardLock.reenableKeyguard();
					  finish();
	        	  }
	        	  else
	        	  {
	        		  NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	        		  nm.cancel(notifyId);
	        	  }
	        	  
	        	  // Cleanup shared by every type that reaches this point.
	        	  if (wakeLock != null && wakeLock.isHeld())
					wakeLock.release();

				  if (IsKeyguard)
					mKeyguardLock.reenableKeyguard();
				  
				  // Only types other than "9", "1" and "2" bring the app forward, e.g. "0" and
				  // "3".
				  if((!"9".equals(sType))&&(!"1".equals(sType))&&(!"2".equals(sType)))
				  {
				  
					  // When the app was running, startAPP brings its existing top activity
					  // forward; otherwise the package's launch intent starts it fresh.
					  if(bRun)
					  {
						 if(bBack&&(  ("0".equals(sType))||("3".equals(sType)) || ("2".equals(sType) )) )
						 {
							 // Finishing first removes the dialog before the app's activity comes
							 // forward.
							 finish();
						 }
						 startAPP(getPackageName());
					  }
					  else
					  {
						// 打开当前应用main
						try {
							// Any failure while starting the launch intent is ignored, so the
							// dialog still closes for types "0" and "3".
							if (("0".equals(sType)) || ("3".equals(sType))
									|| ("2".equals(sType))) {
								finish();
							}
							Intent intent = getPackageManager()
									.getLaunchIntentForPackage(
											getPackageName());
							startActivity(intent);
						} catch (Exception e) {

						}
					  }
				  }
				  // This covers the listed types whether or not finish was already called above.
				  // Any other type, e.g. "4", cancels its notification but leaves the dialog open.
				  if(("0".equals(sType))||("3".equals(sType)) || ("2".equals(sType) ) || ("1".equals(sType) ) || ("5".equals(sType) ) )
	        	  {
	        			finish();
	        	  }
			}
		});
        
        // Cancel stops the sound effect, clears the notification and closes without acting on the
        // message.
        btnCancel.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				if (wakeLock != null)
					wakeLock.release();

				if (IsKeyguard)
					mKeyguardLock.reenableKeyguard();
				try
	        	  {
	        		  EffectPlayer.stop();
	        	  }   
	        	  catch(Exception ex)
	        	  {
	        		   ex.printStackTrace();
	        	  }
					NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					nm.cancel(notifyId);
					 finish();
			}
		});
        // Started on every create whatever the type, including when the extras carried no seq.
        ThreadDelete thread = new ThreadDelete();
    	thread.start();
	}
	
	
	/**
	 * Reads customerId from preferences when it runs, not the field set in onCreate, and passes it
	 * with seq and "1,2" to UpdateMyMessage.getInstance off the main thread.
	 */
	public class ThreadDelete extends Thread {
	     public void run() {
	    	 CustomId=appS.getPrefString("customerId");
	    	 UpdateMyMessage.getInstance(PushActivity.this, CustomId, seq, "1,2");
	     }
	}
	
	/**
	 * Started by mHandler on message 47. It calls UnRegYunMSG only when CustomId is non-empty,
	 * using the ids kept by the type "9" branch.
	 */
	public class ThreadUnReg extends Thread {
	     public void run() {
	    	 if (!TextUtils.isEmpty(CustomId)) {
	    		 unRegYun = UnRegYunMSG.getInstance(PushActivity.this, CustomId, channelId, userId);
			}
	        try {
	        	if (unRegYun != null) {
					int count = unRegYun.size();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	     }
	}
	
	
	/**
	 * Null unless the device was locked when onCreate ran.
	 */
	private PowerManager.WakeLock wakeLock;
	/**
	  * 判断该应用是否在后台运行(前台)
	  *
	  * @return  如果在前台，返回true，否则返回false
	  */
	  public boolean isApplicationBrought() {
	  // Looks only at the most recent task and reports true when its top activity belongs to this
	  // package.
	  ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	  List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
	  if (list.size() > 0) {
	   ComponentName cn = list.get(0).topActivity;
	   String packagame = getPackageName();
	   if (cn.getPackageName().equals(packagame)) {
	    return true;
	   }
	  }
	  return false;
	 }

	   /**
	  * 判断该应用程序是否正在运行
	  *
	  * @return true应用程序正在运行，否则false。
	  */
	  public boolean isRun() {
	  ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	  // Scans up to 100 tasks and matches a fixed package string against either the top or the
	  // base activity of each task.
	  List<RunningTaskInfo> list = mActivityManager.getRunningTasks(100);
	  boolean isAppRunning = false;
	  String MY_PKG_NAME = "com.lbs.apps.zhcs";
	  for (RunningTaskInfo info : list) {
	   if (info.topActivity.getPackageName().equals(MY_PKG_NAME) || info.baseActivity.getPackageName().equals(MY_PKG_NAME)) {
	    isAppRunning = true;
	    break;
	   }
	  }
	  return isAppRunning;
	 }
	
	/**
	  * 判断该应用是否在后台运行(后台)
	  *
	  * @return  如果在后台，返回true，否则返回false
	  */
	  public boolean isApplicationBroughtToBackground() {
	  // True only when a most recent task exists and its top activity belongs to another package;
	  // an empty task list gives false.
	  ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	  List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
	  if (list.size() > 0) {
	   ComponentName cn = list.get(0).topActivity;
	   String packagame = getPackageName();
	   if (cn.getPackageName().equals(packagame)) {
	    return false;
	   }
	   return true;
	  }
	  return false;
	 }
	 
	 /**
	  * For each of up to 20 tasks whose top activity is in the given package, it relaunches that
	  * class with REORDER_TO_FRONT so the existing instance comes forward instead of a new one.
	  */
	 public void startAPP(String appPackageName){
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> task_info = activityManager.getRunningTasks(20);
		
		for(int i=0;i<task_info.size();i++)
		{
			if(appPackageName.equals(task_info.get(i).topActivity.getPackageName()))
			{	
				String className = task_info.get(i).topActivity.getClassName();
				// Skips tasks topped by a class under the push package, such as this activity,
				// e.g. "<package>.push.PushActivity" contains "<package>.push".
				if(!className.contains(getPackageName() + ".push"))
				{	
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					try {
						intent.setComponent(new ComponentName(getApplicationContext(),
						Class.forName(className)));
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
							| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					
					startActivity(intent);    
				}
			}
		}
	}
	
	
	/**
	 * Runs on the main thread, so it can set tvMsg directly; each broadcast shows only the latest
	 * content.
	 */
	private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {  
	  
        @Override  
        public void onReceive(Context context, Intent intent) {  
        	if (intent.getAction().equalsIgnoreCase(ACTION_PUSH_LIST)) {  
        		String content = intent.getStringExtra("content");
    			String sType = intent.getStringExtra("sType");
        		PushItem item = new PushItem();
    			item.setContents(content);
    			item.setType(sType);
    			arItme.add(item);
    			tvMsg.setText(content);
        	}
        }
	};  
	
	/**
	 * Message 47 starts ThreadUnReg; every other value is ignored.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 47:
				ThreadUnReg unThread = new ThreadUnReg();
				unThread.start();
			default:
				break;
			}
		}
	};	 

     /**
      * Any message, whatever its what value, starts the download through Beginning.
      */
     private Handler BroadcastHandler= new Handler(){
	     @Override  
	     public void handleMessage(Message msg) {  
	    	 Beginning();                                  
	     }      
	 };
	 
	 /**
	  * The download runs on its own thread because Android forbids network calls on the main
	  * thread.
	  */
	 public void Beginning() { 
			  new Thread(){  
				  public void run() { 
					  
					 loadFile(downloadUrl);                                           
				  } 
			  }.start();
			 
	 }
	 
	 // 下载文件  
	 public void loadFile(String url) { 
		 
		  // Streams the response into zhcs.apk in 1 KB chunks and reports a percentage after each
		  // chunk. E.g. with length 2048000 and count 1024000, arg1 is 100 * 1024000 / 2048000 =
		  // 50.
		  HttpClient client = new DefaultHttpClient();  
		  HttpGet get = new HttpGet(url);  
		  InputStream is = null;
		  FileOutputStream fileOutputStream = null;
		  
		  try {  
			   HttpResponse response = client.execute(get);  
			   HttpEntity entity = response.getEntity();  
			   // float arithmetic keeps 100 * count from overflowing int on large files; a length
			   // of zero or less means unknown, and then no progress is sent.
			   float length = entity.getContentLength();  
			   is = entity.getContent();  
			   if (is != null) {  
			     
				    File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "zhcs.apk");  
				    fileOutputStream = new FileOutputStream(file);  
				  
				    byte[] buf = new byte[1024];  
				    int ch = -1;  
				    float count = 0;  
				    while ((ch = is.read(buf)) != -1) {  
					    fileOutputStream.write(buf, 0, ch);  
					    count += ch;  
					    if (length > 0)
					    	sendMsg(1,( int ) (100 * count / length));  
				    }  
			   }  
			     
			   // Message 2 makes handler1 start installation of the saved file.
			   sendMsg(2, 0 );
			   fileOutputStream.flush(); 
			   if (fileOutputStream != null) { 
				    fileOutputStream.close();  
			   }  
		   }  
		   catch (Exception e) { 
			    // Any failure posts message -1 with the error text in the Bundle, which handler1
			    // shows as a toast.
			    Message msg = handler1.obtainMessage(-1);
			    Bundle data = new Bundle();
			    data.putString("error", "下载失败");
			    msg.setData(data);
			    handler1.sendMessage(msg);
		  } finally {
			    closeQuietly(is);
			    closeQuietly(fileOutputStream);
		  } 
	 } 
	 
	 /**
	  * Ignores null and swallows IOException, so the finally blocks can close streams that were
	  * never opened.
	  */
	 private static void closeQuietly(Closeable c) {
		 if (c != null) {
			 try {
				 c.close();
			 } catch (IOException e) {
			 }
		 }
	 }

	 /**
	  * what carries the kind of update (1 progress, 2 done) and arg1 the percentage.
	  */
	 private void sendMsg( int flag,int c) {  
		    Message msg = new Message();  
		    msg.what = flag;  
		    msg.arg1=c;
		    handler1.sendMessage(msg);  
	 }
	 
	 /**
	  * Runs on the main thread, so the progress bar and the installer can be used from loadFile's
	  * messages.
	  */
	 private Handler handler1 = new Handler() {  
		   
		   public void handleMessage(Message msg) {  
			   if (!Thread.currentThread().isInterrupted()) {  
				    switch (msg.what) {  
				    case 1:   
					    pb.setProgress(msg.arg1);  
					    loading_process=msg.arg1;  
					    break;    
				    case 2: 
				    	//安装应用
						InstallUtil.installApk(PushActivity.this,
							new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "zhcs.apk").getPath());
					    break;  
				    case -1:  
					    String error = msg.getData().getString("error");  
					    Toast.makeText(PushActivity .this,error,Toast.LENGTH_LONG).show();
					    break;  
				    }  
			   }  
			   super.handleMessage(msg);  
		   }  
	 };
	 
	 	/**
	 	 * Uses a Holo dialog theme on Honeycomb and later. The dialog cannot be cancelled, so the
	 	 * stop button is the only way out, and the download starts as soon as it is shown.
	 	 */
	 	private void showDownloadDialog()
	 	{
			 // 构造软件下载对话框   
	        AlertDialog.Builder builder; 
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	        	Context mContext = new ContextThemeWrapper(PushActivity.this,android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
	        	builder = new AlertDialog.Builder(mContext);
			}
			else{
				Context mContext = new ContextThemeWrapper(PushActivity.this,android.R.style.Theme_Light_NoTitleBar);
				builder = new AlertDialog.Builder(mContext);
			}
	        builder.setTitle("软件版本更新-下载");   

	     // 给下载对话框增加进度条   
	        final LayoutInflater inflater = LayoutInflater.from(PushActivity.this);   
	        View v = inflater.inflate(R.layout.dialog_progressbar, null);   
	        progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);   
	        builder.setView(v);   
			
			// 取消更新   
	        builder.setNegativeButton("终止下载", new DialogInterface.OnClickListener() {  
	     
	            public void onClick(DialogInterface dialog, int which) { 
	            	 // Ends downloadApk's loop after its current chunk; loadOnSystem then opens
	            	 // ActAppStart three seconds later.
	            	 stopDownloadFlag = true;
	                dialog.dismiss();   
	                finish();
	               // 返回客户平台
	                loadOnSystem();
	            }   
	        });   
	        
	        downloadDialog = builder.create();   
	        downloadDialog.setCancelable(false);
	        downloadDialog.show();
	        downloadApk();
	 }
	 
	
	private void loadOnSystem(){
		 // Delays 3000 ms on the main-thread handler before starting ActAppStart.
		 handler.postDelayed(new Runnable() {
		        public void run() {
		        	 startActivity(new Intent(PushActivity.this, ActAppStart.class));
		     		finish();
		        }
		   }, 3000);
		
	}
	 
	 /**
	  * Written by the download thread and read by the runnables it posts to update progressBar.
	  */
	 private int progress;
	 private ProgressBar progressBar;
	 private boolean stopDownloadFlag = false;
	 
	 /**
	  * Reads downloadUrl, savePath and saveFileName, which the type "2" branch sets. mkdir creates
	  * only the last folder level. Each chunk posts a progress update, e.g. 2500 of 5000 bytes
	  * gives 50.
	  */
	 private void downloadApk() {  
	     new Thread(new Runnable() {  
	         public void run() {  
	            	InputStream is = null;
	            	FileOutputStream fos = null;
		            try {  
			                URL url = new URL(downloadUrl);  
			               
			                HttpURLConnection conn = (HttpURLConnection) url.openConnection(); 
			                conn.connect();   
			                int length = conn.getContentLength();   
			                is = conn.getInputStream();   
	
			                File file = new File(savePath);  
			                if (!file.exists()) {  
			                    file.mkdir();  
			                }   
			                File apkFile = new File(saveFileName);   
			                fos = new FileOutputStream(apkFile);  
			                int count = 0;   
			                byte[] buf = new byte[1024];  
			               do {
			                    
				                    int numread = is.read(buf);  
				                    count += numread;  
				                    progress = (int) (((float) count / length) * 100);  
				                    // 更新进度   
				                    handler.post(new Runnable() {  
				                        public void run() {  
				                            progressBar.setProgress(progress);  
				                        }   
				                    });    
				                    // read returns -1 at the end of the stream, and then the
				                    // dialog is closed and installation starts on the main thread.
				                    if (numread <= 0) { 
				                    	// 下载完成   
				                        handler.post(new Runnable() {
				                            public void run() { 
				                            	downloadDialog.dismiss();
				                            	finish();
				                                installApk(); 
				                            } 
				                        });  
				                        break;   
				                    }    
				                    fos.write(buf, 0, numread);  
			               } while (!stopDownloadFlag);// 点击取消就停止下载.   
	
			                // On the normal path the streams close here, and again quietly in
			                // finally.
			                fos.close();  
			                is.close();  
		            } catch (Exception e) {   
		                e.printStackTrace();
		                // Dialog and toast changes are posted because they have to run on the main
		                // thread.
		                handler.post(new Runnable() {
		                    public void run() {
		                        if (downloadDialog != null && downloadDialog.isShowing())
		                            downloadDialog.dismiss();
		                        Toast.makeText(PushActivity.this, "下载失败", Toast.LENGTH_LONG).show();
		                    }
		                });
		            } finally {
		                closeQuietly(is);
		                closeQuietly(fos);
		            }
	        }   
	    }).start();
	 }

			
			 /** 
			     * 安装APK
			     */  
	 private void installApk() { 
		  // Returns without a message when the file is missing, and a failure while cancelling the
		  // notification is only logged, so installation still goes ahead.
		  File apkFile = new File(saveFileName);  
		  if (!apkFile.exists()) {  
			  return;  
		  } 
		  try {
			  NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
  			  nm.cancel(notifyId);
		}
		catch(Exception ex)
		{
			 ex.printStackTrace();
		}
		  // 启动安装程序   
		  InstallUtil.installApk(this, apkFile.getPath());
	}
   
}
