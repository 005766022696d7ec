package utan.android.melleMex.city;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylalin.app.ui.select.CitySelectActivity;

import utan.android.melleMex.R;

/**
 * City picker of the older screens: the same list as CitySelectActivity, answering RESULT_OK
 * with the chosen name in "cityName".
 */
public class CityList extends CitySelectActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = (ListView) findViewById(R.id.myListView);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setResult(RESULT_OK, new Intent().putExtra("cityName", (String) parent.getItemAtPosition(position)));
				finish();
			}
		});
	}
}
