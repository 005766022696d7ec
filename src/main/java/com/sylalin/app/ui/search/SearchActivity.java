/*
 * Runs the search screen: a top-bar text box above a two-tab pager that shows hot keywords and
 * search history. Picking a keyword in either tab, pressing the right button, or pressing the
 * keyboard's search or enter key all end in gotoSearch. gotoSearch copies the keyword into the box
 * and opens SearchResultActivity with a BangHotKeyWordData extra. Typed searches are tagged with
 * key type "thread". The history tab calls updateHistorySearch after clearing history, and the
 * adapter passes that on to the hot tab.
 */
package com.sylalin.app.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.bang.BangHotKeyWordData;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.ui.BaseFragment;
import com.sylalin.app.ui.BaseFragmentActivity;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;
import com.viewpagerindicator.TabPageIndicator;

import utan.android.melleMex.R;

public class SearchActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    private TabPageIndicator indicator;
    /**
     * Builds the two tab fragments and gives each one mSearchListener; updateHistorySearch also
     * uses it to reach the hot tab.
     */
    private TabPageIndicatorAdapter mAdapter;
    private ViewPager mPager;
    private EditText etTopBarSearch;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_baby);
        initView();
    }

    private void initView() {
        // The search box lives inside the included top-bar layout, so it is looked up under that
        // view, and its id comes from the mellemex.res R class rather than the app's own.
        etTopBarSearch = (EditText)findViewById(utan.android.melleMex.R.id.activity_top_bar).findViewById(mellemex.res.R.id.et_top_bar_search);
        findViewById(mellemex.res.R.id.btn_left).setOnClickListener(this);
        etTopBarSearch.setVisibility(View.VISIBLE);
        setRightText(getString(R.string.btn_search));
        mAdapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
        mPager = (ViewPager) findViewById(R.id.pager);
        // The adapter is attached before setViewPager because the indicator builds its tabs from
        // the pager's adapter.
        mPager.setAdapter(mAdapter);
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(mPager);
        // btn_right is the top-bar button whose text was set to the search label just above.
        findViewById(mellemex.res.R.id.btn_right).setOnClickListener(this);
        setEditorActionListener();
    }

    /**
     * Shared by both tab fragments through getItem. The cast means every item they report must be
     * a BangHotKeyWordData, or it throws ClassCastException.
     */
    private SelectionListener<Entry> mSearchListener = new SelectionListener<Entry>() {

        @Override
        public void onSelectionChanged(Entry item, boolean selected) {
            BangHotKeyWordData hotkey = (BangHotKeyWordData) item;
            gotoSearch(hotkey);
        }
    };

    private void gotoSearch(BangHotKeyWordData searchData) {
        // The chosen keyword is written into the box, so a hot or history pick shows its text
        // there when the user comes back.
        etTopBarSearch.setText(searchData.getKeyWords());
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra("com.sylalin.app.intent.extra.bang.hot.keyword.data", searchData);
        startActivity(intent);
    }

    public void updateHistorySearch() {
        // Passes the call to the adapter, which looks up the fragment at position 0 and refreshes
        // it.
        mAdapter.updateHistorySearch();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case mellemex.res.R.id.btn_left:
                finish();
                break;
            case mellemex.res.R.id.btn_right:
                searchQuestion();
                break;
            default:
                break;
        }
    }

    private void searchQuestion () {
        // Only the trimmed text is tested, so "   " shows the tip toast. Text that passes is sent
        // untrimmed, e.g. " cake " is searched as " cake ".
        if (!StringUtils.isEmpty(etTopBarSearch.getText().toString().trim())) {
            BangHotKeyWordData data = new BangHotKeyWordData();
            data.setKeyType("thread");
            data.setKeyWords(etTopBarSearch.getText().toString());
            gotoSearch(data);
        } else {
            SylalinToast.toastShow(this, R.string.tip_check_content);
        }
    }

    private void setEditorActionListener() {
        etTopBarSearch.setOnEditorActionListener(new EditText.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // 软键盘搜索键或回车键时触发，注意 event 可能为 null
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // The soft keyboard is hidden before the result screen starts.
                    InputMethodManager inputManager = (InputMethodManager) etTopBarSearch
                            .getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(
                            SearchActivity.this.getCurrentFocus()
                                    .getWindowToken(), 0);
                    // 处理事件
                    searchQuestion();
                    // Returning true consumes the action, so the box does not also run its default
                    // handling for it.
                    handled = true;
                }
                return handled;
            }
        });

    }

    /**
     * Two-page adapter whose pages are chosen by the tab names held in mListEntry.
     */
    class TabPageIndicatorAdapter extends FragmentStatePagerAdapter {

        private FragmentManager mFm;
        private ListEntry mListEntry;

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
            mFm = fm;
            mListEntry = initListEntry();
        }

        private ListEntry initListEntry() {
            ListEntry listEntry = new ListEntry();
            Entry entry01 = new Entry();
            // Names come from string resources, and getItem compares them against the same
            // strings. The order of the add calls therefore fixes the pages: 0 is hot, 1 is
            // history.
            entry01.setName(getString(R.string.btn_hot_search));
            Entry entry02 = new Entry();
            entry02.setName(getString(R.string.btn_history_search));
            listEntry.add(entry01);
            listEntry.add(entry02);
            return listEntry;
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            // The page is matched by its display name, so the names and getString must resolve the
            // same way here and in initListEntry.
            if (mListEntry.getEntries().get(position).getName().equals(getString(R.string.btn_hot_search))) {
                fragment = new SearchHotSearch();
            } else if (mListEntry.getEntries().get(position).getName().equals(getString(R.string.btn_history_search))) {
                fragment = new SearchHistorySearch();
            }

            // Both fragment types implement Selectable, so each new page reports picks to
            // mSearchListener.
            if (fragment instanceof Selectable) {
                ((Selectable)fragment).setSelectionListener(mSearchListener);
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index in range; with two entries, position 3 maps to entry 1.
            return  mListEntry == null ? "" : mListEntry.getEntries().get(position % mListEntry.getEntries().size()).getName();
        }

        @Override
        public int getCount() {
            return mListEntry == null ? 0 : mListEntry.getEntries().size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return super.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the pager that every page has changed, so notifyDataSetChanged
            // rebuilds each one instead of keeping it.
            return POSITION_NONE;
        }

        public void updateHistorySearch() {
            // Position 0 must stay the hot tab, because the result is cast to SearchHotSearch. The
            // pager keeps both tabs, so this is the hot tab on screen.
            SearchHotSearch hotSearch = (SearchHotSearch)instantiateItem(mPager, 0);
            // instantiateItem hands back the fragment the pager already holds for position 0, so
            // this refreshes the live hot tab and does not create a new one.
            hotSearch.updateHistorySearch();
        }
    }
}
