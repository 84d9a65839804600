package com.miraro.chatbot.core.mqtt;

import com.miraro.chatbot.controller.ElvaServiceController;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * The chat client's MQTT connection. The server's address is a setting: the system properties
 * elva.mqtt.ip and elva.mqtt.port (1883, MQTT's port, when unset).
 */
public class NetMQTT {

	public static final String IP_PROPERTY = "elva.mqtt.ip";
	public static final String PORT_PROPERTY = "elva.mqtt.port";

	private static NetMQTT instance = null;

	private MqttClient client = null;

	public static synchronized NetMQTT getInstance() {
		if (instance == null) {
			instance = new NetMQTT();
		}
		return instance;
	}

	public static String getIP() {
		return System.getProperty(IP_PROPERTY);
	}

	public static int getPort() {
		return Integer.getInteger(PORT_PROPERTY, 1883);
	}

	/**
	 * Connects to the chat server with the device id as the client id; a failure is thrown to the
	 * caller.
	 */
	public void connect2() throws MqttException {
		String deviceId = ElvaServiceController.getInstance().getDeviceInfo().getDeviceId();
		client = new MqttClient("tcp://" + getIP() + ":" + getPort(), deviceId, new MemoryPersistence());
		MqttConnectOptions options = new MqttConnectOptions();
		options.setCleanSession(true);
		client.connect(options);
	}
}
