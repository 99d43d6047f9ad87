/*
 * Builds half-hour totals for one day from HalfHourDao records and returns 49 slots: slot 0 is a
 * fixed 0 and slots 1 to 48 are the half hours in order. Each range is the date string, a space
 * and a two-digit time. hourlyValues keeps the raw sums, while hourlyValuesFeet converts each
 * non-zero half hour to feet when TabMainActivity.measureUnit is not 0.
 */
package com.zennevia.pedometer;

import java.util.ArrayList;

import com.zennevia.pedometer.util.StringUtils;
import com.zennevia.pedometer.database.DataPoint;
import com.zennevia.pedometer.database.HalfHourDao;

public final class HourlyStats {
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

                ++i;
            }
        }

        StringBuilder stringBuilder1 = new StringBuilder();
        stringBuilder1.append(from).append("<----getValue(").append(sum).append(")--->").append(to);
        String s= stringBuilder1.toString();
        return sum;
    }

    public static double[] hourlyValues( HalfHourDao halfHourDao, String date, int dataType, String deviceType ) {

        int k = 0;

        // 49 is one leading zero plus 24 hours times two halves. Hour i fills slots 2i+1 and 2i+2,
        // so 09:00 lands in values[19], 09:30 in values[20] and 23:30 in values[48].
        double[] values = new double[49];
        values[k++] = 0.0D;
        for (int i = 0; i < 24; i++) {
            // Hours below 10 get a leading "0" so every time has two digits, giving " 07:00:00" in
            // the same form as " 10:00:00" from hour 10 on.
            if (i < 10) {
                values[k++] = sumRange( halfHourDao, new StringBuilder(String.valueOf(date)).append(" 0").append(i).append(":00:00").toString(), new StringBuilder(String.valueOf(date)).append(" 0").append(i).append(":29:59").toString(), dataType, deviceType );


                // Together, :00:00–:29:59 and :30:00–:59:59 cover every whole second of the hour
                // without overlap.
                values[k++] = sumRange( halfHourDao, new StringBuilder(String.valueOf(date)).append(" 0").append(i).append(":30:00").toString(), new StringBuilder(String.valueOf(date)).append(" 0").append(i).append(":59:59").toString(), dataType, deviceType );


            }
            else {

                values[k++] = sumRange( halfHourDao, new StringBuilder(String.valueOf(date)).append(" ").append(i).append(":00:00").toString(), new StringBuilder(String.valueOf(date)).append(" ").append(i).append(":29:59").toString(), dataType, deviceType );


                values[k++] = sumRange( halfHourDao, new StringBuilder(String.valueOf(date)).append(" ").append(i).append(":30:00").toString(), new StringBuilder(String.valueOf(date)).append(" ").append(i).append(":59:59").toString(), dataType, deviceType );


            }
        }
        return values;
    }

    /**
     * Sums the same way as sumRange, then converts the half-hour total once instead of each
     * record.
     */
    private static double sumRangeFeet( HalfHourDao halfHourDao, String from, String to, int dataType, String deviceType ) {
        double sum = 0.0D;
        ArrayList results = halfHourDao.getRecords(from, to, dataType, deviceType );
        if (results != null) {
            int stepSize = results.size();

            for (int i = 0; i < stepSize; i++) {
                DataPoint result = (DataPoint) results.get(i);
                if (result != null) {
                    sum += StringUtils.toDouble(result.value);
                }
            }
        }
        // metres to feet
        if ((sum > 0.0D) && (TabMainActivity.measureUnit != 0)) {
            // For example, a half-hour sum of 250 becomes about 820.21, while a zero sum stays 0.
            sum *= 3.280839895013123D;
        }
        return sum;
    }

    /**
     * Uses the same 49-slot layout as hourlyValues, taking its values from sumRangeFeet.
     */
    public static double[] hourlyValuesFeet( HalfHourDao halfHourDao, String date, int dataType, String deviceType ) {
        int k = 0;

        double[] values = new double[49];
        values[k++] = 0.0D;
        for (int i = 0; i < 24; i++) {
            if (i < 10) {

                values[k++] = sumRangeFeet( halfHourDao, new StringBuilder(String.valueOf(date)).append(" 0").append(i).append(":00:00").toString(), new StringBuilder(String.valueOf(date)).append(" 0").append(i).append(":29:59").toString(), dataType, deviceType );


                values[k++] = sumRangeFeet( halfHourDao, new StringBuilder(String.valueOf(date)).append(" 0").append(i).append(":30:00").toString(), new StringBuilder(String.valueOf(date)).append(" 0").append(i).append(":59:59").toString(), dataType, deviceType );


            }
            else {

                values[k++] = sumRangeFeet( halfHourDao, new StringBuilder(String.valueOf(date)).append(" ").append(i).append(":00:00").toString(), new StringBuilder(String.valueOf(date)).append(" ").append(i).append(":29:59").toString(), dataType, deviceType );


                values[k++] = sumRangeFeet( halfHourDao, new StringBuilder(String.valueOf(date)).append(" ").append(i).append(":30:00").toString(), new StringBuilder(String.valueOf(date)).append(" ").append(i).append(":59:59").toString(), dataType, deviceType );
            }
        }
        return values;
    }
}
