/*
 * Holds the nested type RGBAddValue, which has no members.
 */
package main.box.data;

public class DColorO {
	public static class RGBAddValue {
	}
}
