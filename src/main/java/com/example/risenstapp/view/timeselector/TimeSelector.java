/*
 * A bottom dialog of NumberPicker columns for choosing a time within a range. The constructor
 * parses the start and end strings, falling back to a fixed start and to an end 100 years after
 * the start, and swaps the two if they are reversed; the selection starts at the current time. The
 * fields year to minute hold the selection: each picker change writes one field and calls
 * refreshPickers, which clamps the fields from year down to minute and resets each column's
 * bounds. OK closes the dialog, then passes the selection, formatted with the mode's pattern, to
 * ResultHandler.
 */
package com.example.risenstapp.view.timeselector;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import com.example.risenstapp.R;
import com.example.risenstapp.view.timeselector.Utils.TextUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 时间选择弹框：年/月/日/时/分滚动列（按 MODE 显示），只能选 startDate 与 endDate 之间的时间。
 * 点击确定后把选中的时间按模式格式（yyyy、yyyy-MM、yyyy-MM-dd、yyyy-MM-dd HH:mm）交给 ResultHandler。
 * setMode、setDefaultTime 可在 show() 之后调用。
 */
public class TimeSelector {

    /** 选择模式 */
    public enum MODE {
        /** 年 */
        YEAR("yyyy"),
        /** 年月 */
        YM("yyyy-MM"),
        /** 年月日 */
        YMD("yyyy-MM-dd"),
        /** 年月日时分（默认） */
        YMDHM("yyyy-MM-dd HH:mm");

        private final String pattern;

        MODE(String pattern) {
            this.pattern = pattern;
        }
    }

    /** 选择结果回调 */
    public interface ResultHandler {
        void handle(String time);
    }

    /** 起止时间的格式 */
    private static final String RANGE_PATTERN = "yyyy-MM-dd HH:mm";

    private Context context;
    private ResultHandler handler;
    private MODE mode = MODE.YMDHM;

    private Calendar startCalendar;
    private Calendar endCalendar;

    /** 当前选中的时间，month 为 1-12 */
    private int year, month, day, hour, minute;

    private Dialog dialog;
    private NumberPicker npYear, npMonth, npDay, npHour, npMinute;
    private View llYear, llMonth, llDay, llHour, llMinute;

    public TimeSelector(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this.context = context;
        this.handler = resultHandler;
        // An empty or unparsable string gives null, so that bound takes the fallback below.
        startCalendar = parseRange(startDate);
        endCalendar = parseRange(endDate);
        if (startCalendar == null) {
            startCalendar = Calendar.getInstance();
            startCalendar.set(1970, Calendar.JANUARY, 1, 0, 0, 0);
        }
        if (endCalendar == null) {
            endCalendar = (Calendar) startCalendar.clone();
            endCalendar.add(Calendar.YEAR, 100);
        }
        if (endCalendar.before(startCalendar)) {
            Calendar tmp = startCalendar;
            startCalendar = endCalendar;
            endCalendar = tmp;
        }
        // The current time may lie outside the range; the refreshPickers call in initDialog clamps
        // it.
        setSelected(Calendar.getInstance());
        initDialog();
    }

    private Calendar parseRange(String date) {
        if (TextUtil.isEmpty(date)) {
            return null;
        }
        // 宽松解析："2026-12-30 24:00" 得到 2026-12-31 00:00
        SimpleDateFormat format = new SimpleDateFormat(RANGE_PATTERN, Locale.CHINA);
        format.setLenient(true);
        try {
            Date d = format.parse(date.trim());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);
            // Seconds and milliseconds are zeroed so the bounds compare at minute precision, like
            // the selection does.
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    private void initDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_time_selector, null);
        npYear = (NumberPicker) view.findViewById(R.id.ts_np_year);
        npMonth = (NumberPicker) view.findViewById(R.id.ts_np_month);
        npDay = (NumberPicker) view.findViewById(R.id.ts_np_day);
        npHour = (NumberPicker) view.findViewById(R.id.ts_np_hour);
        npMinute = (NumberPicker) view.findViewById(R.id.ts_np_minute);
        llYear = view.findViewById(R.id.ts_ll_year);
        llMonth = view.findViewById(R.id.ts_ll_month);
        llDay = view.findViewById(R.id.ts_ll_day);
        llHour = view.findViewById(R.id.ts_ll_hour);
        llMinute = view.findViewById(R.id.ts_ll_minute);

        NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.CHINA, "%02d", value);
            }
        };
        npMonth.setFormatter(twoDigits);
        npDay.setFormatter(twoDigits);
        npHour.setFormatter(twoDigits);
        npMinute.setFormatter(twoDigits);

        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Only the changed column's field is written here. refreshPickers then re-clamps
                // the columns after it: moving the year onto the end year can pull month, day,
                // hour and minute down to the end bound.
                if (picker == npYear) {
                    year = newVal;
                } else if (picker == npMonth) {
                    month = newVal;
                } else if (picker == npDay) {
                    day = newVal;
                } else if (picker == npHour) {
                    hour = newVal;
                } else if (picker == npMinute) {
                    minute = newVal;
                }
                refreshPickers();
            }
        };
        npYear.setOnValueChangedListener(listener);
        npMonth.setOnValueChangedListener(listener);
        npDay.setOnValueChangedListener(listener);
        npHour.setOnValueChangedListener(listener);
        npMinute.setOnValueChangedListener(listener);

        view.findViewById(R.id.ts_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.ts_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (handler != null) {
                    handler.handle(getSelectedTime());
                }
            }
        });

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Runs here with the default YMDHM mode; setMode applies it again later, even while the
        // dialog is showing.
        applyMode();
        refreshPickers();
    }

    public void show() {
        if (dialog.isShowing()) {
            return;
        }
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * 设置选择模式（决定显示的列与回调的时间格式）
     */
    public void setMode(MODE mode) {
        // A null mode means YMDHM. Hidden columns keep their values, but the output pattern leaves
        // them out.
        this.mode = mode == null ? MODE.YMDHM : mode;
        applyMode();
    }

    /**
     * 设置初始选中时间。按顺序取字符串中的数字作年、月、日、时、分，缺的部分取最小值，
     * 例如 "2019"、"2019-05"、"2019-05-06"、"2019-05-06 10:30"。超出范围时取最近的边界；
     * 取不到年份时不改变。
     */
    public void setDefaultTime(String time) {
        if (TextUtil.isEmpty(time)) {
            return;
        }
        // Each run of digits becomes one field, whatever separates the runs, and at most five runs
        // are read. A run too long for an int, such as eleven digits, ends the call before any
        // field changes.
        Matcher matcher = Pattern.compile("\\d+").matcher(time);
        List<Integer> parts = new ArrayList<>();
        while (matcher.find() && parts.size() < 5) {
            try {
                parts.add(Integer.parseInt(matcher.group()));
            } catch (NumberFormatException e) {
                return;
            }
        }
        if (parts.isEmpty()) {
            return;
        }
        year = parts.get(0);
        // Missing fields take the earliest value. Out-of-range values such as month 13 or day 0
        // are not rejected here; refreshPickers clamps them to 12 and 1.
        month = parts.size() > 1 ? parts.get(1) : 1;
        day = parts.size() > 2 ? parts.get(2) : 1;
        hour = parts.size() > 3 ? parts.get(3) : 0;
        minute = parts.size() > 4 ? parts.get(4) : 0;
        // A selection before or after the range snaps wholly to that bound, not field by field.
        if (compareSelected(startCalendar) < 0) {
            setSelected(startCalendar);
        } else if (compareSelected(endCalendar) > 0) {
            setSelected(endCalendar);
        }
        refreshPickers();
    }

    /**
     * Compares the five fields in order from year to minute and returns -1, 0 or 1. The Calendar
     * month is shifted so both sides use months 1 to 12.
     */
    private int compareSelected(Calendar c) {
        int[] sel = {year, month, day, hour, minute};
        int[] ref = {c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)};
        for (int i = 0; i < sel.length; i++) {
            if (sel[i] != ref[i]) {
                return sel[i] < ref[i] ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Columns hide from the right: YEAR shows one column, YM two, YMD three and YMDHM all five.
     */
    private void applyMode() {
        llYear.setVisibility(View.VISIBLE);
        llMonth.setVisibility(mode != MODE.YEAR ? View.VISIBLE : View.GONE);
        llDay.setVisibility(mode == MODE.YMD || mode == MODE.YMDHM ? View.VISIBLE : View.GONE);
        llHour.setVisibility(mode == MODE.YMDHM ? View.VISIBLE : View.GONE);
        llMinute.setVisibility(mode == MODE.YMDHM ? View.VISIBLE : View.GONE);
    }

    /**
     * Turns Calendar's 0-based month into the 1 to 12 month that the pickers use.
     */
    private void setSelected(Calendar calendar) {
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
    }

    /**
     * 逐列算出可选范围（受起止时间与当月天数限制），把选中值收进范围，再同步到各列
     */
    private void refreshPickers() {
        int sY = startCalendar.get(Calendar.YEAR), eY = endCalendar.get(Calendar.YEAR);
        year = clamp(year, sY, eY);
        // atStart and atEnd stay true only while every earlier field sits on the range boundary,
        // so the range's inner bounds apply only then. Example: if the start is day 15 of month 3
        // in the start year, then choosing that year and month 3 allows days from 15, while month
        // 4 allows days 1 to 30.
        boolean atStart = year == sY;
        boolean atEnd = year == eY;
        setRange(npYear, sY, eY, year);

        int minMonth = atStart ? startCalendar.get(Calendar.MONTH) + 1 : 1;
        int maxMonth = atEnd ? endCalendar.get(Calendar.MONTH) + 1 : 12;
        month = clamp(month, minMonth, maxMonth);
        atStart = atStart && month == minMonth;
        atEnd = atEnd && month == maxMonth;
        setRange(npMonth, minMonth, maxMonth, month);

        // clear() zeroes every field, so getActualMaximum sees only the chosen year and month and
        // gives 29 for February in a leap year and 28 otherwise.
        Calendar monthCalendar = Calendar.getInstance();
        monthCalendar.clear();
        monthCalendar.set(year, month - 1, 1);
        int minDay = atStart ? startCalendar.get(Calendar.DAY_OF_MONTH) : 1;
        int maxDay = atEnd ? endCalendar.get(Calendar.DAY_OF_MONTH) : monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        day = clamp(day, minDay, maxDay);
        atStart = atStart && day == minDay;
        atEnd = atEnd && day == maxDay;
        setRange(npDay, minDay, maxDay, day);

        int minHour = atStart ? startCalendar.get(Calendar.HOUR_OF_DAY) : 0;
        int maxHour = atEnd ? endCalendar.get(Calendar.HOUR_OF_DAY) : 23;
        hour = clamp(hour, minHour, maxHour);
        atStart = atStart && hour == minHour;
        atEnd = atEnd && hour == maxHour;
        setRange(npHour, minHour, maxHour, hour);

        int minMinute = atStart ? startCalendar.get(Calendar.MINUTE) : 0;
        int maxMinute = atEnd ? endCalendar.get(Calendar.MINUTE) : 59;
        minute = clamp(minute, minMinute, maxMinute);
        setRange(npMinute, minMinute, maxMinute, minute);
    }

    private void setRange(NumberPicker picker, int min, int max, int value) {
        // 先放宽再收紧，避免中间状态 min > max
        if (min > picker.getMaxValue()) {
            picker.setMaxValue(max);
            picker.setMinValue(min);
        } else {
            picker.setMinValue(min);
            picker.setMaxValue(max);
        }
        picker.setValue(value);
    }

    private static int clamp(int value, int min, int max) {
        return value < min ? min : (value > max ? max : value);
    }

    /**
     * 选中时间按当前模式的格式输出
     */
    private String getSelectedTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Seconds are 0 and clear() removed the milliseconds. The mode pattern keeps only the
        // leading fields, so YM mode with month 5 selected prints the year, a dash and 05.
        calendar.set(year, month - 1, day, hour, minute, 0);
        return new SimpleDateFormat(mode.pattern, Locale.CHINA).format(calendar.getTime());
    }
}
