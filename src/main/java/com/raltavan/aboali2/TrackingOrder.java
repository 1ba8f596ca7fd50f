/*
 * Shows an order's progress as a panel at the bottom of the screen, with five stage images joined
 * by four arrows and a countdown. It reads the minutes allowed and the time of the last update
 * from the launching intent. It subtracts the time elapsed since that update and runs a one-second
 * CountDownTimer over what is left. Each tick writes the clock text. As the minutes left fall
 * below set fractions of the total, it swaps in the next stage image, changes the status text and
 * pulses that image once. If no time is left, every stage and 00:00 show at once. The panel closes
 * when the countdown ends, and onDestroy cancels a running countdown.
 */
package com.raltavan.aboali2;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.florent37.viewanimator.ViewAnimator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class TrackingOrder extends AppCompatActivity {

    /**
     * The five stage images and the four arrows between them. All nine slide in on creation, and
     * stages two to five change image as the countdown advances.
     */
    private ImageView flow1,flow2,flow3,flow4,flow5,
    arrow1,arrow2,arrow3,arrow4;
    private TextView rtime;
    /**
     * Minutes allowed for the order, from the RemainingTime extra. The tick thresholds are
     * fractions of this total, and it is multiplied by 60 to compare with elapsed seconds.
     */
    private int remaining_time=0;
    /**
     * Time of the order's last update, which must match pattern to parse.
     */
    private String updated_at="";
    private TextView order_status;

    /**
     * Shared format for the UpdatedAt extra and the string getCurrentDateAndTime builds, so one
     * SimpleDateFormat parses both.
     */
    private String pattern = "yyyy-MM-dd HH:mm:ss";
    private CountDownTimer timer;

    private Date now;
    private Date updated;
    /**
     * Fields of the current clock reading, overwritten by each call to getCurrentDateAndTime.
     */
    private int mHour;
    private int mDay;
    private int mMonth;
    private int mMinute;
    private int mYear;
    private int mSecond;

    /**
     * Date half and time half of the string built by getCurrentDateAndTime.
     */
    private String time = "";
    private String timee = "";

    /**
     * One flag per stage, cleared when that stage first shows. onTick runs every second, and the
     * flags keep each status change and pulse to at most once.
     */
    boolean showStage1=true;
    boolean showStage2=true;
    boolean showStage3=true;
    boolean showStage4=true;
    boolean showStage5=true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracking_order);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        //otherwise it will cover the full screen
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        //decrease the size of the activity while it is opened in the screen
        getWindow().setLayout((int) (width * 0.95), height);
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        // Bottom gravity with zero offsets pins the panel to the bottom edge.
        wmlp.gravity = Gravity.BOTTOM;
        wmlp.x = 0;   //x position
        wmlp.y = 0;   //y position
        getWindow().setAttributes(wmlp);

        // The extra must hold a decimal integer string. If the extra is missing or holds any other
        // text, parseInt throws, and nothing here catches it.
        remaining_time= Integer.parseInt(getIntent().getStringExtra("RemainingTime"));
        updated_at=getIntent().getStringExtra("UpdatedAt");

        Log.e("yhya"," "+remaining_time);
        Log.e("yhya",updated_at);

        flow1=findViewById(R.id.flow1);
        flow2=findViewById(R.id.flow2);
        flow3=findViewById(R.id.flow3);
        flow4=findViewById(R.id.flow4);
        flow5=findViewById(R.id.flow5);
        arrow1=findViewById(R.id.arrow1);
        arrow2=findViewById(R.id.arrow2);
        arrow3=findViewById(R.id.arrow3);
        arrow4=findViewById(R.id.arrow4);

        rtime=findViewById(R.id.rtime);
        order_status=findViewById(R.id.order_status);




        // All nine views are chained with andAnimate, so they move together. Each starts 1000 px
        // off its place along one axis and fully transparent, and reaches its place and full
        // opacity over 1.5 s.
        ViewAnimator
                .animate(flow1)
                .translationY(-1000,0)
                .alpha(0, 1)
                .andAnimate(flow2)
                .translationX(1000,0)
                .alpha(0, 1)
                .andAnimate(flow3)
                .translationY(1000,0)
                .alpha(0, 1)
                .andAnimate(flow4)
                .translationX(-1000,0)
                .alpha(0, 1)
                .andAnimate(flow5)
                .translationY(1000,0)
                .alpha(0, 1)
                .andAnimate(arrow1)
                .translationY(1000,0)
                .alpha(0, 1)
                .andAnimate(arrow2)
                .translationY(-1000,0)
                .alpha(0, 1)
                .andAnimate(arrow3)
                .translationX(1000,0)
                .alpha(0, 1)
                .andAnimate(arrow4)
                .translationX(-1000,0)
                .alpha(0, 1)
                .duration(1500)

                .start();



        //Parsing from string to date starts


        SimpleDateFormat df = new SimpleDateFormat(pattern);

        // The device time is written in the same pattern, so now and updated are both parsed to
        // whole seconds.
        String date1 = getCurrentDateAndTime();



        // If either string does not match pattern, the ParseException is only printed. No
        // countdown starts and the views keep their laid-out images and text.
        try {

            now = df.parse(date1);
            updated = df.parse(updated_at);
            Log.e("yhya",now.toString());
            Log.e("yhya2",updated.toString());

            // An UpdatedAt ahead of the device clock counts as now.
            if (updated.after(now)) updated = now;
            if (now.compareTo(updated) >= 0) {

                // Seconds since the update. For example, an update 2 min 30 s ago gives 150.
                long diffInSec = getDateDiff(updated, now, TimeUnit.SECONDS);

                // Elapsed whole minutes are rounded down and must be below the allowed minutes.
                // With 10 allowed, 599 s elapsed gives 9 and starts a 1 s countdown, while 600 s
                // gives 10 and takes the else branch.
                if ( (diffInSec/60)<remaining_time) {
                    // The timer runs for the seconds left and ticks once a second. With 10 minutes
                    // allowed and 150 s elapsed, it runs (600 − 150) × 1000 = 450000 ms.
                    timer = new CountDownTimer((remaining_time * 60 - diffInSec) * 1000L, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Whole minutes and leftover seconds of the time left. For example,
                            // 449000 ms gives 7 and 29.
                            long Minutes = millisUntilFinished / (60 * 1000);
                            long Seconds = millisUntilFinished / 1000 % 60;
                            // Seconds get a leading zero and minutes do not, so 7 min 5 s shows as
                            // 7:05.
                            if(Seconds<10)
                            {
                                rtime.setText(" " + Minutes + ":0" + Seconds);
                            }
                            else
                            {
                                rtime.setText(" " + Minutes + ":" + Seconds);
                            }
                            Log.e("yhya", " "+Minutes);



                            // The stage is picked by the minutes left against the total. With a
                            // total of 10: 9 or more is stage 1, 8 is stage 2, 5 to 7 is stage 3,
                            // 3 to 4 is stage 4, and below 3 is stage 5. A countdown that begins
                            // at 7 minutes opens straight at stage 3, and stages 1 and 2 never
                            // fire.
                            if( Minutes>=0.9*remaining_time && showStage1)
                            {
                                showStage1=false;
                                order_status.setText("بانتظار معالجة الطلب");
                                // Pulse: the image shrinks to half size and back over 1 s, with
                                // acceleration.
                                ViewAnimator
                                        .animate(flow1)
                                        .scale(1,0.5f,1)
                                        .accelerate()
                                        .duration(1000)
                                        .start();
                            }

                            else

                            {
                                if(Minutes<0.9*remaining_time && Minutes>=0.8*remaining_time && showStage2)
                                {
                                    showStage2=false;
                                    order_status.setText("يتم الآن معالجة الطلب");

                                    flow2.setImageResource(R.drawable.flow2);
                                    ViewAnimator
                                            .animate(flow2)
                                            .scale(1,0.5f,1)
                                            .accelerate()
                                            .duration(1000)
                                            .start();
                                }

                                else
                                {
                                    if(Minutes<0.8*remaining_time && Minutes>=0.5*remaining_time && showStage3)
                                    {
                                        showStage3=false;
                                        // Each stage sets the images of every stage up to its own.
                                        // A countdown that starts at a later stage therefore still
                                        // shows the earlier stages as reached.
                                        flow2.setImageResource(R.drawable.flow2);
                                        flow3.setImageResource(R.drawable.flow3);
                                        order_status.setText("يتم الآن التحضير");


                                        ViewAnimator
                                                .animate(flow3)
                                                .scale(1,0.5f,1)
                                                .accelerate()
                                                .duration(1000)
                                                .start();
                                    }

                                    else
                                    {
                                        if(Minutes<0.5*remaining_time && Minutes>=0.3*remaining_time && showStage4)
                                        {
                                            showStage4=false;
                                            flow2.setImageResource(R.drawable.flow2);
                                            flow3.setImageResource(R.drawable.flow3);
                                            flow4.setImageResource(R.drawable.flow4);

                                            order_status.setText("يتم الآن توضيب الطلبية");
                                            ViewAnimator
                                                    .animate(flow4)
                                                    .scale(1,0.5f,1)
                                                    .accelerate()
                                                    .duration(1000)
                                                    .start();
                                        }

                                        else
                                        {
                                            if(Minutes<0.3*remaining_time && showStage5)
                                            {
                                                showStage5=false;
                                                flow2.setImageResource(R.drawable.flow2);
                                                flow3.setImageResource(R.drawable.flow3);
                                                flow4.setImageResource(R.drawable.flow4);
                                                flow5.setImageResource(R.drawable.flow5);
                                                order_status.setText("ستصل الطلبية خلال وقت قصير");

                                                ViewAnimator
                                                        .animate(flow5)
                                                        .scale(1,0.5f,1)
                                                        .accelerate()
                                                        .duration(1000)
                                                        .start();
                                            }
                                        }
                                    }

                                }
                            }




                        }//end on tick

                        @Override
                        public void onFinish() {
                            // Closes the panel once the countdown reaches zero.
                            finish();

                        }
                    }.start();
                    //timer ends


                }//end if to check the time
                else
                {

                    // The allowed time is already used up, so no timer runs. Every stage shows as
                    // reached, with 00:00 and the last status text.
                    flow2.setImageResource(R.drawable.flow2);
                    flow3.setImageResource(R.drawable.flow3);
                    flow4.setImageResource(R.drawable.flow4);

                    flow5.setImageResource(R.drawable.flow5);
                    rtime.setText("00:00");
                    order_status.setText("ستصل الطلبية خلال وقت قصير");
                }


            }
        } catch (ParseException e) {
            e.printStackTrace();
        }


        //Parsing ends




    }//.oncreate

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown stops with the panel; a new one starts when it is created again.
        if (timer != null) timer.cancel();
    }


    /**
     * Builds the current local time in pattern's form from Calendar, zero-padding each field with
     * convertDate. Calendar months count from 0, hence the + 1. Each field is also stored in the
     * m-fields, and the two halves in time and timee.
     */
    private String getCurrentDateAndTime() {


        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        mSecond = c.get(Calendar.SECOND);

        time = (mYear + "-" + convertDate(mMonth + 1) + "-" + convertDate(mDay));

        timee = (" " + convertDate(mHour) + ":" + convertDate(mMinute) + ":" + convertDate(mSecond));

        return (time + " " + timee);

    }

    /**
     * Adds one leading zero to values below 10, so 7 gives "07" and 12 gives "12".
     */
    public String convertDate(int num) {
        if (num < 10) {
            return "0" + String.valueOf(num);
        }
        return String.valueOf(num);

    }

    //get differnce in dates
    public static long getDateDiff(Date date1, Date date2, TimeUnit timeUnit) {
        // The result is date2 minus date1, so it is negative when date2 is earlier. convert
        // truncates toward zero, so 150999 ms in seconds gives 150.
        long diffInMillies = date2.getTime() - date1.getTime();
        return timeUnit.convert(diffInMillies, TimeUnit.MILLISECONDS);
    }// get difference in dates

}//.class
