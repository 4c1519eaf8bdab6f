/*
 * Builds a translucent overlay for a playing ad. It has a bottom bar with an "Ad: n of m (mm:ss)"
 * countdown label and, on wide enough views with controls enabled, a drawn speaker icon covered by
 * a transparent button that toggles it. The constructor sizes everything from the given pixel
 * width converted to dp. The inner views read and write the outer fields density, playing,
 * countdownView and playPauseIcon, so the bar must be built before the button. The overlay starts
 * invisible; updateProgress passes playback position and duration to the label, which shows the
 * overlay once a positive whole second remains and moves its view work to the main thread when
 * called from another thread.
 */
package com.evriria.sdk.view.mraid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evriria.sdk.callback.LifecycleCallback;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class AdOverlayView extends RelativeLayout{
    //private config
    private boolean playing = true;
    /**
     * Set by the six-argument constructor; buildLabel prints the "n of m" part only when 0 <
     * adPosition <= adCount, otherwise just "Ad:".
     */
    private int adPosition = 1;
    private int adCount = 1;
    /**
     * Bar height in dp chosen by BottomBarView, between 15 and 36; CountdownTextView and
     * PlayPauseIconView size themselves from it, so it must be set before they are built.
     */
    private float density;
    /**
     * Holds the display density in pixels per dp, which dpToPx multiplies by and the constructor
     * divides the width by.
     */
    private final float barHeight;

    //ui components
    private BottomBarView controlBar = null;
    /**
     * Assigned inside BottomBarView's constructor; updateProgress checks it for null before use.
     */
    private CountdownTextView countdownView;
    private PlayPauseButton playPauseButton = null;
    /**
     * Assigned by BottomBarView under the same playing and width >= 150 test that creates the
     * button; the button's click handler redraws it.
     */
    private PlayPauseIconView playPauseIcon;
    private LifecycleCallback playbackListener = null;

    public AdOverlayView(Context context, int width, boolean showControls, LifecycleCallback listener)
    {
        super(context);
        // Must be set before BottomBarView is built, which reads it to decide on the icon;
        // afterwards it holds the toggle state.
        playing = showControls;
        playbackListener = listener;
        // Stays hidden until the countdown first shows a positive number of seconds.
        this.setVisibility(INVISIBLE);

        barHeight = context.getResources().getDisplayMetrics().density;
        float realWidth;
        if (width < 0) {
            //a negative width shows every control
            realWidth = Integer.MAX_VALUE;
        } else {
            // Converts pixels to dp: 1080 px at density 3 gives 360 dp, and 300 px at density 2
            // gives 150 dp, the smallest width that still gets the play/pause controls.
            realWidth = (float) width/barHeight;
        }

        RelativeLayout.LayoutParams controlBarLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                dpToPx(36)
        );

        controlBarLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // Built before the button because its constructor sets density, countdownView and
        // playPauseIcon, which the button's click handler and later updates rely on.
        controlBar = new BottomBarView(context, realWidth);
        addView(controlBar);

        // The same test BottomBarView uses for the icon, so the button and the icon exist together
        // or not at all.
        if (playing) {
            if (realWidth >= 150) {
                playPauseButton = new PlayPauseButton(context);
                // Added after the bar, so it draws over the icon at the bottom-right and receives
                // taps there first.
                addView(playPauseButton);
            }

        }

    }

    public AdOverlayView(Context context, int position, int count, int width,
                         boolean showControls, LifecycleCallback listener)
    {
        // The delegated constructor has already built the label with the default 1 of 1; these
        // values take effect from the next label built by a countdown update.
        this(context, width, showControls, listener);
        adPosition = position;
        adCount = count;
    }


    public void updateProgress(int position, int max)
    {
        // Position and max are in milliseconds, since updateCountdown divides their difference by
        // 1000.
        if (countdownView != null)
            countdownView.updateCountdown(position, max);
    }

    //For supporting higher pixel densities
    private int dpToPx(float dp)
    {
        // Rounds to whole pixels; for example 36 dp at density 2.75 gives 99 px.
        return Math.round(dp*barHeight);
    }

    class BottomBarView extends RelativeLayout {
        public BottomBarView(Context context, float width) {
            super(context);

            //minimum density is 15, max is 36
            //0.1 means 10% of the width (a width under 150 gives the minimum of 15)
            density = width*0.1f;
            // Worked values: 360 dp gives 36, 200 dp gives 20, 100 dp gives 10 and is raised to
            // 15, and a negative width arrives as Integer.MAX_VALUE and is capped at 36.
            density = Math.max(density, 15);
            density = Math.min(density, 36);

            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    dpToPx(density)
            );

            layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            setLayoutParams(layout);

            setPadding(dpToPx(5), 0, dpToPx(5), 0);

            countdownView = new CountdownTextView(context, density);
            addView(countdownView);

            // Reads the outer playing flag, which the constructor sets before building this bar.
            if (playing && width >= 150) {
                playPauseIcon = new PlayPauseIconView(context);
                addView(playPauseIcon);
            }
        }
    }

    class PlayPauseButton extends Button{
        float buttonSize;
        public PlayPauseButton(Context context)
        {
            super(context);
            setPadding(dpToPx(3), dpToPx(2), dpToPx(3), dpToPx(3));
            buttonSize = 36;

            RelativeLayout.LayoutParams controlButtonLayout = new RelativeLayout.LayoutParams(
                    dpToPx(buttonSize), dpToPx(buttonSize)
            );
            controlButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            controlButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            setLayoutParams(controlButtonLayout);
            // With no background the button is an invisible tap target laid over the drawn icon.
            setBackground(null);
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the shared flag and redraws the icon so onDraw picks the new shape,
                    // then reports onStart when now playing and onFinish when now paused.
                    playing = !playing;
                    playPauseIcon.invalidate();
                    if (playing)
                        playbackListener.onStart();
                    else
                        playbackListener.onFinish();
                }
            });
        }
    }
    class CountdownTextView extends TextView{
        /**
         * Starts above any real second count so the first update always passes the lower-second
         * test.
         */
        private int currentSecond = Integer.MAX_VALUE;
        /**
         * The argument is a time in milliseconds, formatted in UTC so that no time zone offset is
         * added. For example, 75000 formats as "01:15".
         */
        private final Format timeFormat= new SimpleDateFormat("mm:ss");


        public CountdownTextView(Context context, final float heightDp) {
            super(context);
            ((SimpleDateFormat) timeFormat).setTimeZone(TimeZone.getTimeZone("UTC"));
            setTextColor(Color.WHITE);
            // Semi-transparent black (alpha 0x66) behind the white text.
            setBackgroundColor(0x66000000);

            setPadding(dpToPx(3), dpToPx(2), dpToPx(3), dpToPx(2));

            // The label is 60% of the bar height and the text size is 60% of that: a 36 dp bar
            // gives a 21.6 dp label with 12.96 sp text, and a 15 dp bar gives a 9 dp label with
            // 5.4 sp text.
            float heightSp = heightDp*0.6f;

            RelativeLayout.LayoutParams countdownLayout = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    dpToPx(heightSp)
            );

            countdownLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            countdownLayout.addRule(RelativeLayout.CENTER_VERTICAL);
            setLayoutParams(countdownLayout);
            setGravity(RelativeLayout.CENTER_VERTICAL);

            setTextSize(TypedValue.COMPLEX_UNIT_SP, heightSp*0.6f);
            // Shows zero time until the first update arrives.
            setText(buildLabel(0));
        }

        public void updateCountdown(final int position, final int max)
        {
            int remaining = max - position;
            // Rounds to the nearest second: with max 30000 and position 4600, 25400 ms remain and
            // seconds is 25; a later tick at 4800 still gives 25 and is skipped below.
            final int seconds = Math.round(remaining / 1000f);

            //BREAK if the video is 1 second or shorter
            if (max <= 1000)
                return;

            //DON'T SHOW when exactly 1 second remains
            if (remaining == 1000)
                return;

            //BREAK if playback is already completed
            if (position >= max)
                return;

            //BREAK unless a new, lower second was reached
            if (seconds >= currentSecond || max <= 0 || seconds < 0)
                return;

            // Remembered so each value is shown once and the label only counts down.
            currentSecond = seconds;

            Runnable r = new Runnable(){
                @Override
                public void run() {
                    // When fewer than 500 ms remain, seconds rounds to 0, so the label reads 00:00
                    // but this update does not make the overlay visible.
                    if (seconds > 0)
                        AdOverlayView.this.setVisibility(VISIBLE);
                    setShadowLayer(0.01f, -2, 2, 0xFF000000);
                    setText(buildLabel(seconds*1000));
                }
            };
            // View changes must run on the main thread; from any other thread the work is posted
            // there.
            if (Looper.myLooper() == Looper.getMainLooper())
                r.run();
            else
                new Handler(Looper.getMainLooper()).post(r);
        }

        private String buildLabel(int seconds)
        {
            String label;
            // For example, position 2, count 3 and 75000 ms give "Ad: 2 of 3 (01:15)", while
            // position 0 gives "Ad: (01:15)".
            if (adCount > 0 && adPosition > 0 && adPosition <= adCount) {
                label = "Ad: " + adPosition + " of " + adCount;
            } else {
                label = "Ad:";
            }
            // The argument is in milliseconds, since updateCountdown passes seconds*1000; with the
            // mm:ss pattern, times of an hour or more show only the minutes within the hour.
            return label + " (" + timeFormat.format(seconds) + ")";
        }
    }

    class PlayPauseIconView extends View{
        private float iconSize;
        public PlayPauseIconView(Context context) {
            super(context);
            setBackgroundColor(0x66000000);
            //slightly more than half of the bar height
            iconSize = density*0.55f + dpToPx(1);

            // iconSize adds the pixel value of dpToPx(1) to a dp value and then goes through
            // dpToPx again: at display density 2 with a 36 dp bar, iconSize is 19.8 + 2 = 21.8 and
            // the view is 44 px square.
            RelativeLayout.LayoutParams controlButtonLayout = new RelativeLayout.LayoutParams(
                    dpToPx(iconSize), dpToPx(iconSize)
            );
            controlButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            controlButtonLayout.addRule(RelativeLayout.CENTER_VERTICAL);
            setLayoutParams(controlButtonLayout);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            //Draws the speaker icon
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            // The stroke is 3 pixels wide at every screen density.
            paint.setStrokeWidth(3);

            //draw a box
            canvas.drawRect(scaleCoordinate(0), scaleCoordinate(25), scaleCoordinate(25), scaleCoordinate(75), paint);

            //draw lines from corner of box to the arrowhead of the speaker
            canvas.drawLine(scaleCoordinate(25), scaleCoordinate(25), scaleCoordinate(50), scaleCoordinate(0), paint);
            canvas.drawLine(scaleCoordinate(50), scaleCoordinate(0), scaleCoordinate(50), scaleCoordinate(100), paint);
            canvas.drawLine(scaleCoordinate(50), scaleCoordinate(100), scaleCoordinate(25), scaleCoordinate(75), paint);

            // Draws a cross while the shared flag is true and sound waves otherwise; the button's
            // click handler flips the flag and calls invalidate so this runs again.
            if (playing) {
                //draw a cross next to the speaker
                canvas.drawLine(scaleCoordinate(70), scaleCoordinate(35), scaleCoordinate(100), scaleCoordinate(65), paint);
                canvas.drawLine(scaleCoordinate(70), scaleCoordinate(65), scaleCoordinate(100), scaleCoordinate(35), paint);
            } else {
                //draw sound waves next to the speaker
                canvas.drawArc(
                        new RectF(scaleCoordinate(50), scaleCoordinate(40), scaleCoordinate(70), scaleCoordinate(60)),
                        70, -140, false, paint
                );

                // Like the arc above, each arc starts at 70 degrees and sweeps 140 degrees back
                // through 0, so the three nested arcs open to the right of the cone.
                canvas.drawArc(
                        new RectF(scaleCoordinate(35), scaleCoordinate(25), scaleCoordinate(85), scaleCoordinate(75)),
                        70, -140, false, paint
                );

                canvas.drawArc(
                        new RectF(scaleCoordinate(20), scaleCoordinate(10), scaleCoordinate(100), scaleCoordinate(90)),
                        70, -140, false, paint
                );
            }


        }
        //Maps a coordinate from the range 0..100 into the icon,
        //leaving a margin of 15% of the icon size on each side, then converts it to pixels
        private int scaleCoordinate(float val)
        {
            // Example with iconSize 20: pixelsLeft is 14, so 0 maps to 3 and 100 maps to 17, both
            // in dp before conversion; at density 2 they become 6 and 34 px.
            final float pixelsLeft = iconSize - iconSize*0.3f;
            val = val*pixelsLeft/100 + iconSize*0.15f;
            return dpToPx(val);
        }
    }
}
