/*
 * Static input flags; scenes clear OnTouchUp after acting on it, so one tap acts only once.
 */
package main.rbrs;

public class OInput {
	public static boolean OnTouchDown, OnTouchUp, OnTouchMove, OnTouchLong;
	public static float TouchX, TouchY;		//当前位置
	public static float TouchDX, TouchDY;	//按下位置
	public static boolean BackButton, MenuButton, HomeButton;
}
