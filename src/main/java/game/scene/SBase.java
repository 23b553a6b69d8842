/*
 * Scene contract: update advances the scene, and dispose releases what it holds before a switch.
 */
package game.scene;

public abstract class SBase {
	public abstract void update();

	public abstract void dispose();
}
