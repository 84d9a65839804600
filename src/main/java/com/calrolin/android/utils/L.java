/*
 * Writes to the Android log under a tag and a message prefix, filtered by one level that all
 * instances share. The static v/d/i/w/e shortcuts go through a default instance with the standard
 * tag and prefix. Instances built with their own tag or prefix use the same threshold.
 */
package com.calrolin.android.utils;

import android.util.Log;

public class L {
	private static final String TAG = "Mobile337Android";
	private static final String PREFIX = "[337]";
	public static final int VERBOSE = 1;
	public static final int DEBUG = 2;
	public static final int INFO = 3;
	public static final int WARN = 4;
	public static final int ERROR = 5;
	/**
	 * Static, so setLevel affects every L instance; messages below this level are dropped.
	 */
	private static  int output = VERBOSE;
	private final static L defaultLogger = new L();

	public static L getDefaultLogger(){
		return defaultLogger;
	}
	
	public static void v(String msg){
		defaultLogger.verbose(msg);
	}
	
	public static void d(String msg){
		defaultLogger.debug(msg);
	}
	
	public static void i(String msg){
		defaultLogger.info(msg);
	}
	
	public static void w(String msg){
		defaultLogger.warn(msg);
	}
	
	public static void e(String msg){
		defaultLogger.error(msg);
	}
	
	
	public static void setLevel(int lvl){
		// Out-of-range levels reset to VERBOSE rather than being clamped: setLevel(9) and
		// setLevel(0) both log everything, while setLevel(WARN) keeps only warn and error.
		if(lvl > ERROR || lvl < VERBOSE){
			output = VERBOSE;
		}else{
			output = lvl;
		}
	}
	
	
	private String Custom_tag = null;
	private String prefix = null;
	public L(String tag,String prefix){
		setTag(tag);
		setPreFix(prefix);
	}
	
	public L(){
		this(TAG,PREFIX);
	}
	
	public L(String tag){
		this(tag,PREFIX);
	}
	
	private void setTag(String tag){
		// A null, empty or whitespace-only tag falls back to the default tag, and setPreFix treats
		// the prefix the same way.
		Custom_tag = Cutil.checkNull(tag) ? TAG : tag;
	}
	
	private void setPreFix(String prefix){
		this.prefix = Cutil.checkNull(prefix) ? PREFIX : prefix;
	}
	
	
    public void verbose(String msg){
    	if(output <= VERBOSE){
    		Log.v(Custom_tag, outMsg(msg));
    	}
    }
    public void debug(String msg){
    	if(output <= DEBUG){
    		Log.d(Custom_tag, outMsg(msg));
    	}
    }
    
    public void info(String msg){
    	  if(output <= INFO){
      		Log.i(Custom_tag, outMsg(msg));
      	}
    }
    
    public void warn(String msg){
  	  if(output <= WARN){
    		Log.w(Custom_tag, outMsg(msg));
    	}
    }
    
    public void error(String msg){
  	  if(output <= ERROR){
      		Log.e(Custom_tag, outMsg(msg));
      	}
  }
    
   private String outMsg(String msg){
	   // The prefix is joined without a separator, so "[337]" + "hello" gives "[337]hello".
	   return prefix+msg;
   }
}
