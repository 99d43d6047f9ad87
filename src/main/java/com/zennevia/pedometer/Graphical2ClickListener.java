/*
 * Click handler for Graphical2Activity's chart view. On each click it asks the chart view for an
 * object through a(), and if that is non-null it writes its six accessor values to the debug log
 * under the tag GraphicalActivity; a null result logs nothing.
 */
package com.zennevia.pedometer;

import android.util.Log;
import android.view.View;

final class Graphical2ClickListener implements View.OnClickListener {
    final Graphical2Activity activity ;

    Graphical2ClickListener ( Graphical2Activity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        org.achartengine.b.c clickedpoint = activity.chartView.a() ;
        if(clickedpoint != null) {

            Log.d("GraphicalActivity", clickedpoint.e()+"<-->"+clickedpoint.f()+
                    "Chart element in series index " + clickedpoint.a() +
                    " data point index " + clickedpoint.b() + " was clicked" +
                    " closest point value X=" + clickedpoint.c() + ", Y=" + clickedpoint.d() );
        }
    }
}
