/*
 * A read-only screen: the two texts are set once in onCreate, and the return button only finishes
 * the activity.
 */
package com.welvatra.sytu.setup.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvatra.sytu.R;

/**
 * 常见问题详情：显示 ProblemTitle 和 ProblemDetail 两个参数
 */
public class ProblemDetailActivity extends Activity
{
	private Button m_returnButton;
	private TextView m_problemTitleTextView;
	private TextView m_problemDetailTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_common_problem_detail_layout);
		m_returnButton = (Button)findViewById(R.id.buttonProblemDetailReturn);
		m_problemTitleTextView = (TextView)findViewById(R.id.textViewCommonProblemDetailTitle);
		m_problemDetailTextView = (TextView)findViewById(R.id.textViewCommonProblemDetailContent);
		
		Bundle bundle = getIntent().getExtras();
		// Without extras the texts keep the layout's defaults; a missing key gives null, which
		// TextView shows as empty.
		if(bundle != null)
		{
			m_problemTitleTextView.setText(bundle.getString("ProblemTitle"));
			m_problemDetailTextView.setText(bundle.getString("ProblemDetail"));
		}
		m_returnButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}
}
