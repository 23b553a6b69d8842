/*
 * One story entry with its ids, name and flower count kept as strings; isOpen starts false.
 */
package main.box.data;

public class DFlowerStory {
	public String ids, name, flower;
	public boolean isOpen;

	public DFlowerStory(String ids, String name, String flower) {
		this.ids = ids;
		this.name = name;
		this.flower = flower;
	}
}
