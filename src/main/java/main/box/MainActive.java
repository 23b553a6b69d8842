/*
 * Base activity that records itself in DRemberValue.BoxContext, so static helpers use the most
 * recently created activity.
 */
package main.box;

import android.app.Activity;
import android.os.Bundle;

import main.box.data.DRemberValue;

public class MainActive extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DRemberValue.BoxContext = this;
	}
}
