/*
 * Copy-on-write list, so drawing can iterate a snapshot while sprites are added or removed.
 */
package main.rbrs;

import java.util.concurrent.CopyOnWriteArrayList;

/** The sprites on screen, in drawing order. */
public class OSpriteBatch extends CopyOnWriteArrayList<OSprite> {
	public int GetSize() {
		return size();
	}
}
