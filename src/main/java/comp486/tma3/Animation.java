/*
 * Steps through a sprite strip whose frames sit side by side, returning the source Rect of the
 * frame to draw. Frame sizes are given in metres and scaled by pixelsPerMetre. Frames advance once
 * per framePeriod milliseconds, measured against the value passed in as deltaTime. getCurrentFrame
 * and getSingleFrame both move the same currentFrame and rewrite the same Rect instance, so every
 * caller holds that one object.
 */
package comp486.tma3;

import android.graphics.Rect;

public class Animation {
    private int currentFrame     = 0;
    private int frameCount;
    private int frameWidth;
    private int frameHeight;
    private Rect sourceRect;
    private int framePeriod;
    private long frameTicker;
    private String bitmapName;
    private int pixelsPerMetre;

    public Animation(String bitmapName, float frameHeight, float frameWidth, int framesPerSecond, int frameCount,
                     int pixelsPerMetre) {
        this.frameCount = frameCount;
        // Scaled before the cast, so fractional metres keep their pixels: 1.5 m at 50 px/m gives
        // 75 px.
        this.frameWidth = (int) (frameWidth * pixelsPerMetre);
        this.frameHeight = (int) (frameHeight * pixelsPerMetre);
        this.sourceRect = new Rect(0, 0, this.frameWidth, this.frameHeight);
        // framesPerSecond must be non-zero; integer division turns 10 fps into a 100 ms period.
        this.framePeriod = 1000 / framesPerSecond;
        this.frameTicker = 0L;
        this.bitmapName = bitmapName;
        this.pixelsPerMetre = pixelsPerMetre;
    }

    public Rect getCurrentFrame(long deltaTime, float xVelocity, boolean isMobile) {
        // The timer check runs first, so its tick is used up even when the frame then stays put.
        // The frame holds only when xVelocity is zero and isMobile is true.
        if (isTimeForNewFrame(deltaTime) && !((xVelocity == 0) && isMobile)) {
            this.currentFrame++;
            if (this.currentFrame >= this.frameCount) {
                this.currentFrame = 0;
            }
        }

        // Frame 2 with 75 px frames covers pixels 150 to 225 of the strip.
        this.sourceRect.left = this.currentFrame * this.frameWidth;
        this.sourceRect.right = this.sourceRect.left + this.frameWidth;

        return this.sourceRect;
    }

    public Rect getSingleFrame(int frameNumber) {
        // Clamped to 0..frameCount-1: with 4 frames, 5 gives 3 and -1 gives 0.
        this.currentFrame = Math.max(0, Math.min(frameNumber, this.frameCount - 1));

        this.sourceRect.left = this.currentFrame * this.frameWidth;
        this.sourceRect.right = this.sourceRect.left + this.frameWidth;

        return this.sourceRect;
    }

    public boolean isTimeForNewFrame(long deltaTime) {
        if (deltaTime > this.frameTicker + this.framePeriod) {
            this.frameTicker = deltaTime;
            return true;
        }
        return false;
    }

}
