/*
 * Steps through a story's events, showing each code-100 event's first argument in the message
 * window and pausing until a tap, while every other code is passed over. Start must run before
 * Update, which reads story.Events without a null check.
 */
package game.logic;

import main.box.data.DReadDataTemp.DEventTemp;
import main.box.data.DReadDataTemp.DStoryTemp;
import main.rbrs.OInput;
import main.rbrs.TempVar;

/** Runs a story's events in order. */
public class GameLogic {
	public DStoryTemp story;
	public int index;		//当前事件
	private boolean waiting;	//等待点击

	public void Start(DStoryTemp story) {
		this.story = story;
		index = 0;
		waiting = false;
	}

	public void Update() {
		if (waiting) {
			if (!OInput.OnTouchUp) {
				return;
			}
			// The tap is consumed here so no other reader acts on it again.
			OInput.OnTouchUp = false;
			waiting = false;
			// Moves past the line just shown, so the loop below resumes at the next event.
			index++;
		}
		for (; index < story.Events.length; index++) {
			DEventTemp e = story.Events[index];
			if (e.Code == 100) {
				TempVar.canvas.ShowText(e.Argv[0]);
				waiting = true;
				return;
			}
		}
	}

	public boolean IsEnd() {
		return story == null || index >= story.Events.length;
	}

	public void Dispose() {
		story = null;
	}
}
