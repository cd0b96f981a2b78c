/*
 * Lists the common questions cached in the local database and opens a detail screen for the one
 * tapped. onResume reloads the records into m_problemModelList and builds a parallel list of title
 * and read-flag maps for CommonProblemAdapter. On a tap, the detail is read from the database. If
 * it is absent, it is requested from the server through ServerAdaptor; on success it is saved with
 * the record, the record is marked read, and the detail is passed with the title to
 * ProblemDetailActivity. m_iProblemIndex and m_strQuestionId carry the tapped position and id from
 * the click into the asynchronous callback.
 */
package com.welvatra.sytu.setup.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.welvatra.sytu.R;
import com.welvatra.sytu.common.BaseActivity;
import com.welvatra.sytu.common.MAMessage;
import com.welvatra.sytu.common.MAdaptorProgressDialog;
import com.welvatra.sytu.data.AnalyzeJsonData;
import com.welvatra.sytu.data.ProblemDetail;
import com.welvatra.sytu.db.DBManager;
import com.welvatra.sytu.db.ProblemModel;
import com.welvatra.sytu.httpconnection.ActionResponse;
import com.welvatra.sytu.httpconnection.MAdaptorException;
import com.welvatra.sytu.httpconnection.ServerAdaptor;
import com.welvatra.sytu.httpconnection.ServiceSyncListener;
import com.welvatra.sytu.setup.adapter.CommonProblemAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示常见问题
 */
public class CommonProblemActivity extends BaseActivity{
	/**
	 * Inflated page content; initViews adds it into appMainView provided by BaseActivity.
	 */
	private View m_problemMainView;
	private Button m_problemReturnButton;
	private ListView m_problemListView;
	
	//关于数据展现
	private List<HashMap<String,Object>> m_problemList;
	/**
	 * Records in database order; index i matches index i of m_problemList.
	 */
	private List<ProblemModel> m_problemModelList;
	private CommonProblemAdapter  m_commonProblemAdapter;
	private ViewGroup.LayoutParams params;
	private View mainView;
	
	//点击问题时的编号
	private int m_iProblemIndex = 0;
	private String m_strQuestionId;
	private Intent intent;
	
	/**
	 * Request body kept in a field between building it and handing it to ServerAdaptor.
	 */
	private JSONObject m_problemDetailJsonObject;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//初始化控件
		initViews();
	}
	
	@Override
	protected void onResume() {
		// Data is loaded here rather than in onCreate, so returning from the detail screen
		// rebuilds the list and shows updated read flags.
		super.onResume();
		//初始化常见问题数据
		initListData();
		// A new adapter is created on each resume over the freshly built list.
		m_commonProblemAdapter = new CommonProblemAdapter(this, m_problemList);
		m_problemListView.setAdapter(m_commonProblemAdapter);
		m_problemListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				
				//初始化数据
				m_iProblemIndex = position;
				
				// m_problemModelList and m_problemList are built in the same order, so one list
				// position indexes both lists.
				m_strQuestionId = m_problemModelList.get(position).getProblemId();
				//从本地缓存系统读取
				String strProblemDetail = DBManager.getInstance(getApplicationContext()).getProblemDetail(m_strQuestionId);
				//如果本地缓存中没有问题详细变从服务器进行读取
				if(strProblemDetail == null){
					// With no local copy, the record is marked read only once the server returns
					// the detail.
					requestProblemDetailData();
				}else{//如果本地有则从本地缓存中进行展示
					//将该条数据标记为已读
					ProblemModel problemModel = m_problemModelList.get(position);
					// The read flag is saved before the detail screen opens, so the next onResume
					// shows the question as read.
					problemModel.setReadFlag(1);
					DBManager.getInstance(getApplicationContext()).updateProblemRecord(problemModel);
					intent = new Intent(CommonProblemActivity.this, ProblemDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("ProblemTitle", (String)(m_problemList.get(m_iProblemIndex).get("ProblemTitle")));
					bundle.putString("ProblemDetail", strProblemDetail);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
			});
		// Reassigned on each resume, replacing the previous listener.
		m_problemReturnButton.setOnClickListener(problemReturnClickListener);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews(){
		//获取布局
		params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		mainView = new View(this);
		m_problemMainView = getLayoutInflater().inflate(R.layout.app_common_problem_main_layout, null);
		// Full-size layout params make the page fill the container.
		appMainView.addView(m_problemMainView,params);
		m_problemListView = (ListView)m_problemMainView.findViewById(R.id.listViewCommonProblem);
		m_problemReturnButton = (Button)m_problemMainView.findViewById(R.id.buttonCommonProblemReturn);
		
	}
	
	//初始化数据
	private void initListData() {	
		m_problemList = new ArrayList<HashMap<String,Object>>();
		// Each returned record produces exactly one map, keeping both lists the same length.
		m_problemModelList = DBManager.getInstance(getApplicationContext()).selectProblemRecords();
		
		for(int i=0;i<m_problemModelList.size();i++){
			HashMap<String,Object> hashMap = new HashMap<String, Object>();
			ProblemModel problemModel = m_problemModelList.get(i);
			String strProblemTitle = problemModel.getProblemTitle();
			problemModel.getProblemDetail();
			hashMap.put("ProblemTitle", strProblemTitle);
			// Content is left empty here; details are fetched only when a question is opened.
			hashMap.put("ProblemContent","");
		
			//添加是否已读标记
			hashMap.put("ReadFlag", problemModel.getReadFlag());
			m_problemList.add(hashMap);
		}

	}
	
	private View.OnClickListener problemReturnClickListener = new View.OnClickListener(){
		//重写onClick()
		@Override
		public void onClick(View v) {
			CommonProblemActivity.this.finish();
		}
	};
	
	
	/**
	 *加载问题详细信息 
	 */
	private void requestProblemDetailData(){
		
		//组装Json数据
		StringBuilder stringBuilder = new StringBuilder();
		// The body is built as text with unquoted keys and an unquoted action name, which
		// org.json's lenient tokenizer accepts. A question id containing a double quote would
		// break the parse and end in the catch below.
		stringBuilder.append("{actionName:");
		stringBuilder.append("com.dianyitech.sytu.energy.action.QuestionAction$getQuestionDetail");  
		
		stringBuilder.append(",parameters:{question_id:");
		stringBuilder.append("\""+m_strQuestionId+"\"");
		
		stringBuilder.append("}}");
		try {
			m_problemDetailJsonObject = new JSONObject(stringBuilder.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			// On a parse failure no dialog is shown and nothing is sent.
			return;
		}
		
		// The progress dialog is dismissed on each path that follows: success, error and the send
		// exception.
		MAdaptorProgressDialog.show(CommonProblemActivity.this, "数据获取中", "数据获取中，请稍候....", true, null);	
		try {
				ServerAdaptor.getInstance(this).doAction(0, "", m_problemDetailJsonObject, new ServiceSyncListener(){
				public void onSuccess(ActionResponse returnObject) {	
					//关闭对话框
					MAdaptorProgressDialog.getInstance().dismiss();
					// A failure code (e.g. a question the server no longer holds) carries no answer
					if(AnalyzeJsonData.getInstance().getCode() != 0){
						MAMessage.ShowMessage(CommonProblemActivity.this, R.string.clew_msg, "请求常见问题详情数据失败");
						return;
					}
					
					//初始化数据
					AnalyzeJsonData.getInstance().analyzeProblemDetailJson(returnObject.getStrJsonData());
					List<ProblemDetail> problemDetailList = AnalyzeJsonData.getInstance().getProblemDetailList();

					String strProblemDetail = "";
					// An empty result leaves the detail as an empty string, which is still saved
					// and shown.
					if(problemDetailList.size() >0 ){
						strProblemDetail = problemDetailList.get(0).getContent();
					}
					// Uses the position captured when the question was tapped.
					ProblemModel problemModel = m_problemModelList.get(m_iProblemIndex);
					
					//设置问题详细内容
					problemModel.setProblemDetail(strProblemDetail);
					problemModel.setReadFlag(1);
					
					//更新系统缓存中的该问题记录
					if(DBManager.getInstance(getApplicationContext()).updateProblemRecord(problemModel) != -1){
						Log.e("CommonProblemActivity","更新指定问题记录"+problemModel.getProblemId()+"成功...");
					}
					// Keeps the adapter's map in step with the saved record.
					m_problemList.get(m_iProblemIndex).put("ReadFlag",problemModel.getReadFlag());
					
					intent = new Intent(CommonProblemActivity.this, ProblemDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("ProblemTitle", (String)(m_problemList.get(m_iProblemIndex).get("ProblemTitle")));
					bundle.putString("ProblemDetail", strProblemDetail);
					intent.putExtras(bundle);
					startActivity(intent);
				}

				public void onError(ActionResponse returnObject) {
					//关闭对话框
					MAdaptorProgressDialog.getInstance().dismiss();
					// Reached when the server reports an error; the user sees a message and no
					// screen opens.
					MAMessage.ShowMessage(CommonProblemActivity.this, R.string.clew_msg, "请求常见问题详情数据失败，服务端返回数据为空");
				}

				});
		} catch (MAdaptorException e) {		
			e.printStackTrace();
			// Reached when the request could not be sent at all.
			MAdaptorProgressDialog.dismiss();
			MAMessage.ShowMessage(CommonProblemActivity.this, R.string.clew_msg, "请求常见问题详情数据失败，请求未能发出");
		}
	
	}

}
