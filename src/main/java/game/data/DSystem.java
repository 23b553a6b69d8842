/*
 * Reads the system header in a fixed order: game width and height into TempVar, then the title
 * picture and title music names.
 */
package game.data;

import main.rbrs.OWRFile;
import main.rbrs.TempVar;

public class DSystem {
	public String TitleName;	//标题画面
	public String TitleBGM;

	public DSystem(OWRFile read) {
		TempVar.GameWidth = read.read_int32();
		TempVar.GameHeight = read.read_int32();
		TitleName = read.read_string();
		TitleBGM = read.read_string();
	}
}
