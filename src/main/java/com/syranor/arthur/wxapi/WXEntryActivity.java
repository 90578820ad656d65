/*
 * Runs the Cocos2d-x game activity and connects it to native services: WeChat login, sharing and
 * payment, an H5 payment web view, JPush, location, battery level and incoming links. onCreate has
 * to run first, because it sets the static instance and api fields that the WeChat, payment, toast
 * and dialog helpers use. Lua calls the static methods from the render thread. UI work is posted
 * with runOnUiThread, and results go back through Cocos2dxLuaJavaBridge, either to an integer
 * callback handle or to a Lua global function. WeChat replies arrive in onResp, which finishes a
 * pending login by handing the auth code to the callback that weiXinLogin stored.
 */
package com.syranor.arthur.wxapi;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.syranor.arthur.R;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yunva.im.sdk.lib.YvLoginInit;
import com.zwxpay.android.h5_library.manager.WebViewManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Cocos2dxActivity implements IWXAPIEventHandler{
	
    /**
     * Passed to both createWXAPI and registerApp in onCreate.
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Shared WeChat handle created in onCreate; weiXinLogin, share2weixin, sharepic and pay all
     * call through it, so they must not run before onCreate.
     */
    private static IWXAPI api;
	 static {

	        // Loaded once when the class is initialized, ahead of onCreate and its YvLoginInit
	        // call.
	        System.loadLibrary("YvImSdk");
	 }
	  /**
	   * Created lazily by showLoading and set back to null by dismissMyLoading, so the next
	   * showLoading builds a fresh dialog.
	   */
	  protected ProgressDialog loadingDialog = null;
	 static String prepay_id;
	 static String TAG="log";
	 static String hostIPAddress = "0.0.0.0";
	 /**
	  * Assigned in onCreate; static bridge methods use it as their Context and to reach the UI
	  * thread.
	  */
	 static WXEntryActivity instance=null;
	 /**
	  * Lua callback handle for a pending WeChat login; -1 means none is pending, and onResp calls
	  * back only when it is not -1.
	  */
	 static int logincallback=-1;
	 private BroadcastReceiver batteryLevelRcvr;
     private IntentFilter batteryLevelFilter;
     /**
      * Last battery level taken from ACTION_BATTERY_CHANGED; it stays 100 until the first
      * broadcast or when the extra is absent, and getDian returns it as text.
      */
     static int rawlevel = 100;
     /**
      * Becomes true once any fix arrives, either from the last known location or from the
      * listener; getLocationData reports coordinates only after that.
      */
     public static boolean getlocation=false;
     public static String regId="";
     public static String weixinstring="您还未安装微信客户端";

     /**
      * Set when payh5 opens its web view and cleared in onResume; while true, further payh5 calls
      * return at once.
      */
     static boolean isPaying = false;
     /**
      * Link msg kept from launch so that getversion can pass it to LINK_FUCN_FOR_ANDROID later.
      */
     private static String linkdata = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Native code chooses the orientation before any other setup is done.
		 if(nativeIsLandScape()) {
         	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
         } else {
        	 this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
         }
      
         // Debug builds keep the screen on and, when neither Wi-Fi nor Ethernet is active, offer
         // to open the Wi-Fi settings.
         if (nativeIsDebug()) {
        	 getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        	 if (!isNetworkConnected()) {
        		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
        		 builder.setTitle("Warning");
        		 builder.setMessage("Please open WIFI for debuging...");
        		 builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        			 @Override
        			 public void onClick(DialogInterface dialog, int which) {
        				 // The process is ended right after Wi-Fi settings are launched, so the
        				 // game has to be started again once Wi-Fi is on.
        				 startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
        				 finish();
        				 System.exit(0);
        			 }
        		 });
        		 // Cancel only closes the dialog, and startup continues without a network.
        		 builder.setNegativeButton("Cancel", null);
        		 builder.setCancelable(true);
        		 builder.show();
        	 }
        	 
        	 // Runs even when the dialog is showing, because show() does not block.
        	 hostIPAddress = getHostIpAddress();
         }
         
         Intent intent = getIntent();
         String scheme=intent.getScheme();
         // The data Uri of a launching link; only its msg query parameter is acted on.
         Uri uri=intent.getData();
         System.out.println("scheme:" + scheme);
         if(uri!=null){
         String host=uri.getHost();
         if(host!=null){
         System.out.println("host:" + host);
         }

         String msg=uri.getQueryParameter("msg");
         if(msg!=null){
             System.out.println("msg:" + msg);
             if(!isfirst)
             {
            	 Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("LINK_FUCN_FOR_ANDROID", msg);
             }else{
            	 // first launch: keep the link until Lua asks for it in getversion
            	 isfirst=false;
            	 linkdata=msg;
             }
         
         }
         
         }
         
         
         // Runs before instance is assigned, so the dialog it may show refers to this activity
         // directly rather than through instance.
         initLocation();
         // From here on, the static bridge methods can reach this activity.
         instance=this;
         
         // Keeps the screen on in every build, not only in the debug branch above.
         getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
         
         // The receiver registered here is unregistered in onDestroy.
         monitorBatteryState();
         
         // The third argument asks the SDK to check the app signature.
         api=WXAPIFactory.createWXAPI(this, APP_ID, true);
         api.registerApp(APP_ID);
        
         JPushInterface.setDebugMode(true); 
         JPushInterface.init(this);
         // getPushRegId returns this value as read here; it is not read again later.
         regId = JPushInterface.getRegistrationID(this);
         Set<String> tags= new HashSet<String>();
         tags.add("1");
         tags.add("2");
         tags.add("3");
         
         // Tags 1, 2 and 3 are set for this device with no result callback.
         JPushInterface.setTags(instance, tags, null);
         
         
         // handleIntent delivers a WeChat reply carried by the launching intent to onReq or
         // onResp; it is skipped when WeChat is absent.
         if(!api.isWXAppInstalled()){
        	 Toast.makeText(this, weixinstring, Toast.LENGTH_SHORT).show();
         }else{
        	 api.handleIntent(getIntent(), this);
         }
         
         

         // Initialized last in onCreate; YvLoginInit.release in onDestroy undoes it.
         YvLoginInit.initApplicationOnCreate(getApplication(), "YOUR_YUNVA_APP_ID");
    }
    
    
    /**
     * Stores the Lua callback and sends an auth request; the code comes back later in onResp. A
     * second call before the reply replaces the stored callback, so only the latest caller is
     * answered.
     */
    static void weiXinLogin(int callback)
    {
    	Log.d(TAG, "weiXinLogin");
    	       
    	       if(!api.isWXAppInstalled()){
    	       		toastNotInstalled();
    	       }else{
    	    	   logincallback=callback;
    	    	   final SendAuth.Req req = new SendAuth.Req();
    			   // The scope is snsapi_userinfo, and state is a fixed value that onResp never
    			   // checks.
    			   req.scope = "snsapi_userinfo";
    			   req.state = "123";
    			   api.sendReq(req);
    			   
    	       }
    }
    
    
    // Lua calls in on the render thread, which has no looper, so the toast is made on the UI thread.
    static void toastNotInstalled()
    {
    	instance.runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			Toast.makeText(instance, weixinstring, Toast.LENGTH_SHORT).show();
    		}
    	});
    }
    
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	// Undoes the registrations made by monitorBatteryState and initLocation; removeUpdates has
    	// no effect if initLocation returned before requesting updates.
    	unregisterReceiver(batteryLevelRcvr);
    	locationManager.removeUpdates(locationListener);
    	
    	YvLoginInit.release();
    }
    
    private void monitorBatteryState()
    {
        batteryLevelRcvr = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
               // The raw level is not divided by the scale extra, so it is a percentage only when
               // the scale is 100.
               rawlevel = intent.getIntExtra("level", 100);
               Log.d(TAG, rawlevel + "");     
            }
        };
     
        batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryLevelRcvr, batteryLevelFilter);
    } 
    
    
    
    /**
     * Returns true only for an active Wi-Fi or Ethernet network; mobile data counts as not
     * connected.
     */
    private boolean isNetworkConnected() {
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            List<Integer> connectivityTypes = new ArrayList<Integer>();
            connectivityTypes.add(ConnectivityManager.TYPE_WIFI);
            try {
                // TYPE_ETHERNET is looked up by reflection; if the field does not exist, only
                // Wi-Fi counts.
                connectivityTypes.add(ConnectivityManager.class.getDeclaredField("TYPE_ETHERNET").getInt(null));
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException iae) {
                throw new RuntimeException(iae);
            }
            result = networkInfo != null && connectivityTypes.contains(networkInfo.getType());
        }
        return result;
    }

    // Wi-Fi IPv4 address; the int holds the lowest byte first
    public String getHostIpAddress() {
        WifiManager wifiMgr = (WifiManager) getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        int ip = wifiInfo.getIpAddress();
        // Each >>>= 8 moves the next byte down. Example: 0x0101A8C0 gives 0xC0=192, 0xA8=168,
        // 0x01=1, 0x01=1, which is 192.168.1.1.
        return  ((ip & 0xFF) + "." +
                ((ip >>>= 8) & 0xFF) + "." +
                ((ip >>>= 8) & 0xFF) + "." +
                ((ip >>>= 8) & 0xFF));
    }
         
    
    
    

   /**
    * Returns the address cached in onCreate without reading Wi-Fi again.
    */
   public static String getLocalIpAddress() {
	    return hostIPAddress;
	}
   
   
   
   @Override
   public void onReq(BaseReq req) {
   	Log.d(TAG, "onReq=====================");
       // Every request type falls to default, so incoming requests are only logged.
       switch (req.getType()) {  
       default:  
           break;  
        }  

   }

   @Override
   public void onResp(BaseResp res) {
   	System.out.println("================onResp=================" + res.errCode);
       // Only ERR_OK is handled; cancel, deny and other codes fall to default, and any stored
       // login callback stays set.
       switch (res.errCode) {
       case BaseResp.ErrCode.ERR_OK:
       	// A login reply with no pending callback falls through to the pay check below, which does
       	// not match, and then breaks.
       	if(res.getType() == ConstantsAPI.COMMAND_SENDAUTH)
       	{
       		if(logincallback!=-1)
       		 	{
       			   // The auth code goes to the stored Lua callback on the render thread, where Lua
       			   // runs. The callback is then reset to -1 so it fires once per login.
       			   final int callback = logincallback;
       			   final String code = ((SendAuth.Resp) res).code+"";
       			   runOnGLThread(new Runnable() {
       				   @Override
       				   public void run() {
       					   Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, code);
       				   }
       			   });
       			   logincallback = -1 ; 
       			   break;
       			}
   		}
       		// A successful payment is only logged here.
       		if(res.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
       			Log.d(TAG, "code ===========" + "购买成功");
       		}
       	break;
   	default:
   		break;
       }
   }
   
   /**
    * Shares a web page with the app icon as its thumbnail; flag is passed straight through as the
    * WeChat scene, and an empty weburl leaves webpageUrl unset.
    */
   public static void share2weixin(String title,String descr,String weburl,String picurl,int flag)
   {
   	Log.d(TAG, "code 2222222222222222222222===========" + flag);
   	
   	if(!api.isWXAppInstalled()){
   		toastNotInstalled();
   	}else{
	   	WXWebpageObject webpage=new WXWebpageObject();
	   	if(!weburl.equals(""))
	   		webpage.webpageUrl=weburl;
	   	WXMediaMessage msg=new WXMediaMessage(webpage);
	   	msg.title=title;
	   	msg.description=descr;
	   	Bitmap bmp = BitmapFactory.decodeResource(instance.getResources(), R.drawable.icon);
	   	msg.setThumbImage(bmp);
	   	SendMessageToWX.Req req=new SendMessageToWX.Req();
	   	// The current time in milliseconds serves as the transaction id.
	   	req.transaction=String.valueOf(System.currentTimeMillis());
	   	req.message=msg;
	   	
	   	req.scene=flag;
	   	
	   	api.sendReq(req);
	   	
   	}
   	
   }
   
/**
 * Shares a local image file; the thumbnail is the image scaled to one tenth on each side, so
 * 1080x1920 becomes 108x192.
 */
public static void sharepic(String picpath,int flag)
{
		if(!api.isWXAppInstalled()){
			toastNotInstalled();
   	}else{

   		Log.d(TAG,picpath);
   		Bitmap bmp = BitmapFactory.decodeFile(picpath);
   		WXImageObject imgObj = new WXImageObject(bmp);
   		WXMediaMessage msg = new WXMediaMessage ();
   		msg.mediaObject = imgObj;
   		
   		int thumbWidth=bmp.getWidth()/10;
   		int thumbHeight=bmp.getHeight()/10;
   		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, thumbWidth, thumbHeight, true); 
   		bmp.recycle(); 
   		msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
   		
   		SendMessageToWX.Req req = new SendMessageToWX.Req();
   		req.message = msg;
   		
   		req.scene= flag;
   		api.sendReq(req);
   	

   	}   	
}

   	/**
   	 * FLAG_ACTIVITY_NEW_TASK lets this start from any Context, not only an activity.
   	 */
   	public static void gotoLocServiceSettings(Context context) {  

        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);  
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        context.startActivity(intent);  

   	}  

   	/**
   	 * Ends on this app's details page in system settings, where the user can grant permissions.
   	 */
   	public static void gotoAPPList(Context context) {  

   		String pkg = "com.mahjong.arthur";

   		Uri uri = Uri.parse("package:"+pkg);  

   		Intent it = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);  
   		it.setData(Uri.fromParts("package", context.getPackageName(), null));  
   		context.startActivity(it);   		
   		
   	}
   	private LocationManager locationManager;
   	private String locationProvider;
   	public static double longitude;
   	public static double latitude;
    private boolean isfirst=true;
   	
   	
   	
   	/**
   	 * Prefers the network provider over GPS among the enabled providers; if neither is enabled, it
   	 * shows a dialog pointing to location settings and requests no updates.
   	 */
   	private void initLocation()
   	{
   		Log.d("Location","Location =========");
   	
   		locationManager=(LocationManager)getSystemService(Context.LOCATION_SERVICE);
   		List<String> providers=locationManager.getProviders(true);
   		
   		if(providers.contains(LocationManager.NETWORK_PROVIDER))
   		{
   			locationProvider=LocationManager.NETWORK_PROVIDER;
   			Log.d("locationProvider","NETWORK_PROVIDER");
   		}
   		else if(providers.contains(LocationManager.GPS_PROVIDER))
   		{
   			locationProvider=LocationManager.GPS_PROVIDER;
   			Log.d("locationProvider","GPS_PROVIDER");
   		}else 
   		{
   			Log.d("locationProvider=======","null");     			
				new AlertDialog.Builder(WXEntryActivity.this)  
				.setTitle("系统提示")  
				.setMessage("请检查定位服务是否打开")  
				.setPositiveButton("确定",new DialogInterface.OnClickListener() {   
					@Override   
					public void onClick(  
							DialogInterface dialog,   
							int which) {   
						gotoLocServiceSettings(WXEntryActivity.this);   
					}   
				})  .setNegativeButton("返回", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int whichButton) {
				    	Log.i("alertdialog", " 请保存数据！");
				    }
				}).show();
   			return;
   		}

   		// Seeds the coordinates from the cached fix, so getLocationData can answer before any
   		// update arrives.
   		android.location.Location location = locationManager.getLastKnownLocation(locationProvider);
   		if(location!=null)
   		{
   			
   			getlocation=true;
   			longitude=location.getLongitude();
  			latitude=location.getLatitude();
  		
   		
   			Log.d("longitude=======",location.getLongitude()+"");
   			Log.d("latitude========",location.getLatitude()+"");
   		}

   		// Asks for updates at most every 3000 ms and after 1 metre of movement; the listener stops
   		// them after the first fix.
   		locationManager.requestLocationUpdates(locationProvider, 3000, 1, locationListener);
   	}

   	LocationListener locationListener=new LocationListener() {

   		@Override
   		public void onStatusChanged(String provider, int status, Bundle extras) {
   			
   		}

   		@Override
   		public void onProviderEnabled(String provider) {
   			
   		}

   		@Override
   		public void onProviderDisabled(String provider) {
   			
   		}

   		@Override
   		public void onLocationChanged(android.location.Location location) {
   			getlocation=true;
   			longitude=location.getLongitude();
  			latitude=location.getLatitude();
   			
   			Log.d(TAG, "经度 ="+location.getLongitude());
   			Log.d(TAG, "纬度="+location.getLatitude());
   			// The listener removes itself after one fix, so coordinates are refreshed only once
   			// per onCreate.
   			locationManager.removeUpdates(locationListener);
   			
   		}
   	};
   	
   	/**
   	 * Sends 1&longitude&latitude once a fix exists, for example 1&116.4&39.9; otherwise it sends 0
   	 * and may show the permission dialog.
   	 */
   	public static void getLocationData(int callback)
   	{
   		if(getlocation)
   			{
   			
   				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, "1&"+longitude+"&"+latitude);
   			}else{
   				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, "0");
   				
   				// The OPEN_LOCATION_TIME key in the SP preferences holds the date the dialog was
   				// last shown.
   				SharedPreferences sharedPreferences = instance.getSharedPreferences("SP", Context.MODE_PRIVATE);
   				
   				
   				SharedPreferences.Editor editor = sharedPreferences.edit();
   				
   				   // Formats the current date in the default time zone, so a new day starts at
   				   // local midnight.
   				   SimpleDateFormat sDateFormat    =   new    SimpleDateFormat("yyyy-MM-dd");    
   				   String    date    =    sDateFormat.format(new    java.util.Date());
   				   
   				   Log.d("data===========",date);
   				
   				    Log.d("latitude===========",sharedPreferences.getString("OPEN_LOCATION_TIME", ""));
   				
   				   // the permission hint is shown at most once a day
   				   if(sharedPreferences.getString("OPEN_LOCATION_TIME", "").equals(date))
   				   {
   					   Log.d(TAG, "当天不弹出提示框" );   				
   				   }else{
   				   editor.putString("OPEN_LOCATION_TIME", date);
   				   // commit writes the date synchronously, before the dialog is posted.
   				   editor.commit();
   				   Log.d(TAG, "弹出提示框" );
   				   // Lua calls in on the render thread, so the dialog is built on the UI thread.
   				   instance.runOnUiThread(new Runnable() {
   					   @Override
   					   public void run() {
   				new AlertDialog.Builder(instance)  
				.setTitle("系统提示")  
				.setMessage("请找到权限设置中的允许")  
				.setPositiveButton("确定",new DialogInterface.OnClickListener() {   
					@Override   
					public void onClick(  
							DialogInterface dialog,   
							int which) {   
						gotoAPPList(instance);   
					}   
				})  .setNegativeButton("返回", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int whichButton) {
				    	Log.i("alertdialog", " 请保存数据！");
				    }
				}).show();
   					   }
   				   });
   				   }
   		}
   		return;
   	}   	
   	
   	
   	
   	/**
   	 * Builds a PayReq on the UI thread from JSON with the keys appId, partnerId, prepayId,
   	 * nonceStr, timeStamp, package and sign. Null or empty input returns silently. A missing key
   	 * throws JSONException inside the try, and then no request is sent.
   	 */
   	public static void pay(final String package_json,int callback)
   	{
   		if(package_json==null || "".equals(package_json))
   		{
   			return;
   		}
   		  
   		    instance.runOnUiThread(new Runnable()
   		    {   		  
   		              @Override
   		              public void run() { 
   		        		PayReq req = new PayReq();
   		        	  try{
   		        		Log.i("PayReq", "===========================" + package_json);
	   					JSONObject myJsonObject=new JSONObject(package_json);
	   					Log.i("PayReq", "appId:===========================" + myJsonObject.getString("appId"));
	   					Log.i("PayReq", "partnerId:===========================" + myJsonObject.getString("partnerId"));
	   					Log.i("PayReq", "prepayId:===========================" + myJsonObject.getString("prepayId"));
	   					Log.i("PayReq", "nonceStr:===========================" + myJsonObject.getString("nonceStr"));
	   					Log.i("PayReq", "timeStamp:===========================" + myJsonObject.getString("timeStamp"));
	   					Log.i("PayReq", "packageValue:===========================" + myJsonObject.getString("package"));
	   					Log.i("PayReq", "sign:===========================" + myJsonObject.getString("sign"));
	   		
		        		req.appId = myJsonObject.getString("appId");
					    req.partnerId=myJsonObject.getString("partnerId");
					    req.prepayId=myJsonObject.getString("prepayId");
					    req.nonceStr=myJsonObject.getString("nonceStr");
					    req.timeStamp=myJsonObject.getString("timeStamp");
					    // The JSON key package maps to packageValue.
					    req.packageValue=myJsonObject.getString("package");
					    req.sign=myJsonObject.getString("sign");
					    // The result arrives later through onResp.
					    api.sendReq(req);
		        	  }catch(JSONException e)
		        	  {
		        		  
		        	  }
   		              } 

   		     }); 
   		}


	/**
	 * An existing dialog is reused. cancelable takes effect only when the dialog is first created.
	 */
	public void showLoading(boolean cancelable, String message)
	{
		if(loadingDialog==null){
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setCancelable(cancelable);
		}

		loadingDialog.show();
		loadingDialog.setMessage(message);
	}
	
	/**
	 * Needs a dialog created by showLoading; loadingDialog is null before the first show and after
	 * dismissMyLoading.
	 */
	public void setMessage(String message)
	{
		loadingDialog.setMessage(message);
	}
	
	public void dismissMyLoading()
	{
		if(loadingDialog!=null){
			loadingDialog.dismiss();
			// Cleared so that the next showLoading creates a new dialog with its own cancelable
			// setting.
			loadingDialog = null;
		}
	}


	 
	/**
	 * Opens prepay_url from the JSON in a payment web view with &type=android appended, so a?b=1
	 * loads a?b=1&type=android. Once the view opens, later calls are ignored until onResume.
	 */
	public static void payh5(final String package_json, int callback)
	{
		if(package_json==null || "".equals(package_json))
		{
			return;
		}


		if( isPaying ) {
			return ;
		}


		instance.runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
				// Checked again here, as two calls from the render thread can both pass the check
				// above before either run sets isPaying.
				if( isPaying ) {
					return ;
				}
				Log.d(TAG, "弹出0" );
				try{
					Log.d(TAG, "弹出1" );
					JSONObject myJsonObject=new JSONObject(package_json);
					String webView_url = myJsonObject.getString("prepay_url") + "&type=android";
					WebViewManager webViewManager = new WebViewManager(instance, false, new WebViewManager.StartPayStateListener() {
						@Override
						public void getStartPay(String startPayState) {
							// Only a fail state, in any letter case, shows the busy toast.
							if("fail".equalsIgnoreCase(startPayState)) {
								Toast.makeText(instance, "系统繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
							}
						}
					});
					webViewManager.showWebView(webView_url);
					// Set only after showWebView returns; a JSONException earlier leaves it false,
					// so a retry goes through.
					isPaying = true;

				}catch(JSONException e)
				{
					e.printStackTrace();
				}
			}

		});


	}


	@Override
	protected void onResume() {
		super.onResume();
		// Every resume clears the flag, which allows payh5 again.
		isPaying = false;
	}
	
    @Override
	protected void onPause() {
		super.onPause();
	}
	

    /**
     * Answers 1, then resends any stored link to LINK_FUCN_FOR_ANDROID; linkdata is not cleared,
     * so each call sends it again.
     */
    public static void getversion(int callback)
    {
    	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, "1");
    	if(linkdata!=null)
    	{
    		Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("LINK_FUCN_FOR_ANDROID", linkdata);
    	}
    }
    
    /**
     * Always answers with the fixed string 2.
     */
    public static void getQudao(int callback)
    {
    	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, "2");
    }
    
    /**
     * Answers with the last battery level as text, for example 85.
     */
    public static void getDian(int callback)
    {
    	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, rawlevel+"");
    }
    
    public static void openUrl(String url,int callback)
    {
    	Log.d(TAG, "打开网页。。"+url);
    	Uri uri = Uri.parse(url);
    	// Hands the URL to whichever app handles ACTION_VIEW for it, starting from instance.
    	Intent it = new Intent(Intent.ACTION_VIEW, uri);
    	instance.startActivity(it);
    }
    
    public static void getPushRegId(int callback)
    {
    	// Sends regId, the push registration id read in onCreate.
    	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, regId);
    }
    
    
    
    /**
     * Implemented in native code; onCreate reads both, for orientation and for debug setup.
     */
    private static native boolean nativeIsLandScape();
    private static native boolean nativeIsDebug();
}
