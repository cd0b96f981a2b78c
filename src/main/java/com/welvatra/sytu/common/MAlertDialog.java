/*
 * A dialog on the alert_dialog layout whose parts appear as they are set: each setter makes its
 * own panel visible, whether title, message, custom views, a list or up to two buttons. The list
 * setters store rows in datas and bind one of three adapters, and every row click goes to
 * onItemClick. Outside multi mode a click dismisses the dialog, or, when isDismiss is set, keeps
 * it open and clears other rows' "selected". In multi mode a click toggles the row's "selected".
 * Button clicks always dismiss first and then call the matching positive or negative listener.
 * Most setters return the dialog so calls can be chained.
 */
package com.welvatra.sytu.common;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.welvatra.sytu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MAlertDialog extends Dialog implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Map key holding each row's label; bindAdapter binds it to dialog_itemTv in each dialog_item
	 * row.
	 */
	private static final String LABEL_INDEX = "label";

	private Context context;

	/**
	 * This dialog's own list: its last setItems or set...ChoiceItems call decides what onItemClick
	 * reads and changes.
	 */
	private List<Map<String, Object>> datas;

	private Button posButton;
	private Button negButton;
	/**
	 * Divider between the two buttons; showNeutralLine shows it only while both buttons are
	 * visible.
	 */
	private View neutralLine;

	private TextView titleText;
	private TextView messageText;
	private LinearLayout topPanel;
	private LinearLayout itemsPanel;
	private LinearLayout buttonPanel;
	private LinearLayout contentPanel;
	private View.OnClickListener posClickListener;
	private View.OnClickListener negClickListener;
	private AdapterView.OnItemClickListener itemClickListener;
	private ListView itemsList;
	/**
	 * Set by bindSingleAdapter (false) and bindMultiAdapter (true); it picks the branch taken in
	 * onItemClick.
	 */
	private boolean isMulti;
	private ImageButton leftButton;


	public MAlertDialog(Context context) {
		super(context, R.style.Custom_Dialog1);
		this.context = context;
		setCancelable(true);
		setContentView(R.layout.alert_dialog);
		this.titleText = (TextView) findViewById(R.id.dialog_title);
		this.messageText = (TextView) findViewById(R.id.message);
		this.itemsList = (ListView) findViewById(R.id.dialog_list);
		this.posButton = (Button) findViewById(R.id.positiveBtn);
		this.negButton = (Button) findViewById(R.id.negativeBtn);
		this.topPanel = (LinearLayout) findViewById(R.id.topPanel);
		this.itemsPanel = (LinearLayout) findViewById(R.id.itemsPanel);
		this.contentPanel = (LinearLayout) findViewById(R.id.contentPanel);
		this.buttonPanel = (LinearLayout) findViewById(R.id.buttonPanel);
		this.neutralLine = findViewById(R.id.neutralDivider);
		this.leftButton = (ImageButton) findViewById(R.id.dialog_left_button);
	}

	/**
	 * Each call appends another child to itemsPanel rather than replacing earlier ones, and hides
	 * the list so the custom view takes its place.
	 */
	public void setView(View view) {
		this.itemsPanel.setVisibility(View.VISIBLE);
		this.itemsPanel.addView(view);
		this.itemsList.setVisibility(View.GONE);
	}

	/**
	 * index is the child position inside itemsPanel at which the view is inserted.
	 */
	public void setView(View view, int index) {
		this.itemsPanel.setVisibility(View.VISIBLE);
		this.itemsPanel.addView(view, index);
		this.itemsList.setVisibility(View.GONE);
	}

	/**
	 * width and height become the view's layout size, in pixels or LayoutParams constants.
	 */
	public void setView(View view, int width, int height) {
		this.itemsPanel.setVisibility(View.VISIBLE);
		this.itemsPanel.addView(view, width, height);
		this.itemsList.setVisibility(View.GONE);
	}

	/**
	 * Wraps each string in a one-key map and builds a new datas list, so the caller's list is not
	 * touched. An empty list binds an empty adapter. Unlike the array overloads, this one does not
	 * return the dialog, and isDismiss keeps whatever an earlier call set.
	 */
	public void setItems(ArrayList<String> items,
			AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
		datas = new ArrayList<Map<String, Object>>();
		int size = items.size();
		for (int i = 0; i < size; i++) {
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put(LABEL_INDEX, items.get(i));
			datas.add(data);
		}
		bindAdapter();
	}

	public MAlertDialog setItems(CharSequence[] items,
			AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
		datas = new ArrayList<Map<String, Object>>();
		int size = items.length;
		for (int i = 0; i < size; i++) {
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put(LABEL_INDEX, items[i]);
			datas.add(data);
		}
		bindAdapter();
		return this;
	}

	/**
	 * When true, a click outside multi mode leaves the dialog open and clears "selected" on rows
	 * whose "url" differs. When false, such a click dismisses.
	 */
	private boolean isDismiss = false;

	public MAlertDialog setItems(CharSequence[] items, boolean isDismiss,
			AdapterView.OnItemClickListener itemClickListener) {
		this.isDismiss = isDismiss;
		this.itemClickListener = itemClickListener;
		datas = new ArrayList<Map<String, Object>>();
		int size = items.length;
		for (int i = 0; i < size; i++) {
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put(LABEL_INDEX, items[i]);
			datas.add(data);
		}
		bindAdapter();
		return this;
	}

	/**
	 * datas becomes the caller's own list, so the "selected" flags toggled in onItemClick land in
	 * the caller's maps, where the caller can read the choices back. A row may hold a Boolean
	 * "isSelectAble"; false makes the row ignore clicks.
	 */
	public MAlertDialog setMultiChoiceItems(List<Map<String, Object>> items,
			AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
		datas = items;
		bindMultiAdapter();
		return this;
	}

	/**
	 * The caller's list is shared in the same way; isDismiss keeps its previous value.
	 */
	public MAlertDialog setSingleChoiceItems(List<Map<String, Object>> items,
			AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
		datas = items;
		bindSingleAdapter();
		return this;
	}

	public MAlertDialog setSingleChoiceItems(List<Map<String, Object>> items,
			boolean isDismiss, AdapterView.OnItemClickListener itemClickListener) {
		this.isDismiss = isDismiss;
		this.itemClickListener = itemClickListener;
		datas = items;
		bindSingleAdapter();
		return this;
	}

	/**
	 * Writes to the layout's own title view instead of the window title and reveals topPanel.
	 */
	public void setTitle(CharSequence title) {
		this.topPanel.setVisibility(View.VISIBLE);
		this.titleText.setText(title);
	}

	public void setTitle(int resId) {
		this.topPanel.setVisibility(View.VISIBLE);
		this.titleText.setText(resId);
	}
      
        /**
         * An id of 0 keeps the image the layout already has. The listener is attached directly, so
         * unlike the positive and negative buttons this one does not dismiss the dialog.
         */
        public void setleftButton(int id,View.OnClickListener onClickListener){
            this.leftButton.setVisibility(View.VISIBLE);
            this.leftButton.setOnClickListener(onClickListener);
            if(id!=0){
                this.leftButton.setImageResource(id);
            }
        }

	/**
	 * The dialog registers itself as the click handler so onClick can dismiss before calling
	 * clickListener; with a null listener the button only dismisses. showNeutralLine runs after
	 * the button is made visible, so the divider appears once both buttons are set.
	 */
	public MAlertDialog setPositiveButton(int resId,
			View.OnClickListener clickListener) {
		this.posClickListener = clickListener;
		this.buttonPanel.setVisibility(View.VISIBLE);
		this.posButton.setVisibility(View.VISIBLE);
		this.posButton.setText(resId);
		this.posButton.setOnClickListener(this);
		showNeutralLine();
		return this;
	}

	public MAlertDialog setPositiveButton(String text,
			View.OnClickListener clickListener) {
		this.posClickListener = clickListener;
		this.buttonPanel.setVisibility(View.VISIBLE);
		this.posButton.setVisibility(View.VISIBLE);
		this.posButton.setText(text);
		this.posButton.setOnClickListener(this);
		showNeutralLine();
		return this;
	}

	/**
	 * Same flow as setPositiveButton, for the negative button.
	 */
	public MAlertDialog setNegativeButton(int resId,
			View.OnClickListener clickListener) {
		this.negClickListener = clickListener;
		this.buttonPanel.setVisibility(View.VISIBLE);
		this.negButton.setVisibility(View.VISIBLE);
		this.negButton.setText(resId);
		this.negButton.setOnClickListener(this);
		showNeutralLine();
		return this;
	}

	public MAlertDialog setNegativeButton(String text,
			View.OnClickListener clickListener) {
		this.negClickListener = clickListener;
		this.buttonPanel.setVisibility(View.VISIBLE);
		this.negButton.setVisibility(View.VISIBLE);
		this.negButton.setText(text);
		this.negButton.setOnClickListener(this);
		showNeutralLine();
		return this;
	}

	public MAlertDialog setMessage(String message) {
		this.contentPanel.setVisibility(View.VISIBLE);
		this.messageText.setText(message);
		return this;
	}

	public MAlertDialog setMessage(int resId) {
		this.contentPanel.setVisibility(View.VISIBLE);
		this.messageText.setText(resId);
		return this;
	}

	/**
	 * SimpleAdapter copies each row's LABEL_INDEX value into dialog_itemTv; the whole list is
	 * logged at info level.
	 */
	private void bindAdapter() {
		this.itemsPanel.setVisibility(View.VISIBLE);
		SimpleAdapter simpleAdapter = new SimpleAdapter(this.context, datas,
				R.layout.dialog_item, new String[] { LABEL_INDEX },
				new int[] { R.id.dialog_itemTv });
		Log.i("MAlertDialog", "simpledatas:" + datas.toString());
		this.itemsList.setAdapter(simpleAdapter);
		this.itemsList.setOnItemClickListener(this);
	}

	/**
	 * isMulti is cleared before the adapter is built because the flag is passed to its
	 * constructor.
	 */
	private void bindSingleAdapter() {
		this.isMulti = false;
		this.itemsPanel.setVisibility(View.VISIBLE);
		MAdaptorSpinnerAdapter adapter = new MAdaptorSpinnerAdapter(
				this.context, datas, isMulti);
		Log.i("MAlertDialog", "SSSSSdatas:" + datas.toString());
		this.itemsList.setAdapter(adapter);
		this.itemsList.setOnItemClickListener(this);
	}

	/**
	 * Besides choice mode, the chosen state lives in each row map's "selected" key, which
	 * onItemClick toggles.
	 */
	private void bindMultiAdapter() {
		this.isMulti = true;
		this.itemsPanel.setVisibility(View.VISIBLE);
		MAdaptorSpinnerAdapter adapter;
		adapter = new MAdaptorSpinnerAdapter(this.context, datas, isMulti);
		Log.i("MAlertDialog", "MMMdatas:" + datas.toString());
		this.itemsList.setAdapter(adapter);
		this.itemsList.setOnItemClickListener(this);
		this.itemsList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	}

	/**
	 * Example: after only setPositiveButton the divider is GONE; once setNegativeButton also runs,
	 * both buttons are visible and it turns VISIBLE.
	 */
	private void showNeutralLine() {
		if (this.negButton.getVisibility() == View.VISIBLE
				&& this.posButton.getVisibility() == View.VISIBLE) {
			this.neutralLine.setVisibility(View.VISIBLE);
		} else {
			this.neutralLine.setVisibility(View.GONE);
		}
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void dismiss() {
		super.dismiss();

	}

	/**
	 * After the dialog's own handling in any mode, including after dismiss, the click is passed on
	 * to itemClickListener if one was given.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!this.isMulti) {
			if (isDismiss) {
				// Keep the dialog open and clear the selection of every other item
				if (view instanceof TextView) {
					TextView v = (TextView) view;
					@SuppressWarnings("unchecked")
					Map<String, Object> mItem = (Map<String, Object>) v
							.getTag();
					String url;
					if (mItem.get("url") == null) {
						url = "";
					} else {
						url = (String) mItem.get("url");
					}
					// Example: clicking a row with url "a" sets "selected" false on rows with url
					// "b". Rows with url "a" keep their flag, and rows without a "url" key are
					// left alone.
					for (Map<String, Object> data : datas) {
						if (data.containsKey("url")) {
							String mUrl = (String) data.get("url");
							if (!(url.equals(mUrl))) {
								data.put("selected", false);
							}
						}
					}
					MAdaptorSpinnerAdapter adapter = (MAdaptorSpinnerAdapter) parent
							.getAdapter();
					adapter.notifyDataSetChanged();
				}
			} else {
				dismiss();
			}

		} else {
			// A row without "isSelectAble" is always toggled. A missing "selected" counts as
			// false, so the first click sets it true and a second sets it false.
			if (datas.get(position).get("isSelectAble") == null) {
				Object obj = datas.get(position).get("selected");
				boolean isSelected = obj == null ? false : (Boolean) obj;
				datas.get(position).put("selected", !isSelected);
				MAdaptorSpinnerAdapter adapter = (MAdaptorSpinnerAdapter) parent
						.getAdapter();
				adapter.notifyDataSetChanged();
			} else {
				boolean isSelecteAble = (Boolean) datas.get(position).get(
						"isSelectAble");
				// A row marked false keeps its state, yet the listener below is still called.
				if (isSelecteAble) {
					Object obj = datas.get(position).get("selected");
					boolean isSelected = obj == null ? false : (Boolean) obj;
					datas.get(position).put("selected", !isSelected);
					MAdaptorSpinnerAdapter adapter = (MAdaptorSpinnerAdapter) parent
							.getAdapter();
					adapter.notifyDataSetChanged();
				}
			}
		}
		Log.i("MAlertDialog", "------------------------------------");
		if (itemClickListener != null) {
			Log.i("MAlertDialog", "============================");
			this.itemClickListener.onItemClick(parent, view, position, id);
		}
	}

	/**
	 * dismiss runs before the listener, so a listener that reopens or reuses the dialog sees it
	 * already closed. Only the two buttons register this handler.
	 */
	public void onClick(View v) {
		dismiss();
		switch (v.getId()) {
		case R.id.positiveBtn:
			if (this.posClickListener != null) {
				this.posClickListener.onClick(v);
			}
			break;
		case R.id.negativeBtn:
			if (this.negClickListener != null) {
				this.negClickListener.onClick(v);
			}
			break;
		}
	}

}
