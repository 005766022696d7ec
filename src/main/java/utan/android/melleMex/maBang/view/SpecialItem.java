/*
 * LinearLayout subclass adding no behaviour; its only constructor passes XML arguments to the
 * parent.
 */
package utan.android.melleMex.maBang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SpecialItem extends LinearLayout {

	public SpecialItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
