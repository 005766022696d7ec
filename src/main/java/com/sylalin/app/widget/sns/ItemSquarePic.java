/*
 * Shows up to five images for one list of image entries, using a grid of five prebuilt rows where
 * the row at index k holds k+1 image views. populate takes a ListEntry, and setData makes visible
 * only the row that matches the entry count (capped at five). displayImage then loads each entry
 * into the view at the same position, from a file path or a parsed URI. A tap records the tapped
 * view for getRect, reports the matching entry to the selection listener, and then passes this
 * whole widget to the stored click listener.
 */
package com.sylalin.app.widget.sns;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ImageData;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.utils.Utility;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import utan.android.melleMex.R;

public class ItemSquarePic extends RelativeLayout implements Populatable<Entry>, Selectable<Entry>, View.OnClickListener {

    /**
     * Caps both the row count and the images per row; entries after the fifth are never shown or
     * selectable.
     */
    private final int LIMIT = 5;
    /**
     * Rows in layout order; row k is expected to contain iv_pic01 up to iv_pic0(k+1), and both the
     * wiring loop and displayImage rely on that shape.
     */
    private List<RelativeLayout> mRls = new ArrayList<RelativeLayout>();
    /**
     * Set by populate and read by onClick to look up the tapped entry, so populate must run before
     * any image can be clicked.
     */
    private ListEntry mDatas;
    private SelectionListener<Entry> mListener;
    private View.OnClickListener mOnClickListener;
    private SimpleDraweeView mSelectImageView;

    public ItemSquarePic(Context context) {
        this(context, null);
    }

    public ItemSquarePic(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.square_pic_item, null);
        mRls.add((RelativeLayout) contentView.findViewById(R.id.pic_item01));
        mRls.add((RelativeLayout) contentView.findViewById(R.id.pic_item02));
        mRls.add((RelativeLayout) contentView.findViewById(R.id.pic_item03));
        mRls.add((RelativeLayout) contentView.findViewById(R.id.pic_item04));
        mRls.add((RelativeLayout) contentView.findViewById(R.id.pic_item05));
        setImageViewOnClickListener(mRls);
        addView(contentView);
    }

    /**
     * Row i has i+1 image views, so each extra check wires one more; for example, row 2 wires
     * iv_pic01, iv_pic02 and iv_pic03.
     */
    private void setImageViewOnClickListener(List<RelativeLayout> rls) {
        for (int i = 0; i < rls.size(); i++) {
            SimpleDraweeView iv = (SimpleDraweeView)rls.get(i).findViewById(R.id.iv_pic01);
            iv.setOnClickListener(this);
            iv.setTag(i);
            if (i > 0) {
                iv = (SimpleDraweeView)rls.get(i).findViewById(R.id.iv_pic02);
                iv.setOnClickListener(this);
                iv.setTag(i);
            }
            if (i > 1) {
                iv = (SimpleDraweeView)rls.get(i).findViewById(R.id.iv_pic03);
                iv.setOnClickListener(this);
                iv.setTag(i);
            }
            if (i > 2) {
                iv = (SimpleDraweeView)rls.get(i).findViewById(R.id.iv_pic04);
                iv.setOnClickListener(this);
                iv.setTag(i);
            }
            if (i > 3) {
                iv = (SimpleDraweeView)rls.get(i).findViewById(R.id.iv_pic05);
                iv.setOnClickListener(this);
                iv.setTag(i);
            }
        }
    }

    private void setData(ListEntry data) {
        // Clamps the entry count to LIMIT, so seven entries give a size of 5.
        int size = 0;
        if (data.getEntries().size() > LIMIT) {
            size = LIMIT;
        } else {
            size = data.getEntries().size();
        }
        for (int i = 0; i < LIMIT; i++) {
            RelativeLayout rl = mRls.get(i);
            // Only the row at index size-1 is shown: three entries show pic_item03 with three
            // filled views, and seven show pic_item05. With zero entries no index equals -1, so
            // every row is hidden.
            if (i == size - 1) {
                rl.setVisibility(View.VISIBLE);
                displayImage(rl, data);
            } else {
                rl.setVisibility(View.GONE);
            }
        }
    }

    // image type 1 is a local file, anything else is a URL
    private void displayImage(RelativeLayout rl, ListEntry data) {
        // Slot k is filled only when the list has more than k entries, and the visible row has
        // exactly size views, so every view looked up here exists in that row. Each entry is cast
        // to ImageData, so the list must hold only that type.
        SimpleDraweeView iv;
        if (data.getEntries().size() > 0) {
            iv = (SimpleDraweeView)rl.findViewById(R.id.iv_pic01);
            if (((ImageData)data.getEntries().get(0)).getImageType() == 1) {
                iv.setImageURI(Uri.fromFile(new File(((ImageData)data.getEntries().get(0)).getBigPic())));
            } else {
                iv.setImageURI(Uri.parse(((ImageData)data.getEntries().get(0)).getBigPic()));
            }
        }
        if (data.getEntries().size() > 1) {
            iv = (SimpleDraweeView)rl.findViewById(R.id.iv_pic02);
            if (((ImageData)data.getEntries().get(1)).getImageType() == 1) {
                iv.setImageURI(Uri.fromFile(new File(((ImageData)data.getEntries().get(1)).getBigPic())));
            } else {
                iv.setImageURI(Uri.parse(((ImageData)data.getEntries().get(1)).getBigPic()));
            }
        }
        if (data.getEntries().size() > 2) {
            iv = (SimpleDraweeView)rl.findViewById(R.id.iv_pic03);
            if (((ImageData)data.getEntries().get(2)).getImageType() == 1) {
                iv.setImageURI(Uri.fromFile(new File(((ImageData)data.getEntries().get(2)).getBigPic())));
            } else {
                iv.setImageURI(Uri.parse(((ImageData)data.getEntries().get(2)).getBigPic()));
            }
        }
        if (data.getEntries().size() > 3) {
            iv = (SimpleDraweeView)rl.findViewById(R.id.iv_pic04);
            if (((ImageData)data.getEntries().get(3)).getImageType() == 1) {
                iv.setImageURI(Uri.fromFile(new File(((ImageData)data.getEntries().get(3)).getBigPic())));
            } else {
                iv.setImageURI(Uri.parse(((ImageData)data.getEntries().get(3)).getBigPic()));
            }
        }
        if (data.getEntries().size() > 4) {
            iv = (SimpleDraweeView)rl.findViewById(R.id.iv_pic05);
            if (((ImageData)data.getEntries().get(4)).getImageType() == 1) {
                iv.setImageURI(Uri.fromFile(new File(((ImageData)data.getEntries().get(4)).getBigPic())));
            } else {
                iv.setImageURI(Uri.parse(((ImageData)data.getEntries().get(4)).getBigPic()));
            }
        }
    }

    @Override
    public void populate(Entry data) {
        // A null entry is ignored and the previous images stay. Anything else must be a ListEntry,
        // or the cast throws.
        if (data != null) {
            mDatas = (ListEntry)data;
            setData(mDatas);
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

    /**
     * Bounds of the image tapped most recently; until the first click, mSelectImageView is still
     * null.
     */
    public Rect getRect() {
        return Utility.getImageViewRect(mSelectImageView);
    }

    /**
     * Only stores the listener and does not register it on the layout itself, so taps on empty
     * space do nothing. Image taps reach it through onClick with this widget, not the image view,
     * as the argument.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        int index = 0;
        // Kept so that getRect can report where the tapped image sits.
        mSelectImageView = (SimpleDraweeView)v;
        // The entry index comes from the view id, not the row tag. That works because displayImage
        // fills iv_pic0(k+1) from entry k in whichever row is visible.
        switch (v.getId()) {
            case R.id.iv_pic01:
                index = 0;
                break;
            case R.id.iv_pic02:
                index = 1;
                break;
            case R.id.iv_pic03:
                index = 2;
                break;
            case R.id.iv_pic04:
                index = 3;
                break;
            case R.id.iv_pic05:
                index = 4;
                break;
            // Any other id leaves the index at 0, which selects the first entry.
            default:
                break;
        }
        // The selection listener gets the entry first, and the outer click listener is notified
        // second.
        if (mListener != null) {
            mListener.onSelectionChanged(mDatas.getEntries().get(index), true);
        }
        if (mOnClickListener != null) {
            mOnClickListener.onClick(this);
        }
    }
}
