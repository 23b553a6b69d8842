/*
 * Scene that does nothing on update or on dispose.
 */
package game.scene;

public class SCUI extends SBase {
	@Override
	public void update() {
	}

	@Override
	public void dispose() {
	}
}
