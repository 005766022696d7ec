/*
 * Builds the product-share tab. The user types a link and taps the fetch button, and
 * SnSManager.getGoodsRequest returns a PublishData whose text and picture fill the description box
 * and image view. That returned object becomes mData, so the check fails and getPublishContent
 * yields null until a fetch succeeds. Only edits to the description rerun checkPublishContent and
 * update the host PublishActivity. getPublishContent then stamps the fetched link, the edited
 * description and the share type onto mData.
 */
package com.sylalin.app.ui.publish;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.controller.SnSManager;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.PublishData;
import com.sylalin.app.model.ImageLoader;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.utils.StringUtils;

import utan.android.melleMex.R;

public class Publish04_ShopGoodsFragment extends Publish_Fragment implements View.OnClickListener {
	public static final int ICON_ID = R.drawable.publish_bottom_bar_btn04;
	public static final int TAG_NAME = R.string.publish_legou;
	private LayoutInflater inflater;
	private Context mAppContext;
	private EditText mEtLink;
	private TextView mTvGetlink;
	private EditText mEtDescription;
	private ImageView mIvShopGoods;
	/**
	 * Null until a fetch succeeds, then replaced by each later successful fetch.
	 */
	private PublishData mData;
	private Boolean getProductSuccess = true;
	/**
	 * The link text as it was sent in the last successful fetch. Later edits to the link box do
	 * not change it.
	 */
	private String mFetchedLink;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.publish_tab04_shop_goods, container, false);
		mAppContext = inflater.getContext().getApplicationContext();
		this.inflater = inflater;
		initView(view);
		return view;
	}


	private void initView(View view) {
		mEtLink = (EditText) view.findViewById(R.id.et_link);
		mEtDescription = (EditText) view.findViewById(R.id.et_description);
		mTvGetlink = (TextView) view.findViewById(R.id.tv_getlink);
		mIvShopGoods = (ImageView) view.findViewById(R.id.iv_shop_goods);
		mTvGetlink.setOnClickListener(this);
		// Only the description box is watched, so typing in the link box does not change the
		// publish state.
		textChangeListener();
	}


	private void textChangeListener() {
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (checkPublishContent() == CHECK_SUCCESS) {
					((PublishActivity) getActivity()).canPublish();
				} else {
					((PublishActivity) getActivity()).notCanPublish();
				}
			}


			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}


			@Override
			public void afterTextChanged(Editable s) {

			}
		};
		mEtDescription.addTextChangedListener(watcher);
	}


	private void getLinkUrl() {
		// An empty link shows a toast and sends no request.
		if (StringUtils.isEmpty(mEtLink.getText().toString())) {
			SylalinToast.toastShow(getActivity(), getResources().getString(R.string.publish_getlink_isnull));
		} else {

			// Captured before the request so the callback records the link that was sent, not
			// whatever the box holds when the reply arrives.
			final String link = mEtLink.getText().toString();
			SnSManager.getGoodsRequest(getActivity(), link, new RequestListener() {
				@Override
				public void onResult(int isSuccess, Object data) {
					// 0 means success, and only a PublishData result is used. On failure the data
					// is cast to String and shown as a toast.
					if (isSuccess == 0) {
						if (data != null && data instanceof PublishData) {
							PublishData pdata = (PublishData) data;
							mFetchedLink = link;
							// mData is set before setText because setText fires the description
							// watcher, whose check then sees the fetched data and can enable
							// publishing.
							mData = pdata;
							mEtDescription.setText(pdata.getContent());
							ImageLoader.getInstance(getActivity()).display(mIvShopGoods, pdata.getPic());
						}
					} else {
						getProductSuccess = false;
						SylalinToast.toastShow(getActivity(), (String) data);
					}
				}
			});
		}
	}


	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_getlink:
				getLinkUrl();
				break;
			default:
				break;
		}
	}


	@Override
	public Entry getPublishContent() {
		// This returns null until a fetch has succeeded. The product URL is the link the product
		// was fetched from.
		if (mData != null) {
			mData.setProductUrl(mFetchedLink);
			mData.setContent(mEtDescription.getText().toString());
			// The type is set on each call, overwriting whatever type the fetched object carried.
			mData.setType(PUBLISH_TYPE_LEGOU);
			return mData;
		}
		return null;
	}


	@Override
	public Integer checkPublishContent() {
		// With no fetched product the result is publish_shop_link_error, and with an empty
		// description it is publish_shop_content_isnull; otherwise it is CHECK_SUCCESS. Upload
		// states are not checked on this tab.
		return mData == null ? R.string.publish_shop_link_error : StringUtils.isEmpty(mEtDescription.getText().toString()) ? R.string.publish_shop_content_isnull : CHECK_SUCCESS;

	}

}
