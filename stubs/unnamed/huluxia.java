// Stand-in for a market's injected start-up hook, which is not part of this project: it does nothing.
package unnamed;

import android.app.Activity;

public class huluxia {
	public static void Gourd(Activity activity) {
	}
}
