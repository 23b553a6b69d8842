/*
 * Static, mutable API base read by every request that builds a URL; the tests reassign it to their
 * own server.
 */
package main.box.data;

public class DWebConfig {
	// 游戏服务器接口，默认为本机的替身服务器
	public static String apiBase = "http://localhost:8765/api";
}
