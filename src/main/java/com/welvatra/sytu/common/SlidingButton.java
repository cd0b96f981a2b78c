/*
 * Implements a toggle switch view that draws an on or off background bitmap with a sliding knob
 * bitmap on top, using its own touch handling. onTouch stores the finger x in m_fNowX and whether
 * a drag is under way. On release it sets the checked state by which half of the background the
 * finger ends in, then calls invalidate. onDraw picks the background and knob from m_fNowX, puts
 * the knob under the finger while dragging or at an end rect otherwise, and clamps it inside the
 * background. The listener fires only on a release that changes the state.
 */
package com.welvatra.sytu.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welvatra.sytu.R;

public class SlidingButton extends View implements View.OnTouchListener
{
	private boolean m_bNowChoose = false;// 记录当前按钮是否打开,true为打开,false为关闭
	private boolean m_bOnSlip = false;// 记录用户是否在滑动的变量
	private float m_fDownX = 0.0f;
	private float m_fNowX = 0.0f;// 按下时的x,当前的x
	
	private boolean m_bIsChangeLsnOn = false;// 是否设置了监听器 ,默认没有监听
	private OnChangeListener m_changeListener;// 更新UI的监听器
	
	/**
	 * m_onRect sits at x 0, and m_offRect is right-aligned in the off background; onDraw uses
	 * m_offRect.left when the switch is on, so "on" draws the knob at the right end.
	 */
	private Rect m_onRect, m_offRect;// 打开和关闭状态下,游标的Rect
	
	private Bitmap m_onBitmap, m_offBitmap, m_slipBitmap;// 描述开关状态的 bitmap
	private boolean m_bInitFlag = false;
	public SlidingButton(Context context) 
	{
		super(context);
		initView();
	}
	
	public SlidingButton(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		initView();
	}

	public SlidingButton (Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		initView();
	}
	
	/**
	 * A press outside the background bitmap's width or height returns false, so that gesture is
	 * not consumed; every other action redraws and returns true.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		boolean bTouchState = false;
		
		switch (event.getAction()) 
		{
			case MotionEvent.ACTION_MOVE:// 滑动
				m_fNowX = event.getX();
				break;
				
			case MotionEvent.ACTION_DOWN:// 按下
				if (event.getX() > m_onBitmap.getWidth()|| event.getY() > m_onBitmap.getHeight())
				{
					return bTouchState;
				}
				m_bOnSlip = true;
				m_fDownX = event.getX();
				m_fNowX = m_fDownX;
				break;
				
			case MotionEvent.ACTION_UP:// 松开
				m_bOnSlip = false;
				boolean bLastChose = m_bNowChoose;
				// Integer division sets the split: with a background 100 wide, a release at x 50
				// turns the switch on and one at x 49 turns it off.
				if (event.getX() >= (m_onBitmap.getWidth() / 2))// 滑动到控件右半
				{
					m_bNowChoose = true;
				}
				else 
				{
					m_bNowChoose = false;
				}
				
				if(m_bNowChoose)
				{
					m_slipBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.slip_btn_off);
				}
				else
				{
					m_slipBitmap= BitmapFactory.decodeResource(getResources(), R.drawable.slip_btn);
				}
				
				// A release on the same side as before gives no callback, and no callback runs
				// until setOnChangedListener has been called.
				if(m_bIsChangeLsnOn && (bLastChose != m_bNowChoose))
				{// 点击slip后状态发生改变，通知主动注册该事件的对象
					m_changeListener.onChanged(m_bNowChoose);
				}
				break;
				
			default:
				break;
		}
		invalidate();// 刷新组件 ,重新执行onDraw

		bTouchState = true;
		
		return bTouchState;
	}

	/**
	 * Must run before any touch or draw, since onTouch and onDraw both read m_onBitmap. Example:
	 * off background 100 wide, knob 40 wide gives m_offRect spanning x 60 to 100.
	 */
	private void initView() 
	{
		m_onBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.slip_on);
		m_offBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.slip_off);
		m_slipBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.slip_btn);
		
		m_onRect = new Rect(0, 0, m_slipBitmap.getWidth(),m_slipBitmap.getHeight());
		m_offRect = new Rect(m_offBitmap.getWidth() - m_slipBitmap.getWidth(), 0, m_offBitmap.getWidth(),m_slipBitmap.getHeight());
		
		setOnTouchListener(this);// 设置监听器
	}
	
	@Override
    protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		float fXValue = 0.0f;// 画游标的x坐标
		Matrix matrix = new Matrix();
		Paint paint = new Paint();

		// The background follows m_fNowX rather than m_bNowChoose, so during a drag it flips as
		// the finger crosses the midpoint.
		if (m_fNowX < (m_onBitmap.getWidth() / 2)) // 滑动到控件左半部分
		{
			canvas.drawBitmap(m_offBitmap, matrix, paint);// 画出关闭时的背景
			m_slipBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.slip_btn);
		} 
		else 
		{
			canvas.drawBitmap(m_onBitmap, matrix, paint);// 画出打开时的背景
			m_slipBitmap= BitmapFactory.decodeResource(getResources(), R.drawable.slip_btn_off);
		}

		if (m_bOnSlip)
		{// 是否是在滑动状态,
			// While dragging, the knob is centred on the finger: at x 70 with a 40-wide knob it
			// starts at 50.
			if (m_fNowX >= m_onBitmap.getWidth())// 是否划出指定范围,不能让游标跑到外头,必须做这个判断
			{
				fXValue = m_onBitmap.getWidth() - m_slipBitmap.getWidth() / 2;
			}
			else 
			{
				fXValue = m_fNowX - m_slipBitmap.getWidth() / 2;
			}
		} 
		else 
		{
			if (m_bNowChoose)// 根据当前的状态设置画游标的位置
			{
				fXValue = m_offRect.left;
			}
			else 
			{
				fXValue = m_onRect.left;
			}
		}
		
		// Keeps the knob between 0 and background width minus knob width: background 100, knob 40,
		// a start of 70 is cut to 60.
		if (fXValue < 0) // 对游标位置进行异常判断...
	    {
			fXValue = 0;
		} 
		else if (fXValue > m_onBitmap.getWidth() - m_slipBitmap.getWidth()) 
		{
			fXValue = m_onBitmap.getWidth() - m_slipBitmap.getWidth();
		}
		canvas.drawBitmap(m_slipBitmap, fXValue, 0, paint);// 画出游标.
	}

	/**
	 * Changes state and knob position without calling the listener and without calling invalidate.
	 */
	public void setCheck(boolean bCheck) 
	{
		if (bCheck)
		{
			m_bInitFlag = true;
			m_bNowChoose = true;
			m_fNowX = 80;
			m_slipBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.slip_btn_off);
		}
		else 
		{
			m_bInitFlag = false;
			m_bNowChoose = false;
			m_fNowX = 0;
			m_slipBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.slip_btn);
		}
	}

	// 为SlipButton设置一个监听，供外部调用的函数
	public void setOnChangedListener(OnChangeListener listener) 
	{
		// This flag is what onTouch checks before calling m_changeListener.
		m_bIsChangeLsnOn = true;
		m_changeListener = listener;
	}
}
