/*
 * Looks up resource IDs at runtime by type name and entry name through Resources.getIdentifier in
 * the app's own package. The typed helpers each fix the type, and the string helpers wrap the
 * looked-up text in HTML markup for display.
 */
package com.calrolin.android.utils;

import android.content.Context;
import android.text.Html;

public class ClassUtil {
	public static int getIDfromR(Context c,String className,String fieldName){
		// getIdentifier returns 0 when no resource matches, so an unknown name gives callers 0
		// rather than an exception.
		return c.getResources().getIdentifier(fieldName, className, c.getPackageName());
	}
	public static int getID(Context c,String fieldName){
		return getIDfromR(c,"id",fieldName);
	}
	public static int getLayout(Context c,String fieldName){
		return getIDfromR(c, "layout", fieldName);
	}
	public static int getDrawable(Context c,String fieldName){
		return getIDfromR(c,"drawable",fieldName);
	}
	public static int getStringID(Context c, String name) {
		return getIDfromR(c,"string",name);
	}
	public static String getResourceString(Context c,String name){
		int id= getIDfromR(c,"string",name);
		String re="";
		// An unknown name gives ID 0, which is skipped, so the method returns an empty string
		// instead of throwing.
		if(id>0) 
			re=c.getResources().getString(id);
		return re;
	}
	public static CharSequence getResourceStringUnderline(Context c, String name) {
		return Html.fromHtml("<u>"+getResourceString(c,name)+"</u>");
	}
	
	public static CharSequence getResourceStringBlack(Context c, String name) {
		return getResourceStringColor(c,name,"#000000");
	}
	
	public static CharSequence getResourceStringColor(Context c, String name,String color) {
		return Html.fromHtml("<font color="+color+">"+getResourceString(c,name)+"<font>");
	}
	public static int getResourceColor(Context c,String name){
		int id=getIDfromR(c,"color",name);
		// Unlike getResourceString there is no ID check, so an unknown name passes 0 to getColor,
		// which throws Resources.NotFoundException.
		return c.getResources().getColor(id);
	}
	public static int getArray(Context c, String name) {
		return getIDfromR(c,"array",name);
	}
	public static int getStyle(Context c,String name){
		return getIDfromR(c,"style",name);
	}
}
