/*
 * Offers delete, save and cancel for content being published, as three buttons in a fixed layout
 * with no data to populate. Every tap builds a new Entry carrying an Intent whose action names the
 * tapped button, and sends it to the selection listener with the flag true.
 */
package com.sylalin.app.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.sylalin.app.data.Entry;
import com.sylalin.app.model.Intent;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

/**
 * 发布内容编辑操作dialog（删除、保存、取消）
 */
public class DialogPublishEdit extends RelativeLayout implements View.OnClickListener, Selectable<Entry> {
	private SelectionListener<Entry> mListener;
    public DialogPublishEdit (Context context) {

        this(context, null);
    }
    
    public DialogPublishEdit (Context context, AttributeSet attrs) {

        super(context, attrs);
        initView();
    }

    private void initView() {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.widget_publish_dialog, null);
        view.findViewById(R.id.btn_delete).setOnClickListener(this);
        view.findViewById(R.id.btn_save).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        addView(view);
    }

	@Override
	public void onClick(View v) {
		// The action is local, so each tap starts afresh rather than reusing a choice from an
		// earlier tap.
		String action = "";
		switch (v.getId()) {
		case R.id.btn_delete:
			action = "com.sylalin.app.intent.action.publish.edit.delete";
			break;
		case R.id.btn_save:
			action = "com.sylalin.app.intent.action.publish.edit.save";
			break;
		case R.id.btn_cancel:
			action = "com.sylalin.app.intent.action.publish.edit.cancel";
			break;
		default:
			break;
		}
		 // Without a listener the tap has no effect.
		 if (mListener != null) {
             Intent intent = new Intent();
             intent.setAction(action);
             Entry entry = new Entry();
             entry.setIntent(intent);
             mListener.onSelectionChanged(entry, true);
         }
		
	}

	@Override
	public void setSelectable(boolean selectable) {
		
	}

	@Override
	public void setXSelected(boolean selected) {
		
	}

	@Override
	public void setSelectionListener(SelectionListener<Entry> listener) {
		// Read on each tap, so the listener can be swapped while the dialog is shown.
		this.mListener = listener;
	}
	
}
