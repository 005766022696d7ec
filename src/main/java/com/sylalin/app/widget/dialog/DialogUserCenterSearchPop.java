/*
 * Search bar that inflates a layout with a text field, a clear icon and a button, and reports the
 * button press to a SelectionListener as an Entry. A TextWatcher keeps the shared mAction field
 * and the button's look in step with the field: empty text turns the button into a cancel button
 * carrying the dismiss-search action, and non-empty text turns it into a search button carrying
 * the search-result action. On a press the keyboard is hidden. If a listener was given through
 * setSelectionListener, it then gets an Entry whose Intent holds the current action and whose name
 * is the typed text.
 */
package com.sylalin.app.widget.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sylalin.app.data.Entry;
import com.sylalin.app.model.Intent;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

public class DialogUserCenterSearchPop extends FrameLayout implements Selectable<Entry> {
    
    private EditText mEtSearchKey;
    
    private ImageView mIvSearchClear;
    
    private Button mBtnSearch;
    
    private SelectionListener<Entry> mListener;
    
    /**
     * Action put on the Intent sent on a button press; initView sets the dismiss action and the
     * watcher switches it on every text change.
     */
    private String mAction;
    
    public DialogUserCenterSearchPop(Context context) {
        this(context, null);
    }
    
    public DialogUserCenterSearchPop(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    
    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.widget_usercenter_search_pop, null);
        
        mEtSearchKey = (EditText) view.findViewById(R.id.et_search_key);
        mIvSearchClear = (ImageView) view.findViewById(R.id.iv_search_clear);
        mBtnSearch = (Button) view.findViewById(R.id.btn_search);
        
        setTextChangerListener();
        
        // Set here because the watcher only runs once the text changes, so a press on the
        // untouched field still sends the dismiss action.
        mAction = "com.sylalin.app.intent.action.dismisssearch";
        mBtnSearch.setOnClickListener(mOnClickListener);
        
        mIvSearchClear.setOnClickListener(new OnClickListener() {
        	
        	@Override
        	public void onClick(View v) {
        		// Clearing the text fires the watcher, which switches back to the dismiss action
        		// and hides this icon again.
        		mEtSearchKey.setText("");
        	}
        });
        
        addView(view);
    }
    
    private OnClickListener mOnClickListener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            hideSoftKeyboard();
            
            // Without a listener the press only hides the keyboard.
            if (mListener != null) {
                Intent intent = new Intent();
                intent.setAction(mAction);
                Entry entry = new Entry();
                entry.setIntent(intent);
                // The name carries the raw typed text, which is empty whenever the dismiss action
                // is sent.
                entry.setName(mEtSearchKey.getText().toString());
                mListener.onSelectionChanged(entry, true);
            }
        }
    };
    
    private void setTextChangerListener() {
        mEtSearchKey.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field itself rather than s; whatever StringUtils.isEmpty counts as
                // empty selects the cancel state. For example, typing "a" switches to search, and
                // deleting it switches back.
                if (StringUtils.isEmpty(mEtSearchKey.getText().toString())) {
                    
                    mAction = "com.sylalin.app.intent.action.dismisssearch";
                    mBtnSearch.setBackgroundResource(R.drawable.icon_usercenter_search_btn_bg);
                    mBtnSearch.setTextColor(getResources().getColor(mellemex.res.R.color.white2));
                    mBtnSearch.setText(getResources().getString(mellemex.res.R.string.bt_quxiao));
                    
                    mIvSearchClear.setVisibility(View.GONE);
                    
                } else {
                    
                    mAction = "com.sylalin.app.intent.action.searchresult";
                    mBtnSearch.setBackgroundResource(R.drawable.icon_usercenter_search_btn_white_bg);
                    mBtnSearch.setTextColor(getResources().getColor(mellemex.res.R.color.utan_baby_main));
                    mBtnSearch.setText(getResources().getString(R.string.btn_search));
                    
                    mIvSearchClear.setVisibility(View.VISIBLE);
                    
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    
    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);   
        // Uses the search field's window token, so the keyboard is hidden for the window that
        // holds the field; flag 0 asks for no special hide mode.
        imm.hideSoftInputFromWindow(mEtSearchKey.getWindowToken(), 0);
    }

    @Override
    public void setSelectable(boolean selectable) {
    	
    }

    @Override
    public void setXSelected(boolean selected) {
        
    }

    /**
     * Only the latest listener is kept; passing null stops button presses from being reported.
     */
    @Override
    public void setSelectionListener(SelectionListener<Entry> listener) {
        mListener = listener;
    }
}
