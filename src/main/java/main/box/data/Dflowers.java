/*
 * One flower pack: count and name. The three pay codes stay null unless assigned after
 * construction.
 */
package main.box.data;

public class Dflowers {
	public int flower;
	public String name;
	public String cmccPaycode, cuccPaycode, ctccPaycode;

	public Dflowers(int flower, String name) {
		this.flower = flower;
		this.name = name;
	}
}
