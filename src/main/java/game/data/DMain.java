/*
 * Story data loaded through DReadDataTemp with the shared context; Dispose drops the stories.
 */
package game.data;

import main.box.data.DReadDataTemp;
import main.rbrs.TempVar;

public class DMain extends DReadDataTemp {
	public DMain() {
		super(TempVar.context);
	}

	public void Dispose() {
		Stories = null;
	}
}
