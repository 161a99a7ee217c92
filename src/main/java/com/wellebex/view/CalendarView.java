/*
 * A month grid built from plain views, where each change of month, start date, marked day or
 * selection updates fields and calls render. render rebuilds every row from month, a Calendar that
 * is always kept at the first of a month at midnight. Each day cell calls clickDay, which updates
 * the selection, marks the clicked day, redraws, and only then notifies the listener.
 * clickLeftMonth won't page back past the month that holds firstDate.
 */
package com.wellebex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.wzgryy.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * @description ：月历：一次显示一个月（星期日开头），可前后翻月；点击某天回调所选日期。
 * 单选时起止日期都是点击的那天；多选时第一次点击为开始日期，第二次为结束日期。
 */
@SuppressLint("SimpleDateFormat")
public class CalendarView extends LinearLayout {

	public interface OnItemClickListener {
		public void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
	}

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

	private Calendar month = Calendar.getInstance(); // 显示的月份的1号
	private Date firstDate; // 日历数据的起始日期，不能翻到它之前的月份
	private Date lastDate; // 上次选中的日期，标出显示
	private boolean selectMore = false;
	private Date selectedStartDate;
	private Date selectedEndDate;
	private OnItemClickListener onItemClickListener;
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
	private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		toFirstDay(month);
		render();
	}

	public void setSelectMore(boolean selectMore) {
		this.selectMore = selectMore;
	}

	/**
	 * 标出上次选中的日期，并显示它所在的月份；null时显示本月
	 */
	public void setLastDate(Date date) {
		lastDate = date;
		if (date != null) {
			month.setTime(date);
			toFirstDay(month);
		}
		render();
	}

	/**
	 * 日历数据从这一天开始
	 */
	public void setCalendarData(Date date) {
		firstDate = date;
		if (month.getTime().before(date)) {
			month.setTime(date);
			toFirstDay(month);
		}
		render();
	}

	/**
	 * 显示的年月，如"2015-01"
	 */
	public String getYearAndMonth() {
		return format.format(month.getTime());
	}

	public String clickLeftMonth() {
		// 本月1号在起始日期之后，上个月才有数据
		if (firstDate == null || month.getTime().after(firstDate)) {
			month.add(Calendar.MONTH, -1);
			render();
		}
		return getYearAndMonth();
	}

	public String clickRightMonth() {
		month.add(Calendar.MONTH, 1);
		render();
		return getYearAndMonth();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	private static void toFirstDay(Calendar c) {
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
	}

	private void render() {
		removeAllViews();
		LinearLayout row = newRow();
		for (String w : WEEK) {
			cell(row, w);
		}
		Calendar day = (Calendar) month.clone();
		// Calendar.SUNDAY is 1, so a month whose 1st is a Wednesday (4) gets 3 empty cells before
		// day 1.
		int blank = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
		String marked = lastDate == null ? null : dayFormat.format(lastDate);
		// Cell i goes to the i/7-th row after the weekday header, and a new row starts at every
		// multiple of 7.
		for (int i = 0; i < blank + days; i++) {
			if (i % 7 == 0) {
				row = newRow();
			}
			if (i < blank) {
				cell(row, "");
				continue;
			}
			// Captured for each cell because day moves on after the cell is built.
			final Date date = day.getTime();
			TextView text = cell(row, String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
			// Comparing yyyy-MM-dd strings ignores the time of day in lastDate.
			if (dayFormat.format(date).equals(marked)) {
				text.setBackgroundColor(getResources().getColor(R.color.header_bg));
				text.setTextColor(getResources().getColor(R.color.text_light));
			}
			text.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					clickDay(date);
				}
			});
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		// Pads the last row to seven cells so its weighted widths match the rows above.
		while (row.getChildCount() < 7) {
			cell(row, "");
		}
	}

	private void clickDay(Date date) {
		// In multi-select, a second click on or after the start closes the range. An earlier day,
		// a click after the range is complete, or single mode all start over. For example,
		// clicking the 10th and then the 14th gives 10–14, and clicking the 12th after that
		// restarts the range at the 12th.
		if (selectMore && selectedStartDate != null && selectedEndDate == null && !date.before(selectedStartDate)) {
			selectedEndDate = date;
		} else {
			selectedStartDate = date;
			selectedEndDate = selectMore ? null : date;
		}
		// The clicked day becomes the marked one, so it is highlighted before the listener runs.
		lastDate = date;
		render();
		if (onItemClickListener != null) {
			onItemClickListener.OnItemClick(selectedStartDate, selectedEndDate, date);
		}
	}

	private LinearLayout newRow() {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(HORIZONTAL);
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return row;
	}

	private TextView cell(LinearLayout row, String text) {
		TextView cell = new TextView(getContext());
		cell.setText(text);
		cell.setGravity(Gravity.CENTER);
		cell.setTextColor(getResources().getColor(R.color.text_dark));
		int height = (int) (36 * getResources().getDisplayMetrics().density);
		// A width of 0 with weight 1 splits each row into seven equal cells.
		row.addView(cell, new LayoutParams(0, height, 1f));
		return cell;
	}
}
