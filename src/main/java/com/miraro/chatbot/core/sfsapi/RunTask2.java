package com.miraro.chatbot.core.sfsapi;

import com.miraro.chatbot.controller.ElvaServiceController;
import com.miraro.chatbot.core.mqtt.NetMQTT;

public class RunTask2 implements Runnable {

	public RunTask2() {
	}

	/**
	 * Any Throwable, including errors, is caught and only printed, so a failed connect never
	 * reaches the caller.
	 */
	@Override
	public void run() {
		try {
			
			 NetMQTT login ;
			 login = NetMQTT.getInstance(); 
			 // connection info is built but not logged
			 String connectInfo = "RunTask connect to server IP = " + NetMQTT.getIP()
			 + "\n Port = " + NetMQTT.getPort() + "\n DeviceId = "
			 + ElvaServiceController.getInstance().getDeviceInfo()
			 .getDeviceId();
			
			login.connect2();
			

		} catch (Throwable e) {
			

			e.printStackTrace();
		}
	}
}
