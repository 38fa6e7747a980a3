package comp486.tma3;

import android.graphics.Point;
import android.graphics.Rect;

public class Viewport {
    private int pixelsPerMetreX;
    private int pixelsPerMetreY;
    private int screenCentreX;
    private int screenCentreY;
    private Point resolution;
    private int numberOfClippedObjects;
    private int metresToShowX;
    private int metresToShowY;

    // Rectangle object into which
    // World coordinates of game objects are converted
    // to screen coordinates
    private Rect convertedRect;

    // World coordinates on which
    // the player's view is centered
    private Vector2Point5D currentViewportWorldCenter;

    public int getPixelsPerMetreX() {
        return pixelsPerMetreX;
    }

    public int getPixelsPerMetreY() {
        return pixelsPerMetreY;
    }

    public Point getResolution() {
        return resolution;
    }

    public int getNumberOfClippedObjects() {
        return numberOfClippedObjects;
    }

    public void resetNumberOfClippedObjects() {
        numberOfClippedObjects = 0;
    }

    public Viewport(Point resolution) {
        this.resolution = resolution;
        screenCentreX = resolution.x / 2;
        screenCentreY = resolution.y / 2;

        // The screen spans 32 by 18 metres. For 1920x1080 that is 60 pixels per metre each way,
        // and integer division drops any remainder.
        pixelsPerMetreX = resolution.x / 32;
        pixelsPerMetreY = resolution.y / 18;

        // These are a metre wider on each side than the visible 32 by 18, so objects at the edge
        // are not clipped early.
        metresToShowX = 34;
        metresToShowY = 20;

        convertedRect = new Rect();
        currentViewportWorldCenter = new Vector2Point5D();
    }

    public void setWorldCentre(float x, float y) {
        currentViewportWorldCenter.x = x;
        // Adding 9, half the 18 visible metres, puts the followed point at the top edge of the
        // screen.
        currentViewportWorldCenter.y = y + 9;
    }

    /**
     * Returns the same Rect on every call, so callers must use it before calling again.
     */
    public Rect worldToScreen(float objectX, float objectY, float width, float height) {
        // The x and y positions as a result of this calculation look like the world
        // through the viewport
        int left = (int) (screenCentreX - ((currentViewportWorldCenter.x - objectX) * pixelsPerMetreX));
        int top = (int) (screenCentreY - ((currentViewportWorldCenter.y - objectY) * pixelsPerMetreY));

        // Size of the object in pixels
        int right = (int) (left + pixelsPerMetreX * width);
        int bottom = (int) (top + pixelsPerMetreY * height);

        convertedRect.set(left, top, right, bottom);

        return convertedRect;
    }

    public boolean clipObjects(float objectX, float objectY,
                               float width, float height) {
        // Is the object outside the viewport?
        // If so, do not attempt to draw it
        boolean clipped = true;

        // metresToShowX / 2 is integer division, giving 17 and 10. The count keeps growing until
        // resetNumberOfClippedObjects.
        if (objectX - width < currentViewportWorldCenter.x + metresToShowX / 2
                && objectX + width > currentViewportWorldCenter.x - metresToShowX / 2
                && objectY - height < currentViewportWorldCenter.y + metresToShowY / 2
                && objectY + height > currentViewportWorldCenter.y - metresToShowY / 2) {
            clipped = false;
        }

        if (clipped) {
            numberOfClippedObjects++;
        }
        return clipped;
    }
}
