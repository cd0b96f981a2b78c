/*
 * A one-method callback reporting whether something changed.
 */
package com.welvatra.sytu.common;

public interface OnChangeListener
{
	void onChanged(boolean isChange);
}
