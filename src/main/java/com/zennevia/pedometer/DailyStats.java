/*
 * Builds per-day totals for the month that contains a given date, summing HalfHourDao record
 * values between each day's start and end strings. dailyValues returns the raw sums;
 * dailyValuesFeet walks the days the same way and converts each non-zero day to feet when
 * TabMainActivity.measureUnit is not 0.
 */
package com.zennevia.pedometer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import com.zennevia.pedometer.util.StringUtils;
import com.zennevia.pedometer.database.DataPoint;
import com.zennevia.pedometer.database.HalfHourDao;

public final class DailyStats {
    private static double sumRange( HalfHourDao halfHourDao, String from, String to, int dataType, String deviceType ) {

        double sum = 0.0D;

        ArrayList results = halfHourDao.getRecords(from, to, dataType, deviceType );
        if (results != null) {
            int stepSize = results.size();
            int i = 0;
            while (i < stepSize) {
                DataPoint result = (DataPoint) results.get(i);
                if (result != null) {
                    sum += StringUtils.toDouble(result.value);
                }
                i++;

            }
        }
        return sum;
    }

    public static double[] dailyValues( HalfHourDao halfHourDao, Date date, int dataType, String deviceType ) {


        Calendar mCal = Calendar.getInstance();
        mCal.setTime(date);

        // The array length follows the month: a date in a leap-year February gives 29 slots, and
        // one in April gives 30.
        int numDays = mCal.getActualMaximum(Calendar.DAY_OF_MONTH);

        String s = "getActualMaximum------------->" + numDays;

        double[] values = new double[numDays];
        for (int i = 0; i < numDays; i++) {
            // Only the day field changes, so month and year stay those of date; slot i holds day
            // i+1, so values[0] is the 1st.
            mCal.set(Calendar.DAY_OF_MONTH, i + 1);

            Date day = mCal.getTime();

            values[i] = sumRange( halfHourDao, StringUtils.toDayStart(day),

                    StringUtils.toDayEnd(day), dataType, deviceType );
        }
        return values;
    }

    public static double[] dailyValuesFeet( HalfHourDao halfHourDao, Date date, int dataType, String deviceType ) {
        Calendar mCal = Calendar.getInstance();
        mCal.setTime(date);

        int numDays = mCal.getActualMaximum(Calendar.DAY_OF_MONTH);
        double[] values = new double[numDays];
        for (int i = 0; i < numDays; i++) {
            mCal.set(Calendar.DAY_OF_MONTH, i + 1);

            Date day = mCal.getTime();
            String from = StringUtils.toDayStart(day);

            String to = StringUtils.toDayEnd(day);
            double sum = 0.0D;

            ArrayList results = halfHourDao.getRecords(from, to, dataType, deviceType );
            if (results != null) {
                int stepSize = results.size();
                for (int j = 0; j < stepSize; j++) {
                    DataPoint result = (DataPoint) results.get(j);
                    if (result != null) {
                        sum += StringUtils.toDouble(result.value);
                    }
                }
            }
            // metres to feet
            if ((sum > 0.0D) && (TabMainActivity.measureUnit != 0)) {
                // Applied once per day after summing, so a day total of 1000 becomes about
                // 3280.84, while a day at 0 stays 0.
                sum *= 3.280839895013123D;
            }
            values[i] = sum;
        }
        return values;
    }
}
