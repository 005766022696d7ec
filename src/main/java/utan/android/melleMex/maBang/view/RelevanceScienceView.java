/*
 * Block that stays hidden until setData receives a question item. It then fills its title and
 * content children and, when tapped, opens ShanchangDetail with the item's id as an integer skill
 * id.
 */
package utan.android.melleMex.maBang.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import utan.android.melleMex.R;
import utan.android.melleMex.ShanchangDetail;
import utan.android.melleMex.todayAdvise.vo.QuestionItem;

public class RelevanceScienceView extends LinearLayout {

	public RelevanceScienceView(Context context, AttributeSet attrs) {

		super(context, attrs);
		this.setVisibility(View.GONE);
	}

	public void setData(final QuestionItem mQuestionItem) {

		// A null item leaves the view's visibility unchanged.
		if(mQuestionItem !=null){
			this.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.title)).setText(mQuestionItem.title);
			((TextView) findViewById(R.id.content)).setText(mQuestionItem.content);
			this.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The id string is parsed only when the view is tapped, so a non-numeric id
					// throws NumberFormatException then, not in setData.
					getContext().startActivity(
							new Intent(getContext(), ShanchangDetail.class).putExtra(
									"com.sylalin.app.intent.extra.skillid",
									Integer.parseInt(mQuestionItem.id)));
				}
			});
		}
	}
}
