/*
 * Binds each BangbangIndexVo in the CommonAdapter list to a bang_index_list_item row through its
 * own getView, so the base class's layout id and ViewHolderModel path go unused. Rows are
 * recycled, and every text and the picture are set again on each bind, so a reused row keeps
 * nothing from its earlier item.
 */
package utan.android.melleMex.maBang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import utan.android.melleMex.R;
import utan.android.melleMex.common.adapter.CommonAdapter;
import utan.android.melleMex.maBang.vo.BangbangIndexVo;
import utan.android.melleMex.maBang.vo.BangbangSmallIndexVo;

/**
 * Rows of the bang index: picture, name, slogan, read and comment counts and the titles of
 * the bang's latest threads.
 */
public class BangBangIndexListAdapter extends CommonAdapter<BangbangIndexVo> {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private DisplayImageOptions options;

	/**
	 * The no-argument base constructor leaves the base inflater unset, so this class keeps its
	 * own.
	 */
	public BangBangIndexListAdapter(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		// The same default drawable shows while loading and when the URL is empty, and pictures
		// are cached in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.shanchangdefault)
				.showImageForEmptyUri(R.drawable.shanchangdefault)
				.cacheInMemory().cacheOnDisc().build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.bang_index_list_item, parent, false);
		}
		BangbangIndexVo bang = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_bang_name)).setText(bang.name);
		((TextView) convertView.findViewById(R.id.tv_bang_slogon)).setText(bang.slogon);
		((TextView) convertView.findViewById(R.id.tv_bang_num)).setText(mContext.getString(
				R.string.bang_index_num, bang.total_read_num, bang.total_comment_num));
		StringBuilder threads = new StringBuilder();
		// Thread titles are joined one per line: titles A and B give A, a newline, then B, and a
		// null list gives empty text.
		if (bang.Elites != null) {
			for (BangbangSmallIndexVo thread : bang.Elites) {
				if (threads.length() > 0) {
					threads.append('\n');
				}
				threads.append(thread.title);
			}
		}
		((TextView) convertView.findViewById(R.id.tv_bang_threads)).setText(threads);
		ImageLoader.getInstance().displayImage(bang.icon_url,
				(ImageView) convertView.findViewById(R.id.img_bang_icon), options);
		return convertView;
	}
}
