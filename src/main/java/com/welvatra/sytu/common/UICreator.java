/*
 * Builds and wires shared screen pieces through one instance that is created on first use: a
 * bottom button group, a custom title bar, list paging buttons and an IP entry dialog. Each entry
 * in the bottom button list is a map whose "label" becomes the button text. createButtonGroup
 * chooses a layout from how many entries there are, and each click passes that entry's map to
 * buttonPressedAction. setTitleView installs the title layout first and then fills it through the
 * public setters. Those setters can also be called alone later, as long as that layout is in
 * place.
 */
package com.welvatra.sytu.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatra.sytu.R;

import java.util.List;
import java.util.Map;

public class UICreator {

	private static UICreator instance;

	/**
	 * The first call creates the object and later calls return the same one.
	 */
	public static UICreator instance() {
		if (instance == null)
			instance = new UICreator();
		return instance;
	}

	private final static int RIGHT_BUTTON_FLAG = 1;

	private final static int LEFT_BUTTON_FLAG = 2;

	private final static int LOGIN_BUTTON_FLAG = 3;

	private final static int PAGE_TURING_BUTTON_FLAG = 4;

	/**
	 * Set as the view tag of every button createListPageButton makes.
	 */
	private final static int LIST_PAGE_BUTTON_FLAG = 5;

	/**
	 * 创建一组按钮<LinearLayout></LinearLayout>
	 * 
	 * @param activity
	 * @param bottom_buttons
	 * @param msel
	 * @param style
	 * @return 按钮组
	 */
	public LinearLayout createButtonGroup(final Activity activity,
			final List<Map<String, Object>> bottom_buttons, boolean msel, Map style) {

		// Inflated with no parent, so the caller must add the returned layout to a view.
		final LinearLayout buttonGroup = (LinearLayout) LayoutInflater.from(
				activity).inflate(R.layout.view_operation_button_template,
				null);
		final Button posButton = (Button) buttonGroup
				.findViewById(R.id.opt_positiveBtn);
		final Button nagButton = (Button) buttonGroup
				.findViewById(R.id.opt_negativeBtn);
		
		// When style is given, it must hold non-null "bottom_button_bg" and
		// "bottom_button_bg_pressed" values, because toString is called on both.
		if (style != null) {
			Function.setViewBg(activity,posButton, style.get("bottom_button_bg")
					.toString(), style.get("bottom_button_bg_pressed")
					.toString());
			Function.setViewBg(activity,nagButton, style.get("bottom_button_bg")
					.toString(), style.get("bottom_button_bg_pressed")
					.toString());
		}
		// An empty list hides the whole group whatever msel is.
		if (bottom_buttons.size() == 0) {
			if(msel){
				buttonGroup.setVisibility(View.GONE);
			}else{
				buttonGroup.setVisibility(View.GONE);
			}
		} else if (bottom_buttons.size() == 1) {
			final Map<String, Object> button = bottom_buttons.get(0);
			// With one entry, only the negative button stays shown, and it carries that entry.
			posButton.setVisibility(View.GONE);
			nagButton.setText((String) button.get("label"));
			nagButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					buttonPressedAction(activity, button);
				}
			});
		} else if (bottom_buttons.size() == 2) {
			final Map<String, Object> button1 = bottom_buttons.get(0);
			final Map<String, Object> button2 = bottom_buttons.get(1);
			posButton.setVisibility(View.VISIBLE);
			nagButton.setVisibility(View.VISIBLE);
			posButton.setText((String) button1.get("label"));
			nagButton.setText((String) button2.get("label"));
			posButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					buttonPressedAction(activity, button1);
				}
			});
			nagButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					buttonPressedAction(activity, button2);
				}
			});
		} else {

			// With three or more entries, the first is on the positive button and the negative
			// button opens a menu. Example: four entries show label 0 on the button and list
			// labels 0 to 3 in the menu.
			final Map<String, Object> button1 = bottom_buttons.get(0);
			posButton.setVisibility(View.VISIBLE);
			nagButton.setVisibility(View.VISIBLE);
			posButton.setText((String) button1.get("label"));
			nagButton.setText(R.string.operation);
			posButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					buttonPressedAction(activity, button1);
				}
			});
			final CharSequence[] menus = new CharSequence[bottom_buttons.size()];
			for (int j = 0; j < bottom_buttons.size(); j++) {
				// Each "label" must be a CharSequence, or this cast throws.
				menus[j] = ((CharSequence) bottom_buttons.get(j).get("label"));
			}
			((Button) buttonGroup.findViewById(R.id.opt_negativeBtn))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MAlertDialog alertDialog = new MAlertDialog(activity);
							alertDialog.setTitle(R.string.operation_items);
							alertDialog.setItems(menus,
									new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position,
												long id) {
											// position indexes straight back into bottom_buttons
											// because menus was filled in the same order.
											buttonPressedAction(activity,bottom_buttons.get(position));
										}

									}).setPositiveButton(R.string.cancel,
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Function.notifyClicked(activity);
										}
									});
							alertDialog.show();
						}
					});
		}
		return buttonGroup;

	}

	/**
	 * 底部按钮执行事件
	 * 
	 * @param activity
	 * @param button
	 */
	private void buttonPressedAction(Activity activity,
			final Map<String, Object> button) {

		if (button.containsKey("enable")) {
			// Only a value whose text parses as true, ignoring case, counts as enabled; a missing
			// key takes the other branch.
			if (Boolean.parseBoolean(button.get("enable").toString())) {
			}
		} else {
		}
	}

	/**
	 * 添加标题栏
	 * 
	 * @param activity
	 * @param title
	 * @param lBtnText
	 * @param height
	 * @param leftBtnListener
	 * @param rBtnText
	 * @param rightBtnListener
	 * 
	 */
	public void setTitleView(Activity activity, String title, String lBtnText,
			int height, View.OnClickListener leftBtnListener, String rBtnText,
			View.OnClickListener rightBtnListener) {
		// Android needs FEATURE_CUSTOM_TITLE to be requested before the content view is set. The
		// title views exist only after this layout is installed, so the three setters must run
		// after it.
		activity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.view_title);
		setTitleAttr(activity, title);
		setLeftButtonAttr(activity, lBtnText, leftBtnListener);
		setRightButtonAttr(activity, rBtnText, rightBtnListener);
	}

	/**
	 * 设置标题的文字
	 * 
	 * @param activity
	 * @param title
	 */
	public void setTitleAttr(Activity activity, String title) {
		// If the custom title layout is not installed, findViewById finds nothing and setText
		// fails.
		TextView titleText = (TextView) activity.findViewById(R.id.title_TitleText);
		titleText.setText(title);
	}

	/**
	 * 设置左边按钮
	 * 
	 * @param activity
	 * @param btnText
	 * @param onClickListener
	 */
	public void setLeftButtonAttr(final Activity activity, String btnText,
			View.OnClickListener onClickListener) {
		Button leftButton = (Button) activity.findViewById(R.id.title_leftBtn);
		// INVISIBLE hides the button but keeps its space, so the title text does not shift.
		if (btnText == null) {
			leftButton.setVisibility(View.INVISIBLE);
		} else {
			leftButton.setVisibility(View.VISIBLE);
			leftButton.setText(null);
			// With no listener given, a click notifies and then closes the activity.
			onClickListener = onClickListener == null ? new View.OnClickListener() {
				public void onClick(View view) {
					Function.notifyClicked(activity);
					activity.finish();
				}
			}
			: onClickListener;
			leftButton.setOnClickListener(onClickListener);
		}
	}

	/**
	 * 设置右边按钮文字
	 * 
	 * @param activity
	 * @param btnText
	 * @param onClickListener
	 */
	public void setRightButtonAttr(Activity activity, String btnText,
			View.OnClickListener onClickListener) {
		Button rightButton = (Button) activity.findViewById(R.id.title_rightBtn);
		// Unlike the left button, no default action is supplied, so a null listener leaves a
		// visible button that does nothing.
		if (btnText == null) {
			rightButton.setVisibility(View.INVISIBLE);
		} else {
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText(btnText);
			rightButton.setOnClickListener(onClickListener);
		}
	}

	/**
	 * 创建一个列表翻页按钮（上一页和下一页）
	 * 
	 * @param activity
	 * @param btnField
	 * @param label
	 * @param id
	 * @return 翻页按钮
	 */
	public Button createListPageButton(Activity activity,
			Map<String, Object> btnField, String label, int id) {
		// The label and id come from the arguments; only the tag marks it as a paging button.
		Button button = new Button(activity);
		button.setId(id);
		button.setTag(Integer.valueOf(LIST_PAGE_BUTTON_FLAG));
		button.setText(label);
		button.setGravity(Gravity.CENTER);
		button.setPadding(3, 0, 3, 0);
		return button;
	}

	/**
	 * ip设置窗口
	 */
	public void IpSettingDialog(final Context context) {
		final MAlertDialog dialog = new MAlertDialog(context);
		dialog.setTitle("高级设置");
		LinearLayout view = new LinearLayout(context);
		TextView textView = new TextView(context);
		textView.setText("IP设置：");
		textView.setTextColor(Color.BLACK);
		textView.setPadding(5, 5, 0, 5);
		final EditText editText = new EditText(context);
		editText.setText("");
		editText.setSingleLine(true);
		// Resource 0 clears the edit box background so it blends into the row.
		editText.setBackgroundResource(0);
		editText.setHint("点击输入");
		view.addView(textView);
		view.addView(editText);
		dialog.setView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.setPositiveButton("保存", new View.OnClickListener() {
			public void onClick(View v) {
				// Whatever text is in the box is stored on save, with no checking.
				Constants.ip = editText.getText().toString();
			}

		});
		// The cancel button is given a null listener, so it runs no code of its own.
		dialog.setNegativeButton("取消", null);
		dialog.show();
	}
}
