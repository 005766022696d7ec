package utan.android.melleMex.map;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Shows the places its openers pass in "data", each "lat~lng~name~address". There is no map SDK
 * here, so each place is a row with its name, address and coordinates.
 */
public class UtanMapLocationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<String> rows = new ArrayList<String>();
		ArrayList<String> places = getIntent().getStringArrayListExtra("data");
		if (places != null) {
			for (String place : places) {
				String[] f = place.split("~", 4);
				rows.add(f.length < 4 ? place : f[2] + "\n" + f[3] + "\n" + f[0] + ", " + f[1]);
			}
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		setContentView(list);
	}
}
