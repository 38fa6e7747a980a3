/*
 * Keeps one slope object's position, size and velocities in world metres, along with its type
 * character, bitmap name, hitbox and animation; subclasses supply the per-frame update.
 * setWorldLocation must run before move, the location setters or setRectHitbox, because it creates
 * the location vector they all write to. setAnimated builds the Animation from the bitmap name,
 * size, frame rate and frame count already set, and getRectToDraw then asks that Animation for the
 * current frame.
 */
package comp486.tma3;

import android.graphics.Rect;

/**
 * Base for everything on the slope: location and size in metres, velocities in metres per second,
 * a type character, a bitmap name, a hitbox and an optional animation.
 */
public abstract class GameObject {
    /**
     * Null until setWorldLocation creates it.
     */
    protected Vector2Point5D worldLocation;
    protected float width;
    protected float height;
    /**
     * Starts with every edge at zero and follows the object only when setRectHitbox is called.
     */
    protected RectHitbox rectHitbox = new RectHitbox();

    private boolean active = true;
    private boolean visible = true;
    private boolean mobile;
    private boolean animated;
    private int animFps;
    private int animFrameCount;
    private Animation animation;
    private float xVelocity;
    private float yVelocity;
    private char type;
    private String bitmapName;

    /**
     * Subclasses advance their state by one frame, given the measured frame rate.
     */
    public abstract void update(long fps, float gravity);

    /**
     * Moves by the velocities over one frame. Before a frame rate is measured nothing moves.
     */
    public void move(long fps) {
        if (fps > 0) {
            // Velocity divided by frames per second gives the distance for one frame: 9 m/s at 60
            // fps moves 0.15 m.
            worldLocation.x += xVelocity / fps;
            worldLocation.y += yVelocity / fps;
        }
    }

    public void setAnimated(int pixelsPerMetre, boolean animated) {
        this.animated = animated;
        // Replaces any earlier Animation and reads the current bitmap name, height, width, animFps
        // and animFrameCount, so those setters have to run first. An Animation is built even when
        // animated is false.
        this.animation = new Animation(bitmapName, height, width, animFps, animFrameCount, pixelsPerMetre);
    }

    public Rect getRectToDraw(long deltaTime) {
        // Needs the Animation made by setAnimated. The x velocity and the mobile flag are passed
        // to it along with the elapsed time.
        return animation.getCurrentFrame(deltaTime, xVelocity, mobile);
    }

    public void setRectHitbox() {
        // Top is the y location and bottom lies height metres further on, so an object at (10, 10)
        // that is 1 m wide and 2 m tall spans x 10 to 11 and y 10 to 12.
        rectHitbox.setTop(worldLocation.y);
        rectHitbox.setLeft(worldLocation.x);
        rectHitbox.setBottom(worldLocation.y + height);
        rectHitbox.setRight(worldLocation.x + width);
    }

    public RectHitbox getRectHitbox() {
        return rectHitbox;
    }

    public void setWorldLocation(float x, float y, int z) {
        // A new vector is created on each call, so a vector returned earlier by getWorldLocation
        // stops following the object.
        worldLocation = new Vector2Point5D();
        worldLocation.x = x;
        worldLocation.y = y;
        worldLocation.z = z;
    }

    public void setWorldLocationX(float x) {
        worldLocation.x = x;
    }

    public void setWorldLocationY(float y) {
        worldLocation.y = y;
    }

    /**
     * Returns the live vector, so writing to it moves the object.
     */
    public Vector2Point5D getWorldLocation() {
        return worldLocation;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setMobile(boolean mobile) {
        this.mobile = mobile;
    }

    public boolean isAnimated() {
        return animated;
    }

    public void setAnimFps(int animFps) {
        this.animFps = animFps;
    }

    public int getAnimFrameCount() {
        return animFrameCount;
    }

    public void setAnimFrameCount(int animFrameCount) {
        this.animFrameCount = animFrameCount;
    }

    public Animation getAnimation() {
        return animation;
    }

    public float getxVelocity() {
        return xVelocity;
    }

    public void setxVelocity(float xVelocity) {
        this.xVelocity = xVelocity;
    }

    public float getyVelocity() {
        return yVelocity;
    }

    public void setyVelocity(float yVelocity) {
        this.yVelocity = yVelocity;
    }

    public char getType() {
        return type;
    }

    public void setType(char type) {
        this.type = type;
    }

    public String getBitmapName() {
        return bitmapName;
    }

    public void setBitmapName(String bitmapName) {
        this.bitmapName = bitmapName;
    }
}
