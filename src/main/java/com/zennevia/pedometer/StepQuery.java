/*
 * Query helpers over HalfHourDao: getValue sums the value field of every record between two time
 * strings, and hasData asks the DAO about records before the start of a given day.
 */
package com.zennevia.pedometer;

import java.util.ArrayList;

import com.zennevia.pedometer.util.StringUtils;
import com.zennevia.pedometer.database.DataPoint;
import com.zennevia.pedometer.database.HalfHourDao;

public final class StepQuery {
    public static double getValue( HalfHourDao halfHourDao, String from, String to, int dataType, String deviceType ) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(from).append("<----getValue--->").append(to);

        String ss = stringBuilder.toString();
        double total = 0.0D;
        ArrayList records = halfHourDao.getRecords( from, to, dataType, deviceType );
        if (records != null) {
            int count = records.size();
            for (int i = 0; i < count; i++) {
                DataPoint point = (DataPoint) records.get(i);
                if (point != null) {
                    total += StringUtils.toDouble(point.value);
                }
            }
        }
        return total;
    }

    public static boolean hasData( HalfHourDao halfHourDao, String date, int dataType, String deviceType ) {
        // The date becomes its midnight string, the date followed by " 00:00:00", and the DAO's
        // answer is returned unchanged.
        return halfHourDao.hasDataBefore(new StringBuilder(String.valueOf(date)).append(" 00:00:00").toString(), dataType, deviceType );
    }
}
