/*
 * Feeds MAlertDialog's choice lists. Each item is a map whose "label" must be a CharSequence and
 * whose "selected", when present, must be a Boolean. getView reuses recycled rows, resetting the
 * text, tag and mark on each, and ids are simply positions.
 */
package com.welvatra.sytu.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvatra.sytu.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of MAlertDialog's single- and multi-choice lists. Each row is a TextView showing the item's
 * "label", tagged with the item map, with a check box (multi) or radio mark (single) that shows
 * the item's "selected" flag (missing = false).
 */
public class MAdaptorSpinnerAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<Map<String, Object>> m_itemList;
	private boolean m_bIsMulti;

	/**
	 * The list is kept as given, so flags changed in it show after notifyDataSetChanged.
	 */
	public MAdaptorSpinnerAdapter(Context context, List<Map<String, Object>> itemList, boolean isMulti) {
		this.layoutInflater = LayoutInflater.from(context);
		m_itemList = itemList;
		m_bIsMulti = isMulti;
	}

	@Override
	public int getCount() {
		return m_itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return m_itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already has the right type and only gets new text, tag and mark, so no
		// old state carries over.
		TextView itemTextView = (TextView) convertView;
		if (itemTextView == null) {
			itemTextView = (TextView) layoutInflater.inflate(R.layout.view_spinner_item, parent, false);
		}
		Map<String, Object> item = m_itemList.get(position);
		itemTextView.setText((CharSequence) item.get("label"));
		// The tag holds the item map itself, so a click handler can read the map or change its
		// "selected" flag directly.
		itemTextView.setTag(item);
		Object obj = item.get("selected");
		// A missing flag counts as unselected; a value that is not a Boolean fails on the cast.
		boolean isSelected = obj == null ? false : (Boolean) obj;
		int iMark;
		if (m_bIsMulti) {
			iMark = isSelected ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background;
		} else {
			iMark = isSelected ? android.R.drawable.radiobutton_on_background : android.R.drawable.radiobutton_off_background;
		}
		// The mark is drawn at the row's right end; only one mark drawable is set, so switching
		// between single and multi mode needs no clearing.
		itemTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, iMark, 0);
		return itemTextView;
	}
}
