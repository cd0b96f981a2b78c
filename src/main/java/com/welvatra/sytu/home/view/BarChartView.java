/*
 * Draws the chart in two passes over the list. The first finds the largest value and whether any
 * item has a time. The second places one bar per item in an equal-width slot and draws the hour
 * label under it. Every item needs a Float "value"; "color" must be a parseable color string
 * whenever its value is above 0. The list is held as given, so a change shows on the next draw.
 */
package com.welvatra.sytu.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.HashMap;
import java.util.List;

/**
 * 24小时用电柱状图: one bar per reading ("value", a Float) in its "color", scaled to the largest
 * value, with the reading's hour from "DateTime" under its bar when the data carries it.
 */
public class BarChartView extends View
{
	private List<HashMap<String, Object>> m_dataList;
	private Paint m_barPaint;
	private Paint m_textPaint;

	public BarChartView(Context context, List<HashMap<String, Object>> dataList)
	{
		super(context);
		m_dataList = dataList;
		m_barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		m_barPaint.setStyle(Paint.Style.FILL);
		m_textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		m_textPaint.setColor(Color.DKGRAY);
		m_textPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if(m_dataList == null || m_dataList.size() == 0)
		{
			return;
		}
		int iCount = m_dataList.size();
		float fMax = 0;
		boolean bHasLabel = false;
		for(int i = 0; i < iCount; i++)
		{
			float fValue = (Float) m_dataList.get(i).get("value");
			if(fValue > fMax)
			{
				fMax = fValue;
			}
			if(getHourLabel(m_dataList.get(i)) != null)
			{
				bHasLabel = true;
			}
		}

		// Worked example: a width of 240 with 24 items gives slots of 10 and bars of 6, centred
		// with 2 on each side. With a scaled density of 2 the text size is min(20, 8) = 8.
		float fSlotWidth = (float) getWidth() / iCount;
		float fBarWidth = fSlotWidth * 0.6f;
		// Labels shrink on narrow slots so that two digits stay within their bar's slot.
		float fTextSize = Math.min(10 * getResources().getDisplayMetrics().scaledDensity, fSlotWidth * 0.8f);
		m_textPaint.setTextSize(fTextSize);
		// With labels the bars end 1.4 text heights above the bottom, which leaves room for the
		// hour row; the 0.5 text height taken from the chart height keeps the tallest bar off the
		// top edge.
		float fBottom = bHasLabel ? getHeight() - fTextSize * 1.4f : getHeight();
		float fChartHeight = fBottom - fTextSize * 0.5f;

		for(int i = 0; i < iCount; i++)
		{
			HashMap<String, Object> map = m_dataList.get(i);
			float fValue = (Float) map.get("value");
			float fLeft = fSlotWidth * i + (fSlotWidth - fBarWidth) / 2;
			// Zero or negative values draw no bar, and an all-zero list also avoids dividing by
			// fMax. Example: a value of 3 with a maximum of 6 fills half of fChartHeight.
			if(fMax > 0 && fValue > 0)
			{
				m_barPaint.setColor(Color.parseColor((String) map.get("color")));
				canvas.drawRect(fLeft, fBottom - fValue / fMax * fChartHeight, fLeft + fBarWidth, fBottom, m_barPaint);
			}
			String strHour = getHourLabel(map);
			if(strHour != null)
			{
				canvas.drawText(strHour, fSlotWidth * i + fSlotWidth / 2, getHeight() - fTextSize * 0.3f, m_textPaint);
			}
		}
	}

	/** 取时间中的小时，例如"2015-01-05 09:00:00"或"09:00"取"09"；无时间时返回null */
	private String getHourLabel(HashMap<String, Object> map)
	{
		String strDateTime = (String) map.get("DateTime");
		if(strDateTime == null || strDateTime.trim().equals(""))
		{
			return null;
		}
		String strTime = strDateTime.trim();
		if(strTime.contains(" "))
		{
			strTime = strTime.substring(strTime.lastIndexOf(' ') + 1);
		}
		// The part before the first colon is returned, so a value without a colon, such as "9",
		// comes back whole.
		return strTime.split(":")[0];
	}
}
