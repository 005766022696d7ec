package utan.android.melleMex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.google.gson.JsonObject;
import com.sylalin.app.ui.mellemex.RecommendDaily;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import utan.android.melleMex.FindActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.Screens;
import utan.android.melleMex.ServerTest;
import utan.android.melleMex.TagSkill;

/**
 * The parenting dictionary, in the daily recommendation that holds it (the task tab's top button
 * opens it, see DailyTaskTest).
 */
@RunWith(RobolectricTestRunner.class)
public class YuerDictionaryFragmentTest extends ServerTest {

	private static Activity open() throws Exception {
		final Activity daily = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), RecommendDaily.class));
		// the tags are shown, or the failure told
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				return ((ExpandableListView) daily.findViewById(R.id.search_expandableList)).getExpandableListAdapter() != null
						|| ShadowToast.shownToastCount() > 1;
			}
		}, 10000);
		return daily;
	}

	private static Intent started() {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TagSkill.class.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void aChildTagOrASearchOpensTheTagList() throws Exception {
		Activity daily = open();
		ExpandableListView tags = (ExpandableListView) daily.findViewById(R.id.search_expandableList);
		tags.expandGroup(1);
		assertEquals(3, tags.getExpandableListAdapter().getChildrenCount(1));
		// the first group, the second with its children, its first child
		tags.performItemClick(null, 2, 0);
		assertEquals("洗澡", started().getStringExtra("tagname"));

		((EditText) daily.findViewById(R.id.search_input)).setText("湿疹");
		daily.findViewById(R.id.search_btnsearch).performClick();
		Intent search = started();
		assertEquals("湿疹", search.getStringExtra("tagname"));
		assertEquals("search", search.getStringExtra("type"));
	}

	/** FindActivity, the older task tab that holds the dictionary, has no place in the main screen: it is hosted alone. */
	@Test
	public void theOlderTaskTabShowsAGuestTheDictionary() throws Exception {
		final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FindActivity()).commitNow();
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				ExpandableListView tags = (ExpandableListView) host.findViewById(R.id.search_expandableList);
				return tags != null && tags.getExpandableListAdapter() != null;
			}
		}, 10000));
		assertEquals(1, ((ViewPager) host.findViewById(R.id.viewpage_fragment)).getCurrentItem());
		// the advice page asks a guest to log in
		host.findViewById(R.id.find_btnsearch).performClick();
		assertEquals("com.sylalin.app.ui.account.LoginActivity",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// a tab left before its ads' answer comes takes no notice of it
		server.Server.stop();
		FindActivity left = new FindActivity();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, left).commitNow();
		host.getSupportFragmentManager().beginTransaction().remove(left).commitNow();
		Screens.settle(3000);
	}

	@Test
	public void noReplyIsToldOnce() throws Exception {
		server.Server.stop();
		open();
		// the ads' "暂无数据" and the dictionary's one failure message
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.showedToast("网络连接失败，请查看网络连接"));
	}

	@Test
	public void aHotTagWithNoChildrenIsLeftOutAndEveryGroupShownExpands() throws Exception {
		JsonObject bare = new JsonObject();
		bare.addProperty("tag", "早教");
		server.Server.store().table("hot_tags").add(bare);
		ExpandableListView tags = (ExpandableListView) open().findViewById(R.id.search_expandableList);
		for (int i = 0; i < tags.getExpandableListAdapter().getGroupCount(); i++) {
			tags.expandGroup(i);
			assertEquals(3, tags.getExpandableListAdapter().getChildrenCount(i));
		}
		// the groups are the three tags with their children
		assertEquals(3, tags.getExpandableListAdapter().getGroupCount());
	}
}
