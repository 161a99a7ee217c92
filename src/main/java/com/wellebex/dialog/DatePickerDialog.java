/*
 * Shows a single-selection month calendar in a dialog and forwards the dates the calendar reports
 * on a tap to a listener. init builds the calendar, hands it the optional date through
 * setLastDate, seeds it with data for 2015-01-01 and labels the header from getYearAndMonth. The
 * arrow buttons step the calendar one month and relabel the header from the "year-month" string
 * that comes back. The JSON constructor ignores its argument and sets neither a listener nor a
 * date.
 */
package com.wellebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.view.CalendarView;
import com.wellebex.wzgryy.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * @desc 日期选择Dialog
 * 
 */
public class DatePickerDialog extends Dialog implements View.OnClickListener {
	private ImageButton calendarLeft;
	private TextView calendarCenter;
	private ImageButton calendarRight;
	private CalendarView calendar;
	private SimpleDateFormat format;
	/**
	 * Stays null unless the third constructor is used, and is passed to the calendar as it is.
	 */
	private Date searchDate = null;

	private ImageView mCloseBtn;

	private OnCellClickListener mOnCellClickListener;

	public interface OnCellClickListener {
		public void clickDate(Date startDate, Date endDate, Date downDate);
	}

	public DatePickerDialog(Context context, OnCellClickListener listener) {
		super(context, R.style.custom_dialog);
		this.mOnCellClickListener = listener;
		init();
	}

	public DatePickerDialog(Context context, OnCellClickListener listener, Date date) {
		super(context, R.style.custom_dialog);
		this.mOnCellClickListener = listener;
		this.searchDate = date;
		init();
	}


	public DatePickerDialog(Context context, JSONObject json) {
		super(context, R.style.custom_dialog);
		init();
	}

	private void init() {
		setContentView(R.layout.dialog_datepicker);
		// Used only to parse the seed date below.
		format = new SimpleDateFormat("yyyy-MM-dd");

		calendar = (CalendarView) findViewById(R.id.calendar);
		calendar.setSelectMore(false);//是否是多选模式

		// Runs before setCalendarData, so the calendar gets searchDate, which is null for two of
		// the constructors.
		calendar.setLastDate(searchDate);
		calendar.invalidate();
		calendarLeft = (ImageButton) findViewById(R.id.calendarLeft);
		calendarCenter = (TextView) findViewById(R.id.calendarCenter);
		calendarRight = (ImageButton) findViewById(R.id.calendarRight);

		mCloseBtn = (ImageView) findViewById(R.id.dialog_datepicker_close);

		Date date;
		try {
			// If parsing fails, setCalendarData is skipped and the header shows whatever
			// getYearAndMonth then returns.
			date = format.parse("2015-01-01");
			calendar.setCalendarData(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The calendar's strings must have a dash between year and month. Example: "2015-1" splits
		// into "2015" and "1" and shows 2015年  1月.
		String[] ya = calendar.getYearAndMonth().split("-");
		calendarCenter.setText(ya[0] + "年  " + ya[1] + "月");

		calendarLeft.setOnClickListener(this);
		calendarRight.setOnClickListener(this);
		mCloseBtn.setOnClickListener(this);

		// Passes the three dates through unchanged. Only the first two constructors set a listener;
		// without one a tap does nothing.
		calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
			@Override
			public void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate) {
				if (mOnCellClickListener != null) {
					mOnCellClickListener.clickDate(selectedStartDate, selectedEndDate, downDate);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == calendarLeft) {
			// 点击上个月, 点击之后日期赶回上一个月
			String[] ya = calendar.clickLeftMonth().split("-");
			calendarCenter.setText(ya[0] + "年  " + ya[1] + "月");
		} else if (v == calendarRight) {
			// 点击下个月, 点击之后日期跳到下一个月
			String[] ya = calendar.clickRightMonth().split("-");
			calendarCenter.setText(ya[0] + "年  " + ya[1] + "月");
		} else if (v == mCloseBtn) {
			this.dismiss();
		}
	}

}
