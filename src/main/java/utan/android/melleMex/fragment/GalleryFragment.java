package utan.android.melleMex.fragment;

import android.os.Bundle;

import com.sylalin.ams.ad.AdvPositionRequest.AdvPositionData;
import com.sylalin.app.data.ListEntry;

import utan.android.melleMex.todayAdvise.vo.Ad;
import utan.android.melleMex.todayAdvise.vo.WeeklyMum;

/**
 * Banner of the ads of the weekly advice. Each ad is shown as a banner entry (its icon), and a tap
 * opens its link in the browser.
 */
public class GalleryFragment extends MamaBangGalleryFragment {

	public static GalleryFragment newInstanse(WeeklyMum weeklyMum) {
		ListEntry ads = new ListEntry();
		if (weeklyMum != null && weeklyMum.listAd != null) {
			for (Ad ad : weeklyMum.listAd) {
				AdvPositionData data = new AdvPositionData();
				data.setAdvImage(ad.picUrl);
				data.setGotoUrl(ad.link);
				ads.add(data);
			}
		}
		Bundle args = new Bundle();
		args.putSerializable("com.sylalin.app.intent.extra.bang.banner", ads);
		GalleryFragment fragment = new GalleryFragment();
		fragment.setArguments(args);
		return fragment;
	}
}
