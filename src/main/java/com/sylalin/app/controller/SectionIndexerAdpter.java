/*
 * Backs a list of names grouped by initial letter from two parallel lists of equal length.
 * zhongwen supplies the text of each row, and yingwen at the same index supplies the key whose
 * first letter decides grouping and section lookup. getView marks the first row of each letter
 * group. getPositionForSection maps a letter to the first row with that initial, so yingwen must
 * be ordered by initial letter for each group to be one contiguous block.
 */
package com.sylalin.app.controller;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;

import utan.android.melleMex.R;

public class SectionIndexerAdpter extends BaseAdapter implements SectionIndexer {
	private ArrayList<String> yingwen;
	private ArrayList<String> zhongwen;
	private Context context;

	/**
	 * The first list becomes zhongwen and the second becomes yingwen. Every yingwen entry must be
	 * non-empty, because its first character is read.
	 */
	public SectionIndexerAdpter(Context _context, ArrayList<String> array1, ArrayList<String> array) {
		this.zhongwen = array1;
		yingwen = array;
		context = _context;

	}

	@Override
	public int getCount() {

		return zhongwen.size();
	}

	@Override
	public Object getItem(int position) {

		return zhongwen.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call inflates a new row, so a row that does not start a group keeps the layout's
		// default text color.
		convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.item_city_select, null);
		TextView tv_section = (TextView) convertView.findViewById(mellemex.res.R.id.tv_title);
		String cityName = zhongwen.get(position);
		char headChar = yingwen.get(position).toUpperCase().charAt(0);
		if (position == 0) {
			setSection(tv_section, position);
		} else {
			// a new section starts where the initial letter changes
			if (headChar != (yingwen.get(position - 1).toUpperCase().charAt(0))) {
				setSection(tv_section, position);
			}

		}
		tv_section.setText(cityName);
		return convertView;

	}

	/**
	 * Uses the key's first character as written, not upper-cased, and applies the section color.
	 */
	private void setSection(TextView tv_section, int position) {
		tv_section.setText(yingwen.get(position).substring(0, 1));
		tv_section.setTextColor(context.getResources().getColor(mellemex.res.R.color.utan_baby_content));
	}

	@Override
	public int getPositionForSection(int section) {

		if (section == '#') {
			return 0;
		}
		// Compares upper-cased initials with the section value, so only upper-case sections can
		// match; e.g. yingwen ["an","bei","bo"] and section 'B' return 1, and a letter with no
		// match returns -1.
		for (int i = 0; i < yingwen.size(); i++) {
			String l = yingwen.get(i);
			char firstChar = l.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return position;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

}
