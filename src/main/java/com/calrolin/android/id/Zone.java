/*
 * Holds one shared record of the logged-in user's uid plus role and server details. getInstance
 * creates the single instance on its first call and refreshes it from UserCore on every call. A
 * logged-out state wipes all five fields, including role and server values set earlier. isInit and
 * isAllInit negate Cutil.checkNull over the first three fields or over all five.
 */
package com.calrolin.android.id;

import com.calrolin.android.CommonBase;
import com.calrolin.android.user.UserCore;
import com.calrolin.android.utils.Cutil;

public class Zone extends CommonBase {
	
	private static Zone me = null;
	
	private String uid = null;
	private String role_id = null;
	private String role_name = null;
	private String server_id = null;
	private String server_name = null;
	
	private Zone(){}
	
	public static Zone getInstance(){
		if(me == null){
			me = new Zone();
		}
		
		me.update();
		return me;
	}
	
	public void update(){
		if(UserCore.isLogin()){
			// Only uid is refreshed here, so role and server values set through the setters keep
			// their values while the user stays logged in.
			uid = UserCore.getLoginUser().getUid();
		}
		else{
			clear();
		}
	}
	
	public void clear(){
		uid = null;
		role_id = null;
		role_name = null;
		server_id = null;
		server_name = null;
	}
	
	public boolean isInit(){
		return !Cutil.checkNull(uid,role_id,role_name);
	}
	
	public boolean isAllInit(){
		return isSetFinish();
	}

	public String getRole_id() {
		return role_id;
	}

	public void setRole_id(String role_id) {
		this.role_id = role_id;
		sendidzone();
	}

	public String getRole_name() {
		return role_name;
	}

	public void setRole_name(String role_name) {
		this.role_name = role_name;
		sendidzone();
	}

	public String getServer_id() {
		return server_id;
	}

	public void setServer_id(String server_id) {
		this.server_id = server_id;
		sendidzone();
	}

	public String getServer_name() {
		return server_name;
	}

	public void setServer_name(String server_name) {
		this.server_name = server_name;
		sendidzone();
	}

	public String getUid() {
		return uid;
	}
	
	private boolean isSetFinish(){
		return !Cutil.checkNull(uid,role_id,role_name,server_id,server_name);
	}
	
	private void sendidzone(){
		isSetFinish();
	}
}
