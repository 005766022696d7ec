/*
 * Block that stays hidden until setData receives a thread whose title is not the text "null". It
 * then fills its title and content children and, when tapped, opens InvitationDetailActivity with
 * the thread id.
 */
package utan.android.melleMex.maBang.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylalin.app.ui.tabutan.InvitationDetailActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.todayAdvise.vo.ItemDataBangThread;

public class RelevanceBangThreadView extends LinearLayout {

	public RelevanceBangThreadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setVisibility(View.GONE);
	}

	public void setData(final ItemDataBangThread mBangThread) {

		// The title is compared to the literal text "null", ignoring case. A rejected or null
		// thread leaves the view's visibility as it was.
		if(mBangThread !=null && !mBangThread.title.equalsIgnoreCase("null")){
			this.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.title)).setText(mBangThread.title);
			((TextView) findViewById(R.id.content)).setText(mBangThread.content);
			
			// The listener captures this thread; a later setData call replaces it.
			this.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getContext(), InvitationDetailActivity.class);
					intent.putExtra("id", mBangThread.thread_id);
					getContext().startActivity(intent);
				}
			});
		}
	}
}
