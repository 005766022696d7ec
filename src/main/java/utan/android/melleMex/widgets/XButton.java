/*
 * Thin subclass of the library XButton; the one-argument constructor passes null attributes.
 */
package utan.android.melleMex.widgets;

import android.content.Context;
import android.util.AttributeSet;

public class XButton extends com.sylalin.app.widget.XButton {

	public XButton(Context context) {
		this(context, null);
	}

	public XButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
