/*
 * Collects stateless static helpers: blank checks over varargs, a modal alert, density conversion,
 * building and opening a redirect link, timestamps, whitespace stripping, manifest and package
 * lookups, and URL encoding. The redirect path runs from redirectTo337 to get337url, which uses
 * checkNull and urlEncode, and the result goes to an ACTION_VIEW intent.
 */
package com.calrolin.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.KeyEvent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Cutil {
	/**
	 * Returns true when any argument is null, empty or only whitespace, stopping at the first one.
	 * With no arguments it returns false, and a null array makes the loop throw, which the catch
	 * turns into true.
	 */
	public static boolean checkNull(String... names) {
		boolean hasnull = false;
		try{
			for(int i=0;i<names.length;i++){
				String tmp =names[i];
				if(tmp != null && !tmp.trim().equals("")){
					
				}else{
					hasnull= true;
					break;
				}
			}
		}catch(Exception e){
			hasnull= true;
		}
		return hasnull;
	}
	
	/**
	 * Object counterpart that only tests for null. A call with String arguments binds to the
	 * String overload above, so blank strings count as null there.
	 */
	public static boolean checkNull(Object... objects){
		boolean hasnull = false;
		try{
			for(int i=0;i<objects.length;i++){
				Object obj = objects[i];
				if(obj != null){
					
				}else{
					hasnull= true;
					break;
				}
			}
		}catch(Exception e){
			hasnull= true;
		}
		return hasnull;
	}
	public static void alert(final Context c, String msg, final DialogInterface.OnClickListener l){
		// A finishing Activity cannot host a new dialog, so the alert is dropped without showing
		// anything.
		if(c instanceof Activity && ((Activity)c).isFinishing()){
			return;
		}
		AlertDialog.Builder ad = new AlertDialog.Builder(c)
		.setMessage(msg)
		.setPositiveButton(ClassUtil.getResourceString(c,"user_ok"),l);
		ad.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Back and search keys act like the OK button: the listener is called with which
				// set to 0, the dialog is closed, and the key is consumed.
				if(keyCode == KeyEvent.KEYCODE_SEARCH || keyCode== KeyEvent.KEYCODE_BACK){
					if(l != null){
						l.onClick(dialog, 0);
					}
					dialog.dismiss();
					return true;
				}
				return false;
			}
		});
		ad.show();

	}
	
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive results to the nearest pixel: 11 dp at
		// density 1.5 gives 16.5 + 0.5 = 17 px.
		return (int) (dpValue * scale + 0.5f);
	}
	
	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
	public static void redirectTo337(Context c, String uri) {
		redirectTo337(c,uri,null);
	}
	public static void redirectTo337(Context c, String url,String loginkey) {
		Uri uri = Uri.parse(Cutil.get337url(url,loginkey));
		c.startActivity(new Intent(Intent.ACTION_VIEW,uri));
	}
	
	public static String get337url(String url,String loginkey){
		String urlbase = "https://web.portal.example/mobile/mobileRedirect";
		
		String params = "?src=androidsdk";
		// The target URL is URL-encoded so that its own query survives inside this one; for
		// example "a b?x=1" becomes "a+b%3Fx%3D1".
		if(!checkNull(url)){
			params +="&uri="+urlEncode(url);
		}
		if(!checkNull(loginkey)){
			// The login key is appended as given, without encoding.
			params +="&loginkey="+loginkey;
		}
		
		return urlbase+params;
	}
	
	public static String getDateNowStr() {
		// Formats with the device's default locale and time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
		Date curDate = new Date(System.currentTimeMillis());
		return formatter.format(curDate);
	}
	
	public static String getDateNowStrWithTimeZone() {
		return getDateNowStr()+" "+"["+TimeZone.getDefault().getDisplayName()+"]";
	}
	
	public static String replaceBlank(String str) { 
		String dest = null; 
		if (str != null) { 
		// The pattern can match empty text, and \s covers tabs and line breaks, so replaceAll
		// removes every run of whitespace: "a b\n" becomes "ab". Null input returns null.
		Pattern p = Pattern.compile("\\s*|\t|\r|\n"); 
		Matcher m = p.matcher(str); 
		dest = m.replaceAll(""); 
		} 
		return dest; 
		} 
	
	public static String getAppName(Context context)
    {   
        // Stays an empty string when the package cannot be found.
        String appName = "";

        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try 
        {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            appName = (String) packageManager.getApplicationLabel(applicationInfo); 
        } 
        catch (PackageManager.NameNotFoundException e) 
        {
            e.printStackTrace();
        } 

        return appName;
    }
	
	public static String getGkey(String key,String serverID){
		
		String str=null;
		try{
			// Swaps a trailing "1" for serverID, so ("game1", "7") gives "game7". Any other key
			// returns null, and a null key throws inside the try and also yields null.
			if(key.endsWith("1")){
				str= key.subSequence(0,key.length()-1) + serverID;
			}
		}catch(Exception e){
			
		}
		return str;
	}
	
	public static String getMetaData(Context c, String key){
		// Stays an empty string when the key is absent. A key whose value is not a string makes
		// Bundle.getString return null.
		String result = "";
		try {
			ApplicationInfo appInfo = c.getPackageManager().getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
			if(appInfo != null
					&& appInfo.metaData != null
					&& appInfo.metaData.containsKey(key)){
				result = appInfo.metaData.getString(key);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static String urlEncode(String url){
		try {
			// If UTF-8 were reported as unsupported, the input would be returned unencoded.
			url = URLEncoder.encode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return url;
	}
	
	public static void exitWithError(String error){
		// Always throws, so code after a call to it does not run.
		throw new RuntimeException(error);
	}
	
}
