/*
 * Runs NetMQTT's connect2 on whichever thread executes it, printing any Throwable instead of
 * throwing.
 */
package com.miraro.chatbot.core.sfsapi;

import com.miraro.chatbot.core.mqtt.NetMQTT;

public class RunTask2 implements Runnable {

	public RunTask2() {
	}

	@Override
	public void run() {
		try {
			
			NetMQTT.getInstance().connect2();
			

		} catch (Throwable e) {
			

			e.printStackTrace();
		}
	}
}
