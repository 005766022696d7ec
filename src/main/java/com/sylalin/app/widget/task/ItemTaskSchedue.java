/*
 * Day cell in a task schedule. populate takes an EveryDayTaskData and shows its icon from a
 * resource id, adding a done marker when the status is 1. The cell is made clickable only for
 * today's task. A tap stamps the task data with a schedule-click Intent and hands that same object
 * to the SelectionListener as selected.
 */
package com.sylalin.app.widget.task;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.EveryDayTaskData;
import com.sylalin.app.model.Intent;
import com.sylalin.app.model.asyncdrawable.TimeLineBitmapDownloader;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

public class ItemTaskSchedue extends LinearLayout implements
        Populatable<Entry>, Selectable<Entry> {

    private SelectionListener<Entry> mListener;
    private EveryDayTaskData mTaskData;
    private ImageView taskIconView;
    private ImageView taskIconDoneView;

    /**
     * Reports the task object itself, so the Intent set here stays on the data after the tap. Does
     * nothing without a listener.
     */
    public View.OnClickListener myOnclickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(mListener != null){
                Intent intent = new Intent();
                intent.setAction("com.sylalin.app.intent.action.task.schedule.onclick");
                mTaskData.setIntent(intent);
                mListener.onSelectionChanged(mTaskData, true);
            }
        }
    };

    public ItemTaskSchedue(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ItemTaskSchedue(Context context) {
        this(context, null);
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View contentView = inflater.inflate(R.layout.item_task_schedule, null);
        taskIconView = (ImageView) contentView.findViewById(R.id.img_days_task);
        taskIconDoneView = (ImageView) contentView.findViewById(R.id.img_days_done);
        addView(contentView);
    }

    private void setData(EveryDayTaskData taskData) {
        TimeLineBitmapDownloader.getInstance().displayResImageView(taskIconView,
                taskData.getResId());
        // Only status 1 counts as done. Any other value hides the marker, so a reused cell does
        // not keep an old mark.
        if(taskData.getStatus() == 1){
            taskIconDoneView.setVisibility(View.VISIBLE);
        }else {
            taskIconDoneView.setVisibility(View.GONE);
        }

        // Days other than today get no listener from this call.
        if(taskData.isToadyTask()){
            setOnClickListener(myOnclickListener);
        }
    }

    @Override
    public void setSelectable(boolean selectable) {

    }

    @Override
    public void setXSelected(boolean selected) {

    }

    @Override
    public void setSelectionListener(SelectionListener<Entry> mListener) {
        this.mListener = mListener;
    }

    @Override
    public void populate(Entry data) {
        if (data != null) {
            // The cast requires an EveryDayTaskData. A null entry leaves the previous task and
            // display unchanged.
            mTaskData = (EveryDayTaskData) data;
            setData((EveryDayTaskData) data);
        }
    }
}
