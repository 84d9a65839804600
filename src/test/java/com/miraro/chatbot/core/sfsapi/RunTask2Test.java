/*
 * Starts an in-memory MQTT broker on a free loopback port and points NetMQTT at it through system
 * properties. It then runs RunTask2 once and checks that exactly one client connected, using the
 * device's Android id as its client id.
 */
package com.miraro.chatbot.core.sfsapi;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import com.calrolin.android.Await;
import com.miraro.chatbot.controller.ElvaServiceController;
import com.miraro.chatbot.core.mqtt.NetMQTT;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RunTask2Test {

	@Test
	public void connectsToTheChatServerWithTheDeviceId() throws Exception {
		// This Android id is the client id the broker must report.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
		ElvaServiceController.getInstance().init(RuntimeEnvironment.getApplication());
		String host = InetAddress.getLoopbackAddress().getHostAddress();
		int port;
		// Port 0 lets the system pick a free port; the socket is closed at once so the broker can
		// bind that port.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		System.setProperty(NetMQTT.IP_PROPERTY, host);
		System.setProperty(NetMQTT.PORT_PROPERTY, String.valueOf(port));

		Properties p = new Properties();
		p.setProperty("host", host);
		p.setProperty("port", String.valueOf(port));
		// No persistence and anonymous logins, so the client needs no credentials and nothing is
		// written to disk.
		p.setProperty("persistence_enabled", "false");
		p.setProperty("allow_anonymous", "true");
		Server broker = new Server();
		broker.startServer(new MemoryConfig(p));
		try {
			new RunTask2().run();
			// The broker counts the client connected once its CONNACK is written, which can be after the client has it.
			Await.until(() -> !broker.listConnectedClients().isEmpty());
			assertEquals(1, broker.listConnectedClients().size());
			assertEquals("device-42", broker.listConnectedClients().iterator().next().getClientID());
		} finally {
			// Stopped in finally, so a failed assertion does not leave the port bound.
			broker.stopServer();
		}
	}
}
