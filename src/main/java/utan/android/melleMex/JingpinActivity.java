package utan.android.melleMex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 精品推荐: the recommended apps of JingpinItem.PRO (name, description, price, link, icon).
 * Tapping an app opens its link.
 */
public class JingpinActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jingpin);
		ListView list = (ListView) findViewById(R.id.lv_jingpin);
		list.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return JingpinItem.PRO.length;
			}

			@Override
			public Object getItem(int position) {
				return JingpinItem.PRO[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.jingpin_item, parent, false);
				}
				String[] app = JingpinItem.PRO[position];
				((TextView) convertView.findViewById(R.id.tv_jingpin_name)).setText(app[0]);
				((TextView) convertView.findViewById(R.id.tv_jingpin_desc)).setText(app[1]);
				((TextView) convertView.findViewById(R.id.tv_jingpin_price)).setText(app[2]);
				ImageLoader.getInstance().displayImage(app[4],
						(ImageView) convertView.findViewById(R.id.img_jingpin_icon), options);
				return convertView;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(JingpinItem.PRO[position][3])));
			}
		});
	}
}
