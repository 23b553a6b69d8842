/*
 * For launch type 5, loads the shop info and shows each flower pack's name in a plain list. Any
 * other type gets only what MainActive sets up, with no content view.
 */
package main.alone;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import main.box.MainActive;
import main.box.data.DRemberValue;
import main.box.data.Dflowers;

public class MainAlone extends MainActive {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getIntExtra("type", 0) == 5) {// 商城
			DRemberValue.getScoreShopInfo();
			// dF is read only after getScoreShopInfo has filled it; names keep the order of dF.
			List<String> names = new ArrayList<String>();
			for (Dflowers f : DRemberValue.dF) {
				names.add(f.name);
			}
			ListView list = new ListView(this);
			list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
			setContentView(list);
		}
	}
}
