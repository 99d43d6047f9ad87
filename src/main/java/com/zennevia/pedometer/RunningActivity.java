/*
 * Shows one day's steps, distance or calories, either as a round progress view with count and
 * target or as a 49-bar chart of that day's values. The three measures are tabs indexed by
 * tabIndex, and the shown day is kept in calendar, timeMillis, dateLabel and dateKey. Buttons and
 * swipes in onClick and onTouch change the tab or the day. They call builders that replace a child
 * view and start one of the slide, scale or fade animations set up in onCreate. While a swap runs,
 * touch on contentView is detached, and onAnimationEnd turns it back on and sets swipeReady again.
 */
package com.zennevia.pedometer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelio.pedometer.R;
import com.zennevia.pedometer.database.ConfigDao;
import com.zennevia.pedometer.database.DayDao;
import com.zennevia.pedometer.database.HalfHourDao;
import com.zennevia.pedometer.util.ActivityNavigator;
import com.zennevia.pedometer.util.ErrorLogger;
import com.zennevia.pedometer.util.StringUtils;
import com.zennevia.pedometer.util.WeekdayNames;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.achartengine.a.b;

public class RunningActivity
  extends Activity
  implements View.OnClickListener, View.OnTouchListener, Animation.AnimationListener
{
  private RunningResultReceiver resultReceiver;//receiver
  /**
   * Type code for each tab, indexed by tabIndex and passed to the DAOs and queries: tab 0 uses 1,
   * tab 1 uses 3 and tab 2 uses 2.
   */
  private int[] dataTypes = { 1, 3, 2 };
  /**
   * Always the count view inside the most recently built round content, so later taps toggle that
   * view.
   */
  TextView countText;//count
  private TextView settingText;//target
  private String[] titles;
  /**
   * Current tab, 0 to 2, in the same order as titles, tabColors and the icon arrays: steps,
   * distance, calories.
   */
  int tabIndex;
  /**
   * The day on screen; every day change moves this calendar and then recomputes timeMillis,
   * dateLabel and dateKey from it.
   */
  private Calendar calendar;
  ConfigDao settings;
  private DayDao stepDb;
  /**
   * When set, onResume runs refreshData, and refreshData clears it again.
   */
  boolean pendingRefresh;
  /**
   * True from the end of onResume until onPause.
   */
  boolean resumed;
  private int[] tabColors;
  private RoundProgressBar roundProgress;
  private TextView dateText;
  private LinearLayout contentView;
  private LinearLayout contentLayout;
  private AlphaAnimation fadeInAnim;
  private AnimationSet fadeInSet;
  private ScaleAnimation scaleAnim;
  private AnimationSet scaleSet;
  private TranslateAnimation nextPageMove;
  private AnimationSet nextPageSet;
  private TranslateAnimation prevPageMove;
  private AnimationSet prevPageSet;
  private TranslateAnimation pageLeftMove;
  private AnimationSet pageLeftSet;
  /**
   * Recorded on ACTION_DOWN and compared with the ACTION_UP point to classify the gesture.
   */
  private float touchDownY;
  private float touchDownX;
  org.achartengine.GraphicalView chartView;
  private String dateLabel;
  /**
   * Day key of the shown day; when it equals StringUtils.formatDate(new Date()), the day is today,
   * counts come from stepDb and forward paging stops.
   */
  private String dateKey;
  private long timeMillis;
  private ImageButton preButton;
  private ImageButton nextButton;
  DecimalFormat decimalFormat;
  private LayoutInflater inflater;
  private HalfHourDao stepRecords;
  /**
   * Values of the last built chart; createChartView reads 49 entries from it.
   */
  private double[] chartValues;
  private TranslateAnimation nextPageInMove;
  private AnimationSet nextPageInSet;
  private TranslateAnimation nextPageOutMove;
  private AnimationSet nextPageInSet2;
  private TranslateAnimation nextPageInMove2;
  private AnimationSet nextOutSet;
  private AnimationSet prevPageInSet;
  private TranslateAnimation prevPageInMove;
  private AnimationSet prevPageOutSet;
  private TranslateAnimation prevPageOutMove;
  private View titleBar;
  /**
   * Icon arrays are indexed by tabIndex, so each must keep three entries in tab order.
   */
  private int[] centerIcons = 
    { R.drawable.step_icon, 
    R.drawable.distance_icon, 
    R.drawable.calories_icon };
  private int[] staIcons = 
    { R.drawable.step_sta_icon, 
    R.drawable.distance_sta_icon, 
    R.drawable.calorics_sta_icon };
  private int[] chartIcons = 
    { R.drawable.step_chart_icon, 
    R.drawable.distance_chart_icon, 
    R.drawable.calories_chart_icon };
  /**
   * Cleared when a chart page swap starts and set again by onAnimationEnd, so a second swipe
   * during the animation is ignored.
   */
  private boolean swipeReady;
  private Handler handler = new RunningHandler(this);
  
  /**
   * Builds the round page for a tab as it appears after a vertical swipe, and also sets tabIndex.
   * Callers pass tabIndex - 1 or tabIndex + 1, so the argument is in -1..3.
   */
  private View createCenterView(int requestedTab)
  {
    String s = "getCenterContent-------->" + requestedTab;
    // Java's % keeps the sign, so -1 gives -1 and the next check turns it into 2, while 3 gives 0;
    // the two ends wrap around the three tabs.
    this.tabIndex = (requestedTab % 3);
    if (this.tabIndex < 0) {
      this.tabIndex = 2;
    }
    s = "getCenterContent-------->" + this.tabIndex;
    View localView = this.inflater.inflate(R.layout.round_center, null);
    ImageView localImageView = (ImageView)localView.findViewById(R.id.ivCenterIcon);
    localImageView.setImageResource(this.centerIcons[this.tabIndex]);
    this.roundProgress = null;
    this.roundProgress = ((RoundProgressBar)localView.findViewById(R.id.roundProgressBar));
    this.roundProgress.setOnTouchListener(this);
    TextView localTextView = (TextView)localView.findViewById(R.id.tvTitle);
    localTextView.setText(this.titles[this.tabIndex]);
    this.countText = null;
    this.countText = ((TextView)localView.findViewById(R.id.tvCount));
    float count;
    // Today's total comes from the day table, and any other day is summed from the half-hour
    // records.
    if (StringUtils.formatDate(new Date()).equals(this.dateKey)) {
      count = getCountFromDb();
    } else {
      count = (float) getCountForDay();
    }
    // Distance is fractional and shown with up to three decimals, e.g. 3.106856 shows as 3.107;
    // steps and calories are cut to whole numbers.
    if (this.tabIndex == 1) {
      this.countText.setText(this.decimalFormat.format(count));
    } else {
      this.countText.setText(String.valueOf((int)count));
    }
    this.settingText = null;
    this.settingText = ((TextView)localView.findViewById(R.id.tvCountSetting));
    float target = getTargetValue();
    if (this.tabIndex == 1) {
      this.settingText.setText("z " + this.decimalFormat.format(target) + 
        getUnitSuffix());
    } else {
      this.settingText.setText("z " + (int)target + getUnitSuffix());
    }
    // The percentage is truncated, e.g. 4500 of 10000 gives 45. A target of 0 makes the float
    // division Infinity, or NaN when the count is 0 too, and the int cast turns these into
    // Integer.MAX_VALUE and 0.
    int percent = (int)(count / target * 100.0F);
    s = "Parent-------->" + percent;
    this.roundProgress.setProgress(percent);
    this.roundProgress.setOnTouchListener(this);
    this.roundProgress.setPrimaryColor(this.tabColors[this.tabIndex]);
    // The tag keeps the count text, so a tap that has switched the view to the percentage can put
    // the count back.
    if (this.tabIndex == 1) {
      this.roundProgress.setTag(this.decimalFormat.format(count));
    } else {
      this.roundProgress.setTag(Integer.valueOf((int)count));
    }
    ImageView localImageView1 = (ImageView)localView.findViewById(R.id.ivStaIcon);
    localImageView1.setImageResource(this.staIcons[this.tabIndex]);
    // This icon opens the chart page through onClick.
    localImageView1.setOnClickListener(this);
    return localView;
  }
  
  /**
   * For each title, creates an object named by that title, feeds it every double from the array at
   * the same index of values, and adds the result of its a() call to the returned dataset. values
   * needs at least as many arrays as there are titles.
   */
  static org.achartengine.b.d buildChartData(String[] titles, List values)
  {
    org.achartengine.b.d dataset = new org.achartengine.b.d();
    int length = titles.length;
    for (int i = 0; i < length; i++)
    {
      org.achartengine.b.a series = new org.achartengine.b.a(titles[i]);
      double[] values2 = (double[])values.get(i);
      for (double value : values2) {
        series.a(value);
      }
      dataset.a(series.a());
    }
    return dataset;
  }
  
  /**
   * The renderer of a bar chart with the given number of bars in one colour, the y axis running
   * up to maxValue; the Running and Statistics charts share it.
   */
  static org.achartengine.c.d buildBarRenderer(int[] colors, int bars, double maxValue)
  {
    org.achartengine.c.d renderer = buildRenderer(colors);
    renderer.f();
    
    renderer.h();
    renderer.d(Color.RED);
    renderer.c(Color.RED);
    renderer.o(Color.WHITE);
    
    renderer.aj();
    renderer.ak();
    renderer.ac();
    
    renderer.b(35.0F);
    
    renderer.p();
    renderer.t();
    renderer.l();
    
    renderer.an();
    renderer.ar();
    renderer.ap();
    
    // The bottom margin is 110 dp converted to pixels; the other three margins are plain numbers.
    int bottomMargin = ActivityNavigator.dpToPx(110.0F);
    String str2 = "a------------->" + bottomMargin;
    int[] margins = { 20, 10, bottomMargin, 20 };
    renderer.a(margins);
    
    renderer.K();
    
    renderer.a("Monthly sales in the last 2 years");
    
    renderer.b("Month");
    renderer.c("Units sold");
    
    renderer.P();
    // Half a bar past the last as the upper x bound keeps all bars inside the plot.
    renderer.a(bars + 0.5D);
    renderer.Q();
    // The value passed here is 20 above the largest bar, e.g. a peak of 130 gives 150.
    renderer.b(maxValue + 20.0D);
    
    renderer.c(Color.GRAY);
    renderer.d(Color.LTGRAY);
    
    ((org.achartengine.c.f)renderer.b(0)).l();
    
    // The bar count is passed on unchanged; createChartView uses 49.
    renderer.m(bars);
    
    renderer.n(0);
    
    renderer.a(Paint.Align.LEFT);
    renderer.b(Paint.Align.LEFT);
    
    renderer.a(false);
    renderer.I();
    renderer.aa();
    return renderer;
  }
  
  /**
   * Creates the renderer with fixed settings and adds one sub-renderer per colour, in array order.
   * The sub-renderer at index 0 is the one buildBarRenderer later changes.
   */
  private static org.achartengine.c.d buildRenderer(int[] colors)
  {
    org.achartengine.c.d renderer = new org.achartengine.c.d();
    renderer.O();
    renderer.c();
    renderer.b(15.0F);
    renderer.z();
    int length = colors.length;
    // One entry is added per colour, so a single-colour array gives one series renderer.
    for (int i = 0; i < length; i++)
    {
      org.achartengine.c.f r = new org.achartengine.c.f();
      r.a(colors[i]);
      renderer.a(r);
    }
    return renderer;
  }
  
  /**
   * Marks the button of the current tab as focused and hooks every button in the chart page to
   * onClick. Each button has its own focus and unfocus drawable pair, and onClick uses the same
   * pairs.
   */
  private void initButtons(View root)
  {
    Button stepsButton = (Button)root.findViewById(R.id.ivSteps);
    Button caloriesButton = (Button)root.findViewById(R.id.ivCalories);
    Button distanceButton = (Button)root.findViewById(R.id.ivDistance);
    String s = "initButton----------->" + this.tabIndex;
    stepsButton.setBackgroundResource(this.tabIndex == 0 ? R.drawable.week_focus : R.drawable.week_unfocus);
    distanceButton.setBackgroundResource(this.tabIndex == 1 ? R.drawable.year_focus : R.drawable.year_unfocus);
    caloriesButton.setBackgroundResource(this.tabIndex == 2 ? R.drawable.month_focus : R.drawable.month_unfocus);
    stepsButton.setOnClickListener(this);
    caloriesButton.setOnClickListener(this);
    distanceButton.setOnClickListener(this);
    root.findViewById(R.id.btnPre).setOnClickListener(this);
    root.findViewById(R.id.btnNext).setOnClickListener(this);
  }
  
  /**
   * Rebuilds the chart for a tab inside the chart page; it does nothing when the round page is on
   * screen, because llChart2 is then not found.
   */
  private synchronized void switchChart(boolean animate, int tab)
  {
	  // A tab button pressed for the tab already shown does nothing; refreshData passes animate
	  // false to force a rebuild of the same tab.
	  if ((animate) && (tabIndex == tab)) {
		  return;
	  }
    
    LinearLayout layout = (LinearLayout)findViewById(R.id.llChart2);
    if (layout != null)
    {
      tabIndex = tab;
      // The scale-out runs on the old chart, which is removed right after.
      if ((animate) && (chartView != null)) {
        chartView.clearAnimation();
        chartView.startAnimation(scaleSet);
      }
      layout.removeAllViews();
      TabMainActivity.lastSelectedTab = 1;
      chartView = null;
      chartView = createChartView();
      layout.addView(chartView);
      
    }
  }
  
  /**
   * Day key of the current date; dateKey is compared with it so neither the next button nor a
   * right swipe moves past today.
   */
  private static String currentDateKey()
  {
    return StringUtils.formatDate(new Date());
  }
  
  /**
   * The orientation follows the sensor; the same value is handed to the parent tab activity so
   * both agree.
   */
  private void enterFullScreen()
  {
    ((TabMainActivity)getParent()).setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
  }
  
  /**
   * The orientation no longer follows the sensor, here and in the parent tab activity.
   */
  private void exitFullScreen()
  {
    ((TabMainActivity)getParent()).setOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
  }
  
  /**
   * Shows the word for today when the shown day's label matches today's label, and otherwise the
   * label itself.
   */
  private void updateDateLabel()
  {
    if (StringUtils.formatDateLabel(new Date()).equals(this.dateLabel)) {
      this.dateText.setText(R.string.today);
    } else {
      this.dateText.setText(this.dateLabel);
    }
  }
  
  /**
   * Replaces the first child of contentLayout with a fresh round page for the current tab. This is
   * used when leaving the chart page and in onResume.
   */
  private void refreshRoundView()
  {
    View localView1 = this.contentLayout.getChildAt(0);
    localView1.startAnimation(this.scaleSet);
    this.contentLayout.removeView(localView1);
    
    View localView2 = createCenterView(this.tabIndex);
    localView2.startAnimation(fadeInAnim);
    this.contentLayout.addView(localView2);
    this.prevPageSet.setAnimationListener(this);
  }
  
  private void goToNextDay(){
      // The date fields are all recomputed from the calendar so they
      // stay in step.
      this.calendar.add(Calendar.DATE, 1);
      this.timeMillis = this.calendar.getTimeInMillis();
      this.dateLabel = StringUtils.formatDateLabel(this.calendar.getTime());
      this.dateKey = StringUtils.formatDate(this.calendar.getTime());
      this.contentView.setOnTouchListener(null);
      
      // Only the second child of llRound is the swapped day content; index 0 stays in place.
      LinearLayout localLinearLayout1 = (LinearLayout)this.contentLayout.findViewById(R.id.llRound);
      View localView1 = localLinearLayout1.getChildAt(1);
      localView1.startAnimation(this.nextOutSet);
      // The outgoing view is hidden and removed in the same step as its animation starts.
      localView1.setVisibility(View.GONE);
      localLinearLayout1.removeView(localView1);
      
      // createRoundContent reads the new dateKey and tabIndex, so the calendar has to move first.
      View localView2 = createRoundContent();
      localView2.startAnimation(this.nextPageInSet);
      localLinearLayout1.addView(localView2);
      // Its end brings touch and swipeReady back through onAnimationEnd.
      this.nextPageInSet.setAnimationListener(this);
  }
  
  /**
   * Goes back one day only when StepQuery.hasData reports records before the day now shown, so
   * paging stops once older data runs out.
   */
  private void goToPreviousDay(){
      String str = StringUtils.formatDate(this.calendar.getTime());
      if (StepQuery.hasData(this.stepRecords, str, this.dataTypes[this.tabIndex], TabMainActivity.deviceType))
      {
        this.calendar.add(Calendar.DATE, -1);
        this.timeMillis = this.calendar.getTimeInMillis();
        this.dateLabel = StringUtils.formatDateLabel(this.calendar.getTime());
        this.dateKey = StringUtils.formatDate(this.calendar.getTime());
        this.contentView.setOnTouchListener(null);
        
        // As in goToNextDay, the view at index 1 of llRound is the outgoing day, and the new one
        // slides in from the left.
        LinearLayout localLinearLayout1 = (LinearLayout)this.contentLayout.findViewById(R.id.llRound);
        View localView1 = localLinearLayout1.getChildAt(1);
        localView1.startAnimation(this.prevPageOutSet);
        localView1.setVisibility(View.GONE);
        localLinearLayout1.removeView(localView1);
        
        View localView2 = createRoundContent();
        localView2.startAnimation(this.prevPageInSet);
        localLinearLayout1.addView(localView2);
        this.prevPageInSet.setAnimationListener(this);
      }
  }
  
  /**
   * Builds the day content of the round page for the current tab and shown day, and refreshes the
   * date label first. It differs from createCenterView in its layout, and it does not hook a
   * statistics icon.
   */
  private View createRoundContent()
  {
    String s = "getRoundContent-------->" + this.tabIndex;
    s = "getRoundContent-------->" + this.dateLabel;
    
    updateDateLabel();
    
    View localView = this.inflater.inflate(R.layout.round, null);
    this.roundProgress = null;
    this.roundProgress = ((RoundProgressBar)localView.findViewById(R.id.roundProgressBar));
    this.roundProgress.setOnTouchListener(this);
    this.countText = null;
    this.countText = ((TextView)localView.findViewById(R.id.tvCount));
    float count;
    // Same source choice as createCenterView: the day table for today, otherwise the half-hour sum
    // over the day.
    if (StringUtils.formatDate(new Date()).equals(this.dateKey)) {
      count = getCountFromDb();
    } else {
      count = (float) getCountForDay();
    }
    if (this.tabIndex == 1) {
      this.countText.setText(this.decimalFormat.format(count));
    } else {
      this.countText.setText(String.valueOf((int)count));
    }
    this.settingText = null;
    this.settingText = ((TextView)localView.findViewById(R.id.tvCountSetting));
    float target = getTargetValue();
    if (this.tabIndex == 1) {
      this.settingText.setText("z " + this.decimalFormat.format(target) + 
        getUnitSuffix());
    } else {
      this.settingText.setText("z " + (int)target + getUnitSuffix());
    }
    // Same truncated percentage as createCenterView, with the same results for a target of 0.
    int percent = (int)(count / target * 100.0F);
    s = "Parent-------->" + percent;
    this.roundProgress.setProgress(percent);
    this.roundProgress.setOnTouchListener(this);
    this.roundProgress.setPrimaryColor(this.tabColors[this.tabIndex]);
    if (this.tabIndex == 1) {
      this.roundProgress.setTag(this.decimalFormat.format(count));
    } else {
      this.roundProgress.setTag(Integer.valueOf((int)count));
    }
    ImageView localImageView = (ImageView)localView.findViewById(R.id.ivCenterIcon);
    localImageView.setImageResource(this.centerIcons[this.tabIndex]);
    return localView;
  }
  
  /**
   * The distance label follows TabMainActivity.measureUnit, while the distance numbers follow the
   * "measure" setting; the two have to agree for the label to match the value. Tab 0 and any other
   * index get an empty suffix.
   */
  private String getUnitSuffix()
  {
    String str = "";
    switch (this.tabIndex)
    {
    case 0: 
    default: 
      break;
    case 1: 
      if (TabMainActivity.measureUnit == 0) {
        str = " Km";
      } else {
        str = " Mile";
      }
      break;
    case 2: 
      str = " Kcal";
    }
    return str;
  }
  
  /**
   * Reads today's total for the current tab from the day table, where a missing or non-numeric
   * value becomes 0.
   */
  private float getCountFromDb()
  {
    float f = 0.0F;
    switch (this.tabIndex)
    {
    case 0: 
    case 2: 
      f = StringUtils.toInt(this.stepDb.getValue(this.dateKey, 
        this.dataTypes[this.tabIndex], 
        TabMainActivity.deviceType), 0);
      break;
    // With no "measure" setting the distance stays 0. Otherwise the stored value is divided by
    // 1000, and for non-metric it is also multiplied by 0.6213712, e.g. 5000 gives 5.0 or about
    // 3.107.
    case 1: 
      String measure = this.settings.getConfig("measure");
      if (measure != null)
      {
        int meters = StringUtils.toInt(this.stepDb.getValue(this.dateKey, 
          this.dataTypes[this.tabIndex], 
          TabMainActivity.deviceType), 0);
        String str3 = "getCountDistance---------->" + meters;
        if (measure.equals("Metric")) {
          f = meters / 1000.0F;
        } else {
          f = meters / 1000.0F * 0.6213712F;
        }
        str3 = "getCountDistance---------->" + f;
      }
      break;
    }
    return f;
  }
  
  /**
   * Sums the half-hour records of the current tab's type from the first to the last second of
   * dateKey through StepQuery.getValue.
   */
  private double getCountForDay()
  {
    
    double count = StepQuery.getValue(this.stepRecords, 
    		this.dateKey + " 00:00:00", this.dateKey + " 23:59:59", this.dataTypes[this.tabIndex], TabMainActivity.deviceType);
    // Distance is converted like getCountFromDb, but with a double factor, e.g. 5000 gives 5.0
    // metric or about 3.107 otherwise.
    if (this.tabIndex == 1)
    {
      String measure = this.settings.getConfig("measure");
      if (measure != null) {
        if (measure.equals("Metric")) {
          count /= 1000.0D;
        } else {
          count = count / 1000.0D * 0.6213712096214294D;
        }
      }
    }
    return count;
  }
  
  /**
   * Derives the goal for the current tab from the "target", "stride", "weight" and "measure"
   * settings, with 0 for any missing or non-numeric number. With no "measure" setting the distance
   * and calorie goals are 0.
   */
  private float getTargetValue()
  {
    int calories = 0;
    float f = 0.0F;
    String str1;
    switch (this.tabIndex)
    {
    case 0: 
      str1 = this.settings.getConfig("target");
      f = StringUtils.toInt(str1, 0);
      break;
    case 1: 
      String measure = this.settings.getConfig("measure");
      if (measure != null)
      {
        int targetSteps = StringUtils.toInt(this.settings.getConfig("target"), 
          0);
        int stride = StringUtils.toInt(this.settings.getConfig("stride"), 
          0);
        if (measure.equals("Metric"))
        {
          // The int product is divided as a float, e.g. target 10000 and stride 70 give 700000 /
          // 100000 = 7.0; the other branch with stride 28 gives 280000 / 63360 ≈ 4.419.
          f = targetSteps * stride / 100000.0F;
          String str3 = "getTargetDistance 1---------->" + f;
        }
        else
        {
          f = targetSteps * stride / 63360.0F;
          String str3 = "getTargetDistance 2 ---------->" + f;
        }
      }
      break;
    case 2: 
      str1 = this.settings.getConfig("measure");
      if (str1 != null)
      {
        int targetSteps = StringUtils.toInt(this.settings.getConfig("target"), 
          0);
        int weight = StringUtils.toInt(this.settings.getConfig("weight"), 
          0);
        if (str1.equals("Metric")){
          // For example, target 10000 and weight 70 give 10000 × (0.00495 + 56.36364 × 0.000693) ≈
          // 440.1, cut to 440.
          calories = (int)(targetSteps * (0.00495D + (weight - 13.63636D) * 0.000693D));
        }else{
          // 'targetSteps / 100' is integer division, so the target drops to whole hundreds before scaling,
          // e.g. 10050 counts as 100.
          calories = (int)(targetSteps / 100 * (0.0315D * weight - 0.45D));
        }
      }
      // Outside the metric and non-metric branches calories stays 0, so the goal is 0 too.
      f = calories;
    }
    return f;
  }
  
  /**
   * Chart-page form of goToNextDay: it moves the calendar ahead one day, relabels the date and
   * swaps the chart with the horizontal slide animations. Callers only reach it when the shown day
   * is not today.
   */
  private void nextDayChart()
  {
    LinearLayout localLinearLayout = (LinearLayout)findViewById(R.id.llChart2);
    if (localLinearLayout != null)
    {
      this.calendar.add(Calendar.DATE, 1);
      this.timeMillis = this.calendar.getTimeInMillis();
      this.dateLabel = StringUtils.formatDateLabel(this.calendar.getTime());
      this.dateKey = StringUtils.formatDate(this.calendar.getTime());
      
      updateDateLabel();
      
      // chartView can be null before any chart has been built, so the old chart is only animated
      // and removed when it exists.
      if (this.chartView != null)
      {
        this.chartView.startAnimation(this.nextOutSet);
        localLinearLayout.removeView(this.chartView);
      }
      this.chartView = null;
      this.chartView = createChartView();
      this.chartView.startAnimation(this.nextPageInSet);
      localLinearLayout.addView(this.chartView);
      this.nextPageInSet.setAnimationListener(this);
    }
  }
  
  /**
   * Chart-page form of goToPreviousDay: it steps back only while StepQuery.hasData reports records
   * before the shown day.
   */
  private void previousDayChart()
  {
    LinearLayout localLinearLayout = (LinearLayout)findViewById(R.id.llChart2);
    if (localLinearLayout != null)
    {
      String str = StringUtils.formatDate(this.calendar.getTime());
      if (StepQuery.hasData(this.stepRecords, str, this.dataTypes[this.tabIndex], TabMainActivity.deviceType))
      {
        this.calendar.add(Calendar.DATE, -1);
        this.timeMillis = this.calendar.getTimeInMillis();
        this.dateLabel = StringUtils.formatDateLabel(this.calendar.getTime());
        this.dateKey = StringUtils.formatDate(this.calendar.getTime());
        
        updateDateLabel();
        if (this.chartView != null)
        {
          this.chartView.startAnimation(this.prevPageOutSet);
          localLinearLayout.removeView(this.chartView);
        }
        this.chartView = null;
        this.chartView = createChartView();
        this.chartView.startAnimation(this.prevPageInSet);
        localLinearLayout.addView(this.chartView);
        this.prevPageInSet.setAnimationListener(this);
      }
    }
  }
  
  /**
   * Builds the 49-bar chart of the shown day for the current tab and stores it in chartView as
   * well as returning it. Distance takes its values from hourlyValuesFeet and the other tabs from
   * hourlyValues.
   */
  private org.achartengine.GraphicalView createChartView(){
    TabMainActivity.lastSelectedTab = 1;
    Calendar localCalendar = Calendar.getInstance();
    localCalendar.setTimeInMillis(this.timeMillis);
    
    localCalendar.add(Calendar.DATE, 1);
    String str = StringUtils.formatDate(localCalendar.getTime());
    String[] arrayOfString = { "2008" };
    List list = new ArrayList();
    int[] arrayOfInt = { this.tabColors[this.tabIndex] };
    double maxValue = 0.0D;
    this.chartValues = null;
    if ((this.tabIndex == 0) || (this.tabIndex == 2)) {
      this.chartValues = HourlyStats.hourlyValues(this.stepRecords, this.dateKey, this.dataTypes[this.tabIndex], TabMainActivity.deviceType);
    } else {
      this.chartValues = HourlyStats.hourlyValuesFeet(this.stepRecords, this.dateKey, this.dataTypes[this.tabIndex], TabMainActivity.deviceType);
    }
    // The loop reads exactly 49 entries, so the returned array must hold at least 49. The largest
    // entry sets the renderer's upper value, e.g. a peak of 130 gives 150.
    for (int i = 0; i < 49; i++)
    {
      String str2 = "Value-------->" + this.chartValues[i];
      if (this.chartValues[i] > maxValue) {
        maxValue = this.chartValues[i];
      }
    }
    list.add(this.chartValues);
    
    org.achartengine.c.d renderer = buildBarRenderer(arrayOfInt, 49, maxValue);
    
    // The single colour is the current tab's colour, so each tab's chart matches its round view.
    b chart = new b(buildChartData(arrayOfString, list), renderer, org.achartengine.a.c.STACKED);
    
    chartView = new org.achartengine.GraphicalView(this, chart);
    
    // Both listeners get this activity; what they do lives in their own classes.
    chartView.a(new RunningMeasureListener(this));
    
    chartView.setOnClickListener(new ChartClickListener(this));
    return chartView;
  }
  
  /**
   * Handles an upward swipe on the chart page: it steps back one tab and builds a new chart page
   * that slides in from below.
   */
  final void showPreviousChart(){
    if (this.swipeReady)
    {
      this.swipeReady = false;
      
      this.contentView.setOnTouchListener(null);
      
      this.contentLayout.getChildAt(0).startAnimation(this.pageLeftSet);
      this.contentLayout.removeViewAt(0);
      
      this.tabIndex -= 1;
      // 0 - 1 gives -1, and -1 % 3 stays -1, so the check below wraps it to 2.
      this.tabIndex %= 3;
      if (this.tabIndex < 0) {
        this.tabIndex = 2;
      }
      RelativeLayout localRelativeLayout = (RelativeLayout)this.inflater.inflate(R.layout.activity_chart, null);
      LinearLayout localLinearLayout = (LinearLayout)localRelativeLayout.findViewById(R.id.llChart2);
      this.chartView = null;
      this.chartView = createChartView();
      localLinearLayout.addView(this.chartView);
      this.contentLayout.addView(localRelativeLayout);
      
      // Button focus has to be set after tabIndex changes so the new tab shows as selected.
      initButtons(localRelativeLayout);
      
      View localView = localRelativeLayout.findViewById(R.id.ivExit);
      localView.setOnClickListener(this);
      ImageView localImageView = (ImageView)localRelativeLayout.findViewById(R.id.ivStaIcon);
      localImageView.setImageResource(this.chartIcons[this.tabIndex]);
      localImageView.setOnClickListener(this);
      
      localRelativeLayout.startAnimation(this.prevPageSet);
      this.prevPageSet.setAnimationListener(this);
    }
  }
  
  /**
   * Handles a downward swipe on the chart page: it steps forward one tab, e.g. 2 + 1 = 3 and 3 % 3
   * = 0, and slides the new page in from above.
   */
  final void showNextChart(){
    if (this.swipeReady)
    {
      this.swipeReady = false;
      
      this.contentView.setOnTouchListener(null);
      
      this.contentLayout.getChildAt(0).startAnimation(this.nextPageSet);
      this.contentLayout.removeViewAt(0);
      
      this.tabIndex += 1;
      this.tabIndex %= 3;
      if (this.tabIndex < 0) {
        this.tabIndex = 2;
      }
      RelativeLayout localRelativeLayout = (RelativeLayout)this.inflater.inflate(R.layout.activity_chart, null);
      LinearLayout localLinearLayout = (LinearLayout)localRelativeLayout.findViewById(R.id.llChart2);
      this.chartView = null;
      this.chartView = createChartView();
      localLinearLayout.addView(this.chartView);
      this.contentLayout.addView(localRelativeLayout);
      
      initButtons(localRelativeLayout);
      
      View localView = localRelativeLayout.findViewById(R.id.ivExit);
      localView.setOnClickListener(this);
      
      ImageView localImageView = (ImageView)localRelativeLayout.findViewById(R.id.ivStaIcon);
      localImageView.setImageResource(this.chartIcons[this.tabIndex]);
      localImageView.setOnClickListener(this);
      
      // Only this set's end, through onAnimationEnd, sets swipeReady again.
      localRelativeLayout.startAnimation(this.nextPageInSet2);
      this.nextPageInSet2.setAnimationListener(this);
    }
  }
  
  /**
   * Reloads what is on screen for the current tab and day, and clears pendingRefresh. On the round
   * page it swaps the day content with a fade-in. On the chart page it rebuilds the chart without
   * animation, since animate false gets past the same-tab early return in switchChart.
   */
  final synchronized void refreshData(){
    this.pendingRefresh = false;
    if (findViewById(R.id.roundProgressBar) != null)
    {
      this.contentView.setOnTouchListener(null);
      
      LinearLayout localLinearLayout = (LinearLayout)this.contentLayout.findViewById(R.id.llRound);
      View localView1 = localLinearLayout.getChildAt(1);
      localView1.startAnimation(this.scaleSet);
      localView1.setVisibility(View.GONE);
      localLinearLayout.removeView(localView1);
      
      View localView2 = createRoundContent();
      localView2.startAnimation(this.fadeInSet);
      localLinearLayout.addView(localView2);
      this.fadeInSet.setAnimationListener(this);
    }
    else
    {
      switchChart(false, this.tabIndex);
    }
    Context localContext = getApplicationContext();
    ActivityNavigator.showToast(localContext, R.string.refreshed);
  }
  
  /**
   * Every animation set that registers this activity as listener ends here, so the touch listener
   * and swipeReady come back after any page or day swap.
   */
  @Override
  public void onAnimationEnd(Animation paramAnimation)
  {
    this.contentView.setOnTouchListener(this);
    this.swipeReady = true;
  }
  
  @Override
  public void onAnimationRepeat(Animation paramAnimation) {}
  
  @Override
  public void onAnimationStart(Animation paramAnimation) {}
  
  @Override
  public void onClick(View paramView){
	  // Any exception from a handler below is logged and does not leave this method.
	  try{
	      AlertDialog.Builder localBuilder;
	      int i = paramView.getId();
	      switch (i){
		      case R.id.ivSteps: 
		        findViewById(i).setBackgroundResource(R.drawable.week_focus);
		        findViewById(R.id.ivDistance).setBackgroundResource(R.drawable.year_unfocus);
		        findViewById(R.id.ivCalories).setBackgroundResource(R.drawable.month_unfocus);
		        // switchChart returns at once when 0 is already the current tab, so only the
		        // button drawables change then.
		        switchChart(true, 0);
		        break;
		      case R.id.ivDistance: 
		        findViewById(i).setBackgroundResource(R.drawable.year_focus);
		        findViewById(R.id.ivSteps).setBackgroundResource(R.drawable.week_unfocus);
		        findViewById(R.id.ivCalories).setBackgroundResource(R.drawable.month_unfocus);
		        switchChart(true, 1);
		        break;
		      case R.id.ivCalories: 
		        findViewById(i).setBackgroundResource(R.drawable.month_focus);
		        findViewById(R.id.ivSteps).setBackgroundResource(R.drawable.week_unfocus);
		        findViewById(R.id.ivDistance).setBackgroundResource(R.drawable.year_unfocus);
		        switchChart(true, 2);
		        break;
		      // The same icon id toggles the view. On the round page it switches to sensor
		      // orientation and swaps in the chart page with a fade; on the chart page it drops
		      // sensor orientation and brings back the round page.
		      case R.id.ivStaIcon: 
		        if (findViewById(R.id.roundProgressBar) != null)
		        {
		          enterFullScreen();
		
		          View localView2 = this.contentLayout.getChildAt(0);
		          localView2.startAnimation(this.scaleSet);
		          this.contentLayout.removeViewAt(0);
		          RelativeLayout localRelativeLayout = (RelativeLayout)this.inflater.inflate(R.layout.activity_chart, null);
		          LinearLayout localLinearLayout2 = (LinearLayout)localRelativeLayout.findViewById(R.id.llChart2);
		          this.chartView = null;
		          this.chartView = createChartView();
		          localLinearLayout2.addView(this.chartView);
		          this.contentLayout.addView(localRelativeLayout);
		          
		          initButtons(localRelativeLayout);
		          
		          View localView3 = localRelativeLayout.findViewById(R.id.ivExit);
		          localView3.setOnClickListener(this);
		          
		          ImageView localImageView3 = (ImageView)localRelativeLayout.findViewById(R.id.ivStaIcon);
		          localImageView3.setImageResource(this.chartIcons[this.tabIndex]);
		          localImageView3.setOnClickListener(this);
		          
		          localRelativeLayout.startAnimation(this.fadeInSet);
		        }
		        else
		        {
		          exitFullScreen();
		          refreshRoundView();
		        }
		        break;
		      case R.id.btnNext:
		     	  // Paging forward is refused while the shown day is today.
		     	  if (!currentDateKey().equals(this.dateKey))
		     	  {
		     		  if (findViewById(R.id.roundProgressBar) != null)
		           {
		     			  goToNextDay();
		           }
		           else
		           {
		             nextDayChart();
		           }
		         }
		     	  break;
		       case R.id.btnPre:
		      	  // The called methods decide themselves whether an earlier day has data.
		      	  if (this.findViewById(R.id.roundProgressBar) != null)
		      	  {
		      		this.goToPreviousDay();
		         }else{
		       	  this.previousDayChart();
		         }
		     	  break;
		     case R.id.roundProgressBar:
		    	  // A click on the ring toggles the count text between the percentage from the
		    	  // progress bar and the count kept in its tag.
		    	  if (this.countText != null) {
		          if (this.countText.getText().toString().indexOf('%') == -1) {
		            this.countText.setText(this.roundProgress.getDisplayValue() + "%");
		          } else {
		            this.countText.setText(this.roundProgress.getTag().toString());
		          }
		       }
		     	 break;
		    // The yes and no buttons get ExitDialogListener and NoOpDialogListener built with this
		    // activity.
		    case R.id.ivExit:
		    	  localBuilder = new AlertDialog.Builder(this);
		          localBuilder.setTitle("Pedometer");
		          localBuilder.setMessage("Are you sure to exit?");
		          DialogInterface.OnClickListener listener1 = new ExitDialogListener(this);
		          localBuilder.setPositiveButton("yes", listener1);
		          DialogInterface.OnClickListener listener2 = new NoOpDialogListener(this);
		          localBuilder.setNegativeButton("no", listener2);
		          AlertDialog localDialog = localBuilder.create();
		          localDialog.show();
		    	  break;
		  }
	  }catch(Exception e){
		  ErrorLogger.log(getClass(), e);
	  }
  }
  
  @Override
  public void onConfigurationChanged(Configuration paramConfiguration)
  {
    // Title visibility is set from the new orientation before the superclass handles the change.
    updateTitleVisibility();
    
    super.onConfigurationChanged(paramConfiguration);
  }
  
  @Override
  public void onCreate(Bundle paramBundle){
    super.onCreate(paramBundle);
    setContentView(R.layout.running);
    
    String s = "RunningActivity--------->onCreate_" + this.resumed;
    
    // The round page starts on steps, so the text below shows the step count and the bare step
    // target.
    this.tabIndex = 0;
    this.titles = new String[] { getResources().getString(R.string.steps), 
      getResources().getString(R.string.distance), 
      getResources().getString(R.string.calories) };
    this.tabColors = new int[3];
    this.tabColors[0] = Color.parseColor("#67cc00");
    this.tabColors[1] = Color.parseColor("#00aecb");
    this.tabColors[2] = Color.parseColor("#ff7900");
    // Up to three decimals with no trailing zeros, e.g. 7.0 shows as "7" and 4.4192 as "4.419".
    this.decimalFormat = new DecimalFormat("#.###");
    
    this.calendar = Calendar.getInstance();
    this.timeMillis = this.calendar.getTimeInMillis();
    this.dateLabel = StringUtils.formatDateLabel(this.calendar.getTime());
    this.dateKey = StringUtils.formatDate(this.calendar.getTime());
    
    // stepDb holds day totals, settings holds user settings and stepRecords holds half-hour
    // records; the count and target methods read these three.
    this.stepDb = new DayDao(this);
    this.settings = new ConfigDao(this);
    this.stepRecords = new HalfHourDao(this);
    
    this.titleBar = findViewById(R.id.rlTitle);
    this.dateText = ((TextView)findViewById(R.id.tvDate));
    this.roundProgress = ((RoundProgressBar)findViewById(R.id.roundProgressBar));
    
    findViewById(R.id.ivStaIcon).setOnClickListener(this);
    
    this.countText = ((TextView)findViewById(R.id.tvCount));
    float count;
    if (StringUtils.formatDate(new Date()).equals(this.dateKey)) {
      count = getCountFromDb();
    } else {
      count = (float) getCountForDay();
    }
    // For today the count comes from getCountFromDb, as tab 0 is set just above.
    this.countText.setText(String.valueOf((int)count));
    this.settingText = ((TextView)findViewById(R.id.tvCountSetting));
    int target = StringUtils.toInt(this.settings.getConfig("target"), 0);
    this.settingText.setText("z " + target);
    // Same percentage as createCenterView; a step target of 0 gives Integer.MAX_VALUE for a
    // non-zero count and 0 for a count of 0.
    int percent = (int)(count / target * 100.0F);
    s = "Parent-------->" + percent;
    this.roundProgress.setProgress(percent);
    this.roundProgress.setOnTouchListener(this);
    this.roundProgress.setPrimaryColor(this.tabColors[0]);
    this.roundProgress.setTag(Integer.valueOf((int)count));
    
    
    updateDateLabel();
    
    this.preButton = ((ImageButton)findViewById(R.id.btnPre));
    this.nextButton = ((ImageButton)findViewById(R.id.btnNext));
    
    this.preButton.setOnClickListener(this);
    this.nextButton.setOnClickListener(this);
    
    this.contentView = ((LinearLayout)findViewById(R.id.llContentView));
    this.contentLayout = ((LinearLayout)findViewById(R.id.llContent));
    this.contentView.setOnTouchListener(this);
    this.inflater = LayoutInflater.from(this);
    
    // Slides up out of view: a vertical swipe up removes the current round page or chart page with
    // it.
    this.pageLeftSet = new AnimationSet(true);
    // Mixed types like this give a move of at most one pixel on one axis and a full parent width
    // or height on the other.
    this.pageLeftMove = new TranslateAnimation(Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, -1.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, -1.0F);
    this.pageLeftMove.setDuration(300L);
    this.pageLeftSet.setFillAfter(true);
    this.pageLeftSet.setFillBefore(true);
    this.pageLeftSet.addAnimation(this.pageLeftMove);
    
    // Enters from one parent height below; it pairs with pageLeftSet when paging tabs upward.
    this.prevPageSet = new AnimationSet(true);
    this.prevPageMove = new TranslateAnimation(Animation.ABSOLUTE, 1.0F, Animation.ABSOLUTE, 0.0F, Animation.RELATIVE_TO_PARENT, 1.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
    this.prevPageMove.setDuration(300L);
    this.prevPageSet.setFillAfter(true);
    this.prevPageSet.setFillBefore(true);
    this.prevPageSet.addAnimation(this.prevPageMove);
    
    // Slides down out of view for a downward tab change.
    this.nextPageSet = new AnimationSet(true);
    this.nextPageMove = new TranslateAnimation(Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 1.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 1.0F);
    this.nextPageMove.setDuration(300L);
    this.nextPageSet.setFillAfter(true);
    this.nextPageSet.setFillBefore(true);
    this.nextPageSet.addAnimation(this.nextPageMove);
    
    // Enters from one parent height above; it pairs with nextPageSet.
    this.nextPageInSet2 = new AnimationSet(true);
    this.nextPageInMove2 = new TranslateAnimation(Animation.ABSOLUTE, -1.0F, Animation.ABSOLUTE, 0.0F, Animation.RELATIVE_TO_PARENT, -1.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
    this.nextPageInMove2.setDuration(300L);
    this.nextPageInSet2.setFillAfter(true);
    this.nextPageInSet2.setFillBefore(true);
    this.nextPageInSet2.addAnimation(this.nextPageInMove2);
    
    // The horizontal sets swap days: this one slides the old day out to the left.
    this.nextOutSet = new AnimationSet(true);
    this.nextPageOutMove = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, -1.0F, Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, -1.0F);
    this.nextPageOutMove.setDuration(300L);
    this.nextOutSet.setFillAfter(true);
    this.nextOutSet.setFillBefore(true);
    this.nextOutSet.addAnimation(this.nextPageOutMove);
    
    // The new day enters from the right after a forward day step.
    this.nextPageInSet = new AnimationSet(true);
    this.nextPageInMove = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.ABSOLUTE, 1.0F, Animation.ABSOLUTE, 0.0F);
    this.nextPageInMove.setDuration(300L);
    this.nextPageInSet.setFillAfter(true);
    this.nextPageInSet.setFillBefore(true);
    this.nextPageInSet.addAnimation(this.nextPageInMove);
    
    // The old day slides out to the right when stepping back a day.
    this.prevPageOutSet = new AnimationSet(true);
    this.prevPageOutMove = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 1.0F, Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 1.0F);
    this.prevPageOutMove.setDuration(300L);
    this.prevPageOutSet.setFillAfter(true);
    this.prevPageOutSet.setFillBefore(true);
    this.prevPageOutSet.addAnimation(this.prevPageOutMove);
    
    // The earlier day enters from the left.
    this.prevPageInSet = new AnimationSet(true);
    this.prevPageInMove = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.ABSOLUTE, -1.0F, Animation.ABSOLUTE, 0.0F);
    this.prevPageInMove.setDuration(300L);
    this.prevPageInSet.setFillAfter(true);
    this.prevPageInSet.setFillBefore(true);
    this.prevPageInSet.addAnimation(this.prevPageInMove);
    
    
    
    this.scaleSet = new AnimationSet(true);
    // Shrinks to nothing around the centre (0.5 of its own size is the midpoint).
    this.scaleAnim = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
    this.scaleAnim.setDuration(300L);
    this.scaleSet.setFillAfter(true);
    this.scaleSet.setFillBefore(true);
    this.scaleSet.addAnimation(this.scaleAnim);
    
    // Fade-in over 500 ms, longer than the 300 ms of every slide and scale set.
    this.fadeInSet = new AnimationSet(true);
    this.fadeInAnim = new AlphaAnimation(0.0F, 1.0F);
    this.fadeInAnim.setDuration(500L);
    this.fadeInSet.setFillAfter(true);
    this.fadeInSet.setFillBefore(true);
    this.fadeInSet.addAnimation(this.fadeInAnim);
    
    // Swipes on the chart page are allowed from the start.
    this.swipeReady = true;
    
    // Listens for the "action_refresh" broadcast; onDestroy unregisters the receiver.
    this.resultReceiver = new RunningResultReceiver(this);
    IntentFilter localIntentFilter = new IntentFilter();
    localIntentFilter.addAction("action_refresh");
    registerReceiver(this.resultReceiver, localIntentFilter);
    
    WeekdayNames localWeekdayNames = WeekdayNames.getInstance();
    Resources localResources = getApplicationContext().getResources();
    // The order starts with Sunday at index 0, so any user of these names has to index them the
    // same way.
    localWeekdayNames.names = new String[] { 
      localResources.getString(R.string.sunday), 
      localResources.getString(R.string.monday), 
      localResources.getString(R.string.tuesday), 
      localResources.getString(R.string.wednesday), 
      localResources.getString(R.string.thursday), 
      localResources.getString(R.string.friday), 
      localResources.getString(R.string.saturday) 
    };
  }
  
  @Override
  protected void onDestroy()
  {
    // Unregisters the receiver and clears the field, so a second pass cannot unregister it twice.
    if (this.resultReceiver != null)
    {
      unregisterReceiver(this.resultReceiver);
      this.resultReceiver = null;
    }
    super.onDestroy();
  }
  
  @Override
  protected void onPause()
  {
    this.resumed = false;
    super.onPause();
  }
  
  /**
   * Each resume goes back to the steps tab for today and rebuilds the round view, so the tab and
   * day picked before pausing are not kept.
   */
  @Override
  protected void onResume()
  {
    TabMainActivity.lastSelectedTab = 1;
    // Sensor orientation is used only while the chart page is present.
    if (findViewById(R.id.roundProgressBar) == null) {
      enterFullScreen();
    } else {
      exitFullScreen();
    }
    this.tabIndex = 0;
    
    this.calendar = Calendar.getInstance();
    this.timeMillis = this.calendar.getTimeInMillis();
    this.dateLabel = StringUtils.formatDateLabel(this.calendar.getTime());
    this.dateKey = StringUtils.formatDate(this.calendar.getTime());
    
    float count;
    // dateKey was just set to today, so this always takes the day-table path.
    if (StringUtils.formatDate(new Date()).equals(this.dateKey)) {
      count = getCountFromDb();
    } else {
      count = (float) getCountForDay();
    }
    // These writes go to the count, target and ring views from the last build, before
    // refreshRoundView puts a fresh center page in place.
    this.countText.setText(String.valueOf((int)count));
    int target = StringUtils.toInt(this.settings.getConfig("target"), 0);
    this.settingText.setText("z " + target);
    int percent = (int)(count / target * 100.0F);
    String s = "Parent-------->" + percent;
    this.roundProgress.setProgress(percent);
    this.roundProgress.setOnTouchListener(this);
    this.roundProgress.setPrimaryColor(this.tabColors[0]);
    this.roundProgress.setTag(Integer.valueOf((int)count));
    
    updateDateLabel();
    refreshRoundView();
    updateDateLabel();
    updateTitleVisibility();
    this.resumed = true;
    // A refresh that was still pending is run once the view is rebuilt.
    if (this.pendingRefresh) {
      refreshData();
    }
    super.onResume();
  }
  
  /**
   * Clears TabMainActivity.timeRangeText and shows or hides the title bar and statistics icon by
   * orientation; any other orientation value leaves their visibility as it is.
   */
  private synchronized void updateTitleVisibility()
  {
    TabMainActivity.timeRangeText = null;
    int orientation = getResources().getConfiguration().orientation;
    // Landscape hides the title bar and icon to give
    // the chart more room.
    if (orientation == Configuration.ORIENTATION_LANDSCAPE)
    {
      this.titleBar.setVisibility(View.GONE);
      
      findViewById(R.id.ivStaIcon).setVisibility(View.GONE);
    }
    else if (orientation == Configuration.ORIENTATION_PORTRAIT)
    {
      this.titleBar.setVisibility(View.VISIBLE);
      
      findViewById(R.id.ivStaIcon).setVisibility(View.VISIBLE);
    }
  }
  
  /**
   * ACTION_DOWN stores the start point. On ACTION_UP a mostly vertical drag of more than 50 px
   * changes tab, a mostly horizontal one changes day, and a move of no more than 5 px on both axes
   * counts as a tap.
   */
  @Override
  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    float upY;
    float movedUp;
    
    switch (paramMotionEvent.getAction()){
    case MotionEvent.ACTION_DOWN: 
      this.touchDownX = paramMotionEvent.getX();
      this.touchDownY = paramMotionEvent.getY();
      break;
    // The movement is measured only from the recorded ACTION_DOWN point, so a gesture that never
    // delivered ACTION_DOWN here uses the last stored point.
    case MotionEvent.ACTION_UP: 
      float upX = paramMotionEvent.getX();
      upY = paramMotionEvent.getY();
      // Both deltas are start minus end, so a positive value means the finger moved up (movedUp) or
      // left (movedLeft).
      movedUp = this.touchDownY - upY;
      float movedLeft = this.touchDownX - upX;
      String s = upX + "<---------onTouch 1---------->" + upY;
      s = this.touchDownX + "<---------onTouch 2---------->" + this.touchDownY;
      s = movedLeft + "<---------RunningActivity---------->" + movedUp;
      // a tap (barely moved) toggles between the count and the percentage
      if ((movedUp <= 5.0F) && (movedUp >= -5.0F) && (movedLeft <= 5.0F) && (movedLeft >= -5.0F))
      {
        if (this.countText != null) {
          if (this.countText.getText().toString().indexOf('%') == -1) {
            this.countText.setText(this.roundProgress.getDisplayValue() + "%");
          } else {
            this.countText.setText(this.roundProgress.getTag().toString());
          }
        }
        return true;
      }else if (movedUp > 50.0F && movedUp > Math.abs(movedLeft)){
        if (findViewById(R.id.roundProgressBar) != null)
        {
          // On the round page a tab swipe is ignored when the finger also drifted 500 px or more
          // sideways.
          if ((movedLeft < 500.0F) && (movedLeft > -500.0F))
          {
            this.contentView.setOnTouchListener(null);
            
            View localView3 = this.contentLayout.getChildAt(0);
            localView3.startAnimation(this.pageLeftSet);
            this.contentLayout.removeView(localView3);
            
            // One tab back, wrapping from steps to calories; the new page comes in from below and
            // its end restores touch.
            View localView2 = createCenterView(this.tabIndex - 1);
            localView2.startAnimation(this.prevPageSet);
            
            this.contentLayout.addView(localView2);
            this.prevPageSet.setAnimationListener(this);
          }
        }
        else {
          showPreviousChart();
        }
      }else if (movedUp < -50.0F && -movedUp > Math.abs(movedLeft)){
        if (findViewById(R.id.roundProgressBar) != null)
        {
          if ((movedLeft < 500.0F) && (movedLeft > -500.0F))
          {
            this.contentView.setOnTouchListener(null);
            
            View localView3 = this.contentLayout.getChildAt(0);
            localView3.startAnimation(this.nextPageSet);
            this.contentLayout.removeView(localView3);
            
            // One tab forward, wrapping from calories to steps; the new page comes in from above.
            View localView2 = createCenterView(this.tabIndex + 1);
            localView2.startAnimation(this.nextPageInSet2);
            
            this.contentLayout.addView(localView2);
            this.nextPageInSet2.setAnimationListener(this);
          }
        }
        else {
          showNextChart();
        }
      }else if (movedLeft > 50.0F){
        if (findViewById(R.id.roundProgressBar) != null)
        {
          goToPreviousDay();
        }
        else {
          previousDayChart();
        }
      }else if (movedLeft < -50.0F){
        if (!currentDateKey().equals(this.dateKey))
        {
          if (findViewById(R.id.roundProgressBar) != null)
          {
            goToNextDay();
          }
          else {
            nextDayChart();
          }
        }
      }
      break;
    }
    // Every event is reported as consumed, including the taps and swipes that changed nothing.
    return true;
  }
}
