// Stand-in for the news module's headline feed (com.utan.app.toutiao.MainFragment): pages of articles
// from news.getList, shown in a list; the next page loads at the list's end; a row opens DetailActivity.
package com.utan.app.toutiao;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.utan.app.sdk.net.callback.MvpCallBack;
import com.utan.app.sdk.utannet.ApiClient;
import com.utan.app.sdk.view.BaseView;
import com.utan.app.toutiao.activity.DetailActivity;
import com.utan.app.toutiao.model.News;
import com.utan.app.toutiao.model.NewsList;

import java.util.ArrayList;
import java.util.List;

import utan.android.melleMex.R;

public class MainFragment extends Fragment implements BaseView {

    static final String API_URL = "http://promo.example/";
    static final String CHANNEL_HEADER = "NEW_SHOW_CHANNEL_ID";

    private final List<News> items = new ArrayList<News>();
    /** Where the next page starts; "0" asks the first page. */
    private String lastId = "0";
    private boolean loading;
    private boolean hasMore = true;

    private ListView listView;
    private TextView emptyView;
    private TextView footerView;
    private NewsAdapter adapter;

    public MainFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.toutiao_fragment_main, container, false);
        listView = (ListView) view.findViewById(R.id.toutiao_news_list);
        emptyView = (TextView) view.findViewById(R.id.toutiao_news_empty);
        footerView = new TextView(getActivity());
        footerView.setGravity(android.view.Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        footerView.setPadding(pad, pad, pad, pad);
        listView.addFooterView(footerView, null, false);
        adapter = new NewsAdapter(inflater);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (position < items.size()) {
                    openDetail(items.get(position));
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView v, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView v, int first, int visible, int total) {
                if (!items.isEmpty() && first + visible >= total && hasMore && !loading) {
                    loadPage();
                }
            }
        });
        View.OnClickListener retry = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loading && (items.isEmpty() || hasMore)) {
                    loadPage();
                }
            }
        };
        emptyView.setOnClickListener(retry);
        footerView.setOnClickListener(retry);
        showState(null);
        if (items.isEmpty() && !loading) {
            loadPage();
        }
        return view;
    }

    private void loadPage() {
        loading = true;
        showState(null);
        ApiClient.get().url(API_URL).addHeader(CHANNEL_HEADER, "0").setRequestMethod("news.getList")
                .addParam("lastId", lastId).build()
                .execute(new MvpCallBack<NewsList>(NewsList.class, this) {
                    @Override
                    public void onSuccess(NewsList response) {
                        loading = false;
                        List<News> page = response.getList();
                        String next = response.getLastId();
                        if (page != null) {
                            items.addAll(page);
                        }
                        hasMore = page != null && !page.isEmpty() && !TextUtils.isEmpty(next)
                                && !"0".equals(next) && !next.equals(lastId);
                        if (next != null) {
                            lastId = next;
                        }
                        adapter.notifyDataSetChanged();
                        showState(null);
                    }
                });
    }

    /** Texts of the empty view and the footer for the current state; failure text when not null. */
    private void showState(String failure) {
        if (emptyView == null) {
            return;
        }
        if (failure != null) {
            emptyView.setText(failure);
            footerView.setText(getString(R.string.toutiao_load_failed));
        } else if (loading) {
            emptyView.setText(getString(R.string.toutiao_loading));
            footerView.setText(getString(R.string.toutiao_loading));
        } else {
            emptyView.setText(getString(R.string.toutiao_empty));
            footerView.setText(getString(hasMore ? R.string.toutiao_loading : R.string.toutiao_no_more));
        }
    }

    private void openDetail(News news) {
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        intent.putExtra("uniquekey", news.getUniquekey());
        intent.putExtra("lastId", lastId);
        intent.putExtra("from", "list");
        startActivity(intent);
    }

    private void failed(String text) {
        loading = false;
        if (isAdded()) {
            showState(TextUtils.isEmpty(text) ? getString(R.string.toutiao_load_failed) : text);
        }
    }

    @Override
    public void showLoading(String msg) {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showError(String error) {
        failed(error);
    }

    @Override
    public void showException(String excetpion) {
        failed(null);
    }

    @Override
    public void showNetError() {
        failed(null);
    }

    private class NewsAdapter extends BaseAdapter {

        private final LayoutInflater inflater;

        NewsAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.toutiao_item_news, parent, false);
            }
            News news = items.get(position);
            ((TextView) convertView.findViewById(R.id.toutiao_news_title)).setText(news.getTitle());
            String source = news.getSource() == null ? "" : news.getSource();
            String date = news.getDate() == null ? "" : news.getDate();
            ((TextView) convertView.findViewById(R.id.toutiao_news_info)).setText((source + "  " + date).trim());
            ImageView pic = (ImageView) convertView.findViewById(R.id.toutiao_news_pic);
            pic.setImageDrawable(null);
            if (!TextUtils.isEmpty(news.getPicurl()) && ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().displayImage(news.getPicurl(), pic);
            }
            return convertView;
        }
    }
}
