/*
 * Handles file access under a storage root. getStorgePath uses external storage when it is mounted
 * and otherwise the app's private files directory, while mkdir and getdir use external storage
 * only. readFile and writeFile handle a whole file's text in one call and report failure by
 * returning null or false after printing the stack trace.
 */
package com.calrolin.android.utils;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtil {
	
	public static String getStorgePath(Context context){
		String path = "";
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			path = Environment.getExternalStorageDirectory().toString();
		}else{
			path = context.getFilesDir().toString();
		}
		return path;
	}
	
	public static String readFile(File file){
		String re = null;
		FileReader fr = null; 
		BufferedReader bufr = null;
		String content = "";
		try {
			if(file.exists()){
				fr = new FileReader( file );
				 bufr = new BufferedReader( fr );
				String tmp;
				while((tmp = bufr.readLine())!= null){
					// readLine drops line terminators, so "a\nb\n" is read as "ab". An existing
					// empty file gives "", while a missing file or a read error gives null.
					content +=tmp;
				}
				re = content;
			}
		} catch (Exception e) {
				e.printStackTrace();
			} finally{
				try {
					if(bufr != null){
						bufr.close();
					}
					if(fr != null){
						fr.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
		return re;
	}
	
	public static boolean writeFile(File file,String str){
		FileWriter fw = null; 
		BufferedWriter bufw = null;
		boolean success = false;
		try {
			 // A path with no parent directory makes getParentFile return null, so the next line
			 // throws and the method returns false.
			 File parent = file.getParentFile();
			 if(!parent.exists()){
				 parent.mkdirs();
			 }
			 // FileWriter truncates an existing file, so its old contents are replaced.
			 fw = new FileWriter( file );
			 bufw = new BufferedWriter( fw );
			 bufw.write(str);
			 success = true;
		} catch (Exception e) {
				e.printStackTrace();
			} finally{
				try {
					
					if(bufw != null){
						bufw.close();
					}
					if(fw != null){
						fw.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
		return success;
	}
	public static void mkdir(String path) {
		if (android.os.Environment.getExternalStorageState()
					.equals(android.os.Environment.MEDIA_MOUNTED)) 
		{
			File sdCardDir = android.os.Environment.getExternalStorageDirectory();
			try {
				// The path is appended directly to the root, so it needs a leading separator:
				// "/game/cache" maps to <root>/game/cache. Nothing happens when storage is not
				// mounted.
				File target = new File(sdCardDir.getCanonicalPath() + path);
				if(!target.exists()){
					target.mkdirs();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Follows the same path rule as mkdir but does not create the directory. Null means storage is
	 * not mounted or the root path could not be resolved.
	 */
	public static File getdir(String path){
		if (android.os.Environment.getExternalStorageState()
					.equals(android.os.Environment.MEDIA_MOUNTED)) 
		{
			File sdCardDir = android.os.Environment.getExternalStorageDirectory();
			try {
				return new File(sdCardDir.getCanonicalPath() + path);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		return null;
	}
	
}
