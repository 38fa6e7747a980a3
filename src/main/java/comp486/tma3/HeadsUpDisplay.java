/*
 * Draws the heads-up panel in the top-left corner from a SkierState. It shows the run difficulty
 * icon, a speedometer with colour-coded speed, a stopwatch with the time, a skier-level icon with
 * remaining trials, and the coin count. Every icon is decoded once in the constructor by drawable
 * name, and draw reuses one Paint, changing its colour between items. The panel box and text size
 * scale with pixelsPerMeter, while icons and text sit at fixed pixel offsets.
 */
package comp486.tma3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class HeadsUpDisplay {

    private int pixelsPerMeter;

    // A paint object ready to be re-used
    private Paint paint;

    // Used to display the stopwatch
    private Bitmap stopWatch;

    // Used to display the speedometer
    private Bitmap speedometer;

    /**
     * One icon per skier level and one per run level; draw picks between them with a switch.
     */
    private Bitmap skierBeginner;

    private Bitmap skierIntermediate;

    private Bitmap skierAdvanced;

    private Bitmap coin;

    private Bitmap beginner;

    private Bitmap intermediate;

    private Bitmap advanced;

    public HeadsUpDisplay(int pixelsPerMeter, Context context) {
        this.pixelsPerMeter = pixelsPerMeter;
        paint = new Paint();
        stopWatch = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("stopwatch", "drawable", context.getPackageName()));
        speedometer = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("speedometer", "drawable", context.getPackageName()));
        skierBeginner = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("skierhudbeginner", "drawable", context.getPackageName()));
        skierIntermediate = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("skierhudintermediate", "drawable", context.getPackageName()));
        skierAdvanced = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("skierhudadvanced", "drawable", context.getPackageName()));
        coin = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("coin", "drawable", context.getPackageName()));
        beginner = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("beginner", "drawable", context.getPackageName()));
        intermediate = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("intermediate", "drawable", context.getPackageName()));
        advanced = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("advanced", "drawable", context.getPackageName()));
    }

    public void draw(Canvas canvas, SkierState skierState) {
        // Prepare to draw the HUD
        paint.setTextSize(pixelsPerMeter / 2);
        paint.setTextAlign(Paint.Align.LEFT);

        // First draw the empty HUD boxes
        // Set the paint color to translucent white
        paint.setColor(Color.argb(225, 255, 255, 255));

        // Three metres wide and four tall: 150 by 200 px at 50 px/m.
        RectF rectF = new RectF(0, 0, 3 * pixelsPerMeter, 4 * pixelsPerMeter);
        canvas.drawRoundRect(rectF, 15, 15, paint);

        // Set the paint color to black
        paint.setColor(Color.argb(255, 0, 0, 0));

        // Any other run level falls back to the beginner icon.
        switch (skierState.getRunLevel()) {
            case BEGINNER:
                canvas.drawBitmap(beginner, 10, 10, paint);
                break;
            case INTERMEDIATE:
                canvas.drawBitmap(intermediate, 10, 10, paint);
                break;
            case ADVANCED:
                canvas.drawBitmap(advanced, 10, 10, paint);
                break;
            default:
                canvas.drawBitmap(beginner, 10, 10, paint);
                break;
        }

        // Color-code the speed
        if (skierState.getSpeed() > skierState.getSkierLevel().getMaximumSpeed() * 0.75) {
            paint.setColor(Color.argb(255, 255, 0, 0));
        } else if (skierState.getSpeed() < skierState.getSkierLevel().getMaximumSpeed() * 0.25) {
            paint.setColor(Color.argb(255, 220, 188, 12));
        } else {
            paint.setColor(Color.argb(255, 0, 255, 0));
        }

        // Draw the speedometer
        canvas.drawBitmap(speedometer, 10, 40, paint);

        // Display the speed
        canvas.drawText(String.format("%.0f%s", skierState.getSpeed(), "km/h"), 50, 60, paint);

        // Set the paint color back to black
        paint.setColor(Color.argb(255, 0, 0, 0));

        // Draw the stop watch
        canvas.drawBitmap(stopWatch, 10, 70, paint);

        // Time
        canvas.drawText(String.format("%d%s", skierState.getTime(), "s"), 50, 90, paint);

        // The skier's own level picks this icon, separately from the run level above, with the
        // same beginner fallback.
        switch (skierState.getSkierLevel()) {
            case BEGINNER:
                canvas.drawBitmap(skierBeginner, 10, 100, paint);
                break;
            case INTERMEDIATE:
                canvas.drawBitmap(skierIntermediate, 10, 100, paint);
                break;
            case ADVANCED:
                canvas.drawBitmap(skierAdvanced, 10, 100, paint);
                break;
            default:
                canvas.drawBitmap(skierBeginner, 10, 100, paint);
                break;
        }

        // Trials
        canvas.drawText(String.format("%d", skierState.getRemainingTrials()), 50, 120, paint);

        // Coins
        canvas.drawBitmap(coin, 10, 130, paint);
        canvas.drawText(String.format("%d", skierState.getCoins()), 50, 150, paint);
    }
}
