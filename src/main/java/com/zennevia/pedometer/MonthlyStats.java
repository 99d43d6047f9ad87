/*
 * Builds twelve monthly totals for the calendar year of a given date by summing HalfHourDao record
 * values between each month's first-day start and last-day end strings. A first loop builds all
 * twelve range strings and a second queries and sums them; monthlyValuesFeet repeats this and
 * converts each non-zero month to feet when TabMainActivity.measureUnit is not 0.
 */
package com.zennevia.pedometer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import com.zennevia.pedometer.util.StringUtils;
import com.zennevia.pedometer.database.DataPoint;
import com.zennevia.pedometer.database.HalfHourDao;

public final class MonthlyStats {
    public static double[] monthlyValues( HalfHourDao halfHourDao, Date date, int dataType, String deviceType ) {
        double[] values = new double[12];

        Calendar mCal = Calendar.getInstance();
        mCal.setTime(date);
        String[] fromData = new String[12];
        String[] toData = new String[12];

        for (int i = 0; i < 12; i++) {
            // Month and day are both set before getTime, so starting from 31 January the calendar
            // resolves to 1 February instead of rolling into March.
            mCal.set(Calendar.MONTH, i);
            mCal.set(Calendar.DAY_OF_MONTH, 1);
            fromData[i] = StringUtils.toDayStart(mCal.getTime());

            // This is read while the calendar sits on the 1st of month i, so it gives that month's
            // length, such as 28 or 29 for February and 31 for December.
            mCal.set(Calendar.DAY_OF_MONTH, mCal.getActualMaximum(Calendar.DAY_OF_MONTH));


            toData[i] = StringUtils.toDayEnd(mCal.getTime());
        }


        for (int i = 0; i < 12; i++) {
            String from = fromData[i];
            String to = toData[i];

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

            values[i] = sum;
        }
        return values;
    }

    public static double[] monthlyValuesFeet( HalfHourDao halfHourDao, Date date, int dataType, String deviceType ) {
        double[] values = new double[12];

        Calendar mCal = Calendar.getInstance();
        mCal.setTime(date);
        String[] fromData = new String[12];
        String[] toData = new String[12];
        for (int i = 0; i < 12; i++) {
            // As in monthlyValues, day 1 is set together with the month so a long starting day
            // cannot push the calendar into the following month.
            mCal.set(Calendar.MONTH, i);
            mCal.set(Calendar.DAY_OF_MONTH, 1);
            fromData[i] = StringUtils.toDayStart(mCal.getTime());
            mCal.set(Calendar.DAY_OF_MONTH, mCal.getActualMaximum(Calendar.DAY_OF_MONTH));

            toData[i] = StringUtils.toDayEnd(mCal.getTime());
        }
        for (int i = 0; i < 12; i++) {
            String from = fromData[i];
            String to = toData[i];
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
                // Converted once per month total, so a month summing to 10000 becomes about
                // 32808.40.
                sum *= 3.280839895013123D;
            }
            values[i] = sum;
        }
        return values;
    }
}
