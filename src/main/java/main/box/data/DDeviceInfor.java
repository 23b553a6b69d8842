/*
 * Collects device details into public fields: model and OS release from Build, and a local IPv4
 * address from the network interfaces.
 */
package main.box.data;

import android.os.Build;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class DDeviceInfor {
	public String model, release, ip;

	public void GetDeviceInfor() {
		model = Build.MODEL;
		release = Build.VERSION.RELEASE;
	}

	// 第一个非回环 IPv4 地址
	public void GetHostIp() {
		try {
			// Interfaces and their addresses are walked in enumeration order and the first match
			// wins. If none matches or the lookup throws, ip keeps its previous value, which
			// starts as null.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress a : Collections.list(ni.getInetAddresses())) {
					if (!a.isLoopbackAddress() && a instanceof Inet4Address) {
						ip = a.getHostAddress();
						return;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
