/*
 * An on-screen touch button that draws a translucent rounded rectangle with an icon scaled into
 * it, and reports whether a point falls inside. The icon is looked up by name among the drawable
 * resources once, in the constructor.
 */
package comp486.tma3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class Button {

    private Rect rect;

    private RectF rectF;

    private Paint paint;

    private Bitmap bitmap;

    public Button(int left, int top, int right, int bottom, Context context, String bitmapName) {

        // Initialize the Rect and RectF
        rect = new Rect(left, top, right, bottom);
        rectF = new RectF(rect.left, rect.top, rect.right, rect.bottom);

        // Instantiate our paint object
        paint = new Paint();

        bitmap = BitmapFactory.decodeResource(context.getResources(),
                context.getResources().getIdentifier(bitmapName, "drawable", context.getPackageName()));

    }

    public void draw(Canvas c){

        // Alpha 80 of 255 keeps the button body mostly see-through.
        paint.setColor(Color.argb(80, 80, 80, 80));

        // Draw the button
        c.drawRoundRect(rectF, 15f, 15f, paint);

        // Draw the icon over the button
        paint.setColor(Color.argb(125, 80, 80, 80));
        // A null source rectangle draws the whole bitmap stretched to fill rectF, and the paint's
        // alpha of 125 makes the icon translucent.
        c.drawBitmap(bitmap, null, rectF, paint);
    }

    // Handle player input
    public boolean contains(int x, int y){
        // Rect.contains counts the left and top edges but not the right and bottom ones.
        if(rect.contains(x, y)){
            return true;
        }
        return false;
    }
}
