/*
 * Shows the bound room's recharge history as an expandable list grouped under year headers, with a
 * panel that can be toggled open to search by a date range. On every resume the room id is read
 * again, the search panel is rebuilt, and initRechargeList pulls one record list per year from
 * DBManager. initRechargeData then flattens those lists into paired group and child lists for
 * RechargeAdapter. The date pickers store zero-padded start and end strings in fields, and the
 * panel's confirm button passes them to getRechargeByDate. That method swaps in the database's
 * range result and rebuilds the adapter through the same flattening, while the back key routes to
 * LoginActivity and closes this screen.
 */
package com.welvatra.sytu.recharge.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welvatra.sytu.LoginActivity;
import com.welvatra.sytu.R;
import com.welvatra.sytu.common.BaseActivity;
import com.welvatra.sytu.data.LoginPersonInfo;
import com.welvatra.sytu.db.DBManager;
import com.welvatra.sytu.db.RechargeModel;
import com.welvatra.sytu.recharge.adapter.RechargeAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Content is inflated into the base class's top and main containers once in onCreate. All state
 * that depends on data is rebuilt in onResume, so returning to this screen reloads the list from
 * the database.
 */
public class RechargeActivity extends BaseActivity {

    private View m_rechargeTopView, m_rechargeMainView;

    private Button m_recordSearchButton;
    private ExpandableListView m_rechargeRecordListView;

    //充值记录查询
    private RelativeLayout m_historyRecordLayout, m_rechargeMainLayout;
    private Button m_historySureButton;
    private ImageButton m_startDateImageButton, m_endDateImageButton;
    private EditText m_startDateEditText, m_endDateEditText;
    /**
     * Dialog ids passed to showDialog and switched on in onCreateDialog; each id chooses which
     * picker and which listener is built.
     */
    private static final int START_DATE_CALENDAR = 1;
    private static final int END_DATE_CALENDAR = 2;

    /**
     * Zero-padded yyyy-MM-dd strings set by the date listeners and read by the confirm button.
     * They stay null until a date is picked, and the confirm handler reports that case with a
     * toast.
     */
    private String m_strStartDate, m_strEndDate;
    /**
     * True while the search panel is hidden and the top button shows the search icon; false while
     * the panel is open and the button shows the cancel icon. Each place that shows or hides the
     * panel updates this flag and the icon together.
     */
    private boolean m_bIsSearch = true;

    /**
     * Flat record list read only by initListData.
     */
    private List<RechargeModel> m_rechargeList;
    private RechargeAdapter m_rechargeAdapter;
    /**
     * Rows for RechargeAdapter. Entry i of m_groupList is a list row and entry i of m_childList
     * holds its children, so the two lists are appended in pairs to keep indexes aligned.
     */
    private List<HashMap<String, Object>> m_groupList;
    private List<List<HashMap<String, Object>>> m_childList;
    /**
     * Scratch holder for the date-time text of the record being flattened; each loop pass
     * overwrites it.
     */
    private String m_rechargeDateTime, m_strRoomId;

    private ImageView m_topLineImageView;

    private Button m_gotoMapButton;
    /**
     * One inner list per year group. initRechargeList fills it from the newest year downward, and
     * getRechargeByDate replaces it with the range query's result.
     */
    private List<List<RechargeModel>> m_yearRechargeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views must exist before onResume runs, because it relies on m_rechargeMainLayout and
        // m_recordSearchButton being set here.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The room id is read again on each resume, so every query below uses the room that is
        // currently bound.
        m_strRoomId = LoginPersonInfo.getInstance(getApplicationContext()).getBindRoomId();

        RelativeLayout.LayoutParams historyLayoutParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The panel of an earlier resume is taken out before its replacement is added.
        m_rechargeMainLayout.removeView(m_historyRecordLayout);
        // A fresh panel is built each time, and the search controls below are looked up inside it,
        // so the fields point at the current panel's widgets.
        m_historyRecordLayout = new RelativeLayout(this);

        m_historyRecordLayout.setLayoutParams(historyLayoutParams);
        m_historyRecordLayout.addView(getLayoutInflater().inflate(
                R.layout.app_history_record_search_dialog, null));

        m_historySureButton = (Button) m_historyRecordLayout
                .findViewById(R.id.buttonHistoryRecordSure);
        m_startDateImageButton = (ImageButton) m_historyRecordLayout
                .findViewById(R.id.imageHistoryStartDate);
        m_endDateImageButton = (ImageButton) m_historyRecordLayout
                .findViewById(R.id.imageHistoryEndDate);
        m_startDateEditText = (EditText) m_historyRecordLayout
                .findViewById(R.id.editTextHistoryStartDate);
        m_endDateEditText = (EditText) m_historyRecordLayout
                .findViewById(R.id.editTextHistoryEndDate);

        // Wires the two calendar buttons to open the start and end pickers.
        selectHistoryCalendar();

        m_historySureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The panel closes and the toggle resets before the dates are checked. Even a
                // missing date therefore leaves the panel hidden with the search icon showing.
                m_historyRecordLayout.setVisibility(View.GONE);
                m_bIsSearch = true;

                m_recordSearchButton
                        .setBackgroundResource(R.drawable.recharge_search_click);

                // Start is checked before end, so when both are missing only the start-date toast
                // appears; a query runs only when both strings are non-empty.
                if (m_strStartDate != null && !"".equals(m_strStartDate)) {
                    if (m_strEndDate != null && !"".equals(m_strEndDate)) {
                        getRechargeByDate(m_strStartDate, m_strEndDate);
                    } else {
                        Toast.makeText(RechargeActivity.this, "结束时间不能为空。",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(RechargeActivity.this, "起始时间不能为空。",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        // The new panel starts hidden and the toggle starts in the search state, matching the icon
        // set on the line below.
        m_rechargeMainLayout.addView(m_historyRecordLayout);
        m_historyRecordLayout.setVisibility(View.GONE);
        m_bIsSearch = true;
        m_recordSearchButton.setBackgroundResource(R.drawable.recharge_search_click);

        m_recordSearchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each press flips the panel's visibility, the icon and the flag together.
                if (m_bIsSearch) {
                    m_historyRecordLayout.setVisibility(View.VISIBLE);

                    m_recordSearchButton
                    .setBackgroundResource(R.drawable.recharge_cancel_click);

                    m_bIsSearch = false;
                } else {
                    m_historyRecordLayout.setVisibility(View.GONE);
                    m_bIsSearch = true;

                    m_recordSearchButton
                    .setBackgroundResource(R.drawable.recharge_search_click);
                }
            }
        });

        // Reloads the year groups from the database and rebuilds m_groupList and m_childList,
        // replacing any earlier date-range result.
        initRechargeList();

        // The adapter takes the lists just built, so it must be created after initRechargeList.
        m_rechargeAdapter = new RechargeAdapter(this, m_groupList, m_childList);

        m_rechargeRecordListView.setAdapter(m_rechargeAdapter);
        m_rechargeRecordListView.setGroupIndicator(null);
        m_rechargeRecordListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                    int groupPosition, long id) {

                // Returning true for a header (iFlag 1) consumes the click so the year row doesn't
                // expand. Record rows return false and expand as usual to show their detail child.
                int iFlag = (Integer) m_groupList.get(groupPosition).get(
                        "iFlag");
                if (iFlag == 1) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        // The top line is shown only when at least one year group was found.
        if (m_yearRechargeList.size() > 0) {
            m_topLineImageView.setVisibility(View.VISIBLE);
        } else {
            m_topLineImageView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        // Top and main views fill the width and take their height from their content.
        ViewGroup.LayoutParams rechargeMainLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // appTopView and appMainView are containers supplied by BaseActivity.
        m_rechargeTopView = getLayoutInflater().inflate(R.layout.app_recharge_top_layout, null);
        appTopView.addView(m_rechargeTopView, rechargeMainLayoutParams);

        // 設置主體內容
        m_rechargeMainView = getLayoutInflater().inflate(
                R.layout.app_recharge_main_layout, null);
        appMainView.addView(m_rechargeMainView, rechargeMainLayoutParams);

        setTitleText(" ");

        m_recordSearchButton = (Button) m_rechargeTopView
                .findViewById(R.id.buttonRechargeSearch);

        m_rechargeRecordListView = (ExpandableListView) m_rechargeMainView
                .findViewById(R.id.listViewRechargeRecord);

        m_rechargeMainLayout = (RelativeLayout) m_rechargeMainView
                .findViewById(R.id.relativeRechargeMain);

        m_topLineImageView = (ImageView) m_rechargeMainView
                .findViewById(R.id.imageRechargeTopLine);

        m_gotoMapButton = (Button) m_rechargeMainView
                .findViewById(R.id.buttonRechargeGotoMap);
        m_gotoMapButton.setOnClickListener(gotoMapClickListener);

    }

    private void initRechargeList() {
        m_yearRechargeList = new ArrayList<List<RechargeModel>>();

        // The starting year is taken from the first four characters of the latest recharge date
        // for this room. If that value is null, shorter than four characters or not numeric, the
        // exception is swallowed and iMaxYear stays 0.
        String strMaxYear = DBManager.getInstance(getApplicationContext()).selectMaxRechargeDate(m_strRoomId);
        int iMaxYear = 0;
        try {
            iMaxYear = Integer.valueOf(strMaxYear.substring(0, 4));
        } catch (Exception e) {
        }

        List<RechargeModel> yearRechargeModels;
        // Walks back one year at a time from the latest year, collecting each year's records, and
        // stops at the first year whose query returns null or nothing. Example: records in the
        // latest year and the two before it, then a year with none, give three groups; any older
        // year past the empty one is never queried.
        while (true) {
            yearRechargeModels = new ArrayList<RechargeModel>();
            yearRechargeModels = DBManager.getInstance(getApplicationContext()).selectRechargeByYear(iMaxYear, m_strRoomId);

            if (yearRechargeModels != null && yearRechargeModels.size() != 0) {
                Log.e("RechargeActivity", "查询到：" + iMaxYear + "年有充值记录：" + yearRechargeModels.size() + "条");

                m_yearRechargeList.add(yearRechargeModels);
                iMaxYear--;
            } else {
                break;
            }
        }

        Log.e("RechargeActivity", "第：" + iMaxYear + "年未查询到记录");

        // Flattens the collected groups into the adapter lists.
        initRechargeData();
    }

    /**
     * Builds the adapter rows from m_yearRechargeList: a year header before the first group, one
     * row plus one detail child per record, and a header between each pair of neighbouring groups.
     * Example: groups of two records and one record give the rows header, record, record, header,
     * record, with five matching child lists.
     */
    private void initRechargeData() {

        m_groupList = new ArrayList<HashMap<String, Object>>();
        m_childList = new ArrayList<List<HashMap<String, Object>>>();

        // Holds the year parsed from the latest record. It persists across groups because the next
        // header's year is derived from it.
        int iYear = 0;
        //选择年份循环
        for (int iYearIndex = 0; iYearIndex < m_yearRechargeList.size(); iYearIndex++) {
            //查询当年所有充值记录
            for (int iRechargeIndex = 0; iRechargeIndex < m_yearRechargeList.get(iYearIndex).size(); iRechargeIndex++) {
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                RechargeModel rechargeModel = m_yearRechargeList.get(iYearIndex).get(iRechargeIndex);
                m_rechargeDateTime = rechargeModel.getRechargeDateTime();

                // The record time is split at the space into date and clock parts, and the date at
                // its dashes. Example: yyyy-03-07 10:20:30 gives month 3, mapped to 三月, day text
                // 07 and time 10:20:30.
                String[] rechargeDateTimes = m_rechargeDateTime.split(" ");
                String[] rechargeDates = rechargeDateTimes[0].split("-");
                String strRechargeMonth = "";

                // A parse failure here is swallowed: the month label stays empty and iYear keeps
                // whatever value it last held.
                try {
                    iYear = Integer.valueOf(rechargeDates[0]);
                    int iMonth = Integer.valueOf(rechargeDates[1]);

                    strRechargeMonth = getMonthName(iMonth);
                } catch (Exception e) {
                }

                //第一年的第一条记录前插入年份标题
                if (iYearIndex == 0 && iRechargeIndex == 0) {
                    // The first header takes its year from the first record. Like every header, it
                    // gets a placeholder child with iFlag 1 so the child list stays aligned.
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("iFlag", 1);
                    map.put("rechargeYear", iYear);

                    m_groupList.add(map);

                    List<HashMap<String, Object>> childHashMaps = new ArrayList<HashMap<String, Object>>();
                    HashMap<String, Object> hashMap2 = new HashMap<String, Object>();
                    hashMap2.put("iFlag", 1);
                    childHashMaps.add(hashMap2);

                    m_childList.add(childHashMaps);
                }

                float fMoney = rechargeModel.getRechargeValue();
                // Rounds to two decimals: 12.346 times 100 is 1234.6, Math.round gives 1235, and
                // dividing by 100f gives 12.35.
                fMoney = Math.round(fMoney * 100) / 100f;
                hashMap.put("month", strRechargeMonth);
                // Day and time are stored as text exactly as split, so leading zeros such as 07
                // are kept.
                hashMap.put("day", rechargeDates[2]);
                hashMap.put("time", rechargeDateTimes[1]);

                hashMap.put("money", fMoney);
                hashMap.put("iFlag", 0);

                // The record row and its one detail child are appended together so their indexes
                // match.
                m_groupList.add(hashMap);

                List<HashMap<String, Object>> hashMaps = new ArrayList<HashMap<String, Object>>();
                HashMap<String, Object> hashMap2 = new HashMap<String, Object>();

                hashMap2.put("rechargeType", rechargeModel.getRechargeType());
                hashMap2.put("rechargePlace", rechargeModel.getRechargeAddress());
                hashMap2.put("rechargePerson", rechargeModel.getRechargePerson());
                hashMap2.put("rechargeCount",
                        rechargeModel.getRechargeAccount());
                hashMap2.put("iFlag", 0);

                hashMaps.add(hashMap2);
                m_childList.add(hashMaps);
            }

            //不是最后一年时，插入下一年的年份标题
            if (iYearIndex != (m_yearRechargeList.size() - 1)) {
                // The next header's year is one less than the last parsed year rather than read
                // from the next group's records. This matches initRechargeList, where the groups
                // are consecutive years.
                iYear--;
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("iFlag", 1);
                map.put("rechargeYear", iYear);

                m_groupList.add(map);

                List<HashMap<String, Object>> childHashMaps = new ArrayList<HashMap<String, Object>>();
                HashMap<String, Object> hashMap2 = new HashMap<String, Object>();
                hashMap2.put("iFlag", 1);
                childHashMaps.add(hashMap2);

                m_childList.add(childHashMaps);
            }

        }
    }
    
    /**
     * Builds rows from the flat m_rechargeList, with no year headers and no iFlag keys. Its month
     * label is the year's last two digits, a slash and the month, so a year ending in 15 with
     * month 03 gives 15/03.
     */
    private void initListData() {
        m_groupList = new ArrayList<HashMap<String, Object>>();
        m_childList = new ArrayList<List<HashMap<String, Object>>>();
        for (int iIndex = 0; iIndex < m_rechargeList.size(); iIndex++) {
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            RechargeModel rechargeModel = m_rechargeList.get(iIndex);
            m_rechargeDateTime = rechargeModel.getRechargeDateTime();

            String[] rechargeDateTimes = m_rechargeDateTime.split(" ");
            String[] rechargeDates = rechargeDateTimes[0].split("-");
            String strRechargeMonth = "";

            try {
                String strYear = rechargeDates[0];
                strRechargeMonth = strYear.substring(2, strYear.length())
                        + "/" + rechargeDates[1];
            } catch (Exception e) {
            }

            float fMoney = rechargeModel.getRechargeValue();
            fMoney = Math.round(fMoney * 100) / 100f;
            hashMap.put("month", strRechargeMonth);
            hashMap.put("day", rechargeDates[2]);
            hashMap.put("time", rechargeDateTimes[1]);

            hashMap.put("money", fMoney);

            m_groupList.add(hashMap);

            List<HashMap<String, Object>> hashMaps = new ArrayList<HashMap<String, Object>>();
            HashMap<String, Object> hashMap2 = new HashMap<String, Object>();

            hashMap2.put("rechargeType", rechargeModel.getRechargeType());
            hashMap2.put("rechargePlace", rechargeModel.getRechargeAddress());
            hashMap2.put("rechargePerson", rechargeModel.getRechargePerson());
            hashMap2.put("rechargeCount", rechargeModel.getRechargeAccount());

            hashMaps.add(hashMap2);
            m_childList.add(hashMaps);
        }
    }

    /**
     * Maps 1 to 12 to Chinese month names; any other value yields an empty string.
     */
    private String getMonthName(int iMonth) {
        String strMonth = "";
        switch (iMonth) {
        case 1:
            strMonth = "一月";
            break;
        case 2:
            strMonth = "二月";
            break;
        case 3:
            strMonth = "三月";
            break;
        case 4:
            strMonth = "四月";
            break;
        case 5:
            strMonth = "五月";
            break;
        case 6:
            strMonth = "六月";
            break;
        case 7:
            strMonth = "七月";
            break;
        case 8:
            strMonth = "八月";
            break;
        case 9:
            strMonth = "九月";
            break;
        case 10:
            strMonth = "十月";
            break;
        case 11:
            strMonth = "十一月";
            break;
        case 12:
            strMonth = "十二月";
            break;
        }

        return strMonth;
    }

    /**
     * Replaces the year groups with the database's result for this room between the two
     * zero-padded dates, then rebuilds the list. A null result leaves the rows already shown in
     * place, while an empty result still rebuilds the list, showing no rows.
     */
    private void getRechargeByDate(String strStartDate, String strEndDate) {
    	// Clearing empties the list object held before the query; the field is then pointed at the
    	// query's result.
    	if (m_yearRechargeList != null) {
    		m_yearRechargeList.clear();
    	}

    	m_yearRechargeList = DBManager.getInstance(
                getApplicationContext()).selectRechargeByTime(m_strRoomId, strStartDate,
                        strEndDate);

        if (m_yearRechargeList == null) {
            Toast.makeText(this, "在指定的时间段内未检索到充值记录", Toast.LENGTH_LONG)
                    .show();
            Log.e("RechargeActivity", "根据日期查询到的数据记录为空。。。");
        } else {
            Log.e("RechargeActivity", "查询到的记录数为："
                    + m_yearRechargeList.size());
            if (m_yearRechargeList.size() == 0) {
                Toast.makeText(this, "在指定的时间段内未检索到充值记录", Toast.LENGTH_LONG)
                .show();
            }

            // Uses the same flattening as the yearly view, so each inner list of the result
            // becomes one group led by a header.
            initRechargeData();

            m_rechargeAdapter = new RechargeAdapter(this, m_groupList,
                    m_childList);

            // A new adapter is set because initRechargeData replaced the list objects the old
            // adapter was holding.
            m_rechargeRecordListView.setAdapter(m_rechargeAdapter);
            m_rechargeRecordListView.setGroupIndicator(null);
        }
    }

    /**
     * 历史记录查询调用日历
     * */
    private void selectHistoryCalendar() {
        // showDialog routes to onCreateDialog with the matching id.
        m_startDateImageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog(START_DATE_CALENDAR);
            }
        });

        m_endDateImageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog(END_DATE_CALENDAR);
            }
        });
    }

    /**
     * 历史记录查询选择日历之开始日期
     * */
    DatePickerDialog.OnDateSetListener startDateSetListener = new DatePickerDialog.OnDateSetListener() {

        // monthOfYear is zero-based, so 1 is added. The edit text shows the unpadded form, such as
        // yyyy-3-7, while m_strStartDate gets the zero-padded yyyy-03-07 used by the query.
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                int dayOfMonth) {
            m_startDateEditText
                    .setText(new StringBuilder()
                            .append(year)
                            .append("-")
                            .append(monthOfYear + 1)
                            .append("-")
                            .append(dayOfMonth)
                            .toString());

            // Month and day are padded separately, so any mix of one- and two-digit values gives a
            // ten-character date.
            if ((monthOfYear + 1) < 10) {
                m_strStartDate = year + "-0" + (monthOfYear + 1);
                if (dayOfMonth < 10) {
                    m_strStartDate += "-0" + dayOfMonth;
                } else {
                    m_strStartDate += "-" + dayOfMonth;
                }

            } else {
                m_strStartDate = year + "-" + (monthOfYear + 1);
                if (dayOfMonth < 10) {
                    m_strStartDate += "-0" + dayOfMonth;
                } else {
                    m_strStartDate += "-" + dayOfMonth;
                }
            }
        }
    };

    /**
     * 历史记录查询中选择日历之结束日期
     * */
    DatePickerDialog.OnDateSetListener endDateSetListener = new DatePickerDialog.OnDateSetListener() {

        // Same formatting as the start listener, but it writes to the end-date text and to
        // m_strEndDate.
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                int dayOfMonth) {
            m_endDateEditText
                    .setText(new StringBuilder()
                            .append(year)
                            .append("-")
                            .append(monthOfYear + 1)
                            .append("-")
                            .append(dayOfMonth)
                            .toString());
            // Month below 10 gets a leading zero, and the day is padded the same way in each
            // branch.
            if ((monthOfYear + 1) < 10) {
                m_strEndDate = year + "-0" + (monthOfYear + 1);

                if (dayOfMonth < 10) {
                    m_strEndDate += "-0" + dayOfMonth;
                } else {
                    m_strEndDate += "-" + dayOfMonth;
                }
            } else {
                m_strEndDate = year + "-" + (monthOfYear + 1);
                if (dayOfMonth < 10) {
                    m_strEndDate += "-0" + dayOfMonth;
                } else {
                    m_strEndDate += "-" + dayOfMonth;
                }
            }
        }
    };

    /**
     * The start picker opens on today and the end picker on the day 86,400,000 ms later, both read
     * from the device clock. Because showDialog reuses the dialog it has already created for an
     * id, these defaults come from the first time each picker is opened.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        long currentTime = System.currentTimeMillis();
        long tomorrowTime = currentTime + (24 * 60 * 60 * 1000);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        int startYear = calendar.get(Calendar.YEAR);
        int startMonth = calendar.get(Calendar.MONTH);
        int startDay = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.setTimeInMillis(tomorrowTime);
        int endYear = calendar.get(Calendar.YEAR);
        int endMonth = calendar.get(Calendar.MONTH);
        int endDay = calendar.get(Calendar.DAY_OF_MONTH);

        Dialog dialog;
        switch (id) {
        case START_DATE_CALENDAR:
            dialog = new DatePickerDialog(this, startDateSetListener,
                    startYear, startMonth, startDay);
            break;

        case END_DATE_CALENDAR:
            dialog = new DatePickerDialog(this, endDateSetListener, endYear,
                    endMonth, endDay);
            break;

        default:
            // Any other id falls back to the base implementation.
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens LoginActivity with CLEAR_TOP and a StartActivity extra of Finish, then
        // finishes this activity. The key event is still passed to the superclass afterward.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.e("RechargeActivity", "RechargeActivity按返回键退出程序");

            Intent intent = new Intent(RechargeActivity.this,
                    LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = new Bundle();
            bundle.putString("StartActivity", "Finish");
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The map button only shows a long toast.
     */
    private View.OnClickListener gotoMapClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        	Toast.makeText(RechargeActivity.this, "建设中，敬请期待", Toast.LENGTH_LONG).show();
        }
    };
}
