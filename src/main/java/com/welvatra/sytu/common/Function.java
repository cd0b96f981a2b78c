/*
 * UI helpers used by UICreator: a pressed and normal background built from drawable names, and the
 * system key-click sound.
 */
package com.welvatra.sytu.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.view.View;

/**
 * Small UI helpers used by UICreator.
 */
public class Function {

	/**
	 * Gives the view a background that shows the drawable named pressedName while pressed and the
	 * one named normalName otherwise; both names are drawables of the app.
	 */
	public static void setViewBg(Activity activity, View view, String normalName, String pressedName) {
		Resources resources = activity.getResources();
		String strPackageName = activity.getPackageName();
		StateListDrawable bgDrawable = new StateListDrawable();
		// A StateListDrawable uses the first state that matches. The pressed entry must therefore
		// come before the empty state set, which matches everything; in the other order the
		// pressed image would never show.
		bgDrawable.addState(new int[] { android.R.attr.state_pressed },
				resources.getDrawable(resources.getIdentifier(pressedName, "drawable", strPackageName)));
		bgDrawable.addState(new int[] {},
				resources.getDrawable(resources.getIdentifier(normalName, "drawable", strPackageName)));
		view.setBackgroundDrawable(bgDrawable);
	}

	/** 点击提示音 */
	public static void notifyClicked(Activity activity) {
		AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
	}
}
