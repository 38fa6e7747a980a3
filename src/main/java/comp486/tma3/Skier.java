/*
 * Models the player's skier. update recomputes speed and velocity from the requested SkierAction
 * at most every 500 ms, counts the state's time down, places four hitboxes around the sprite and
 * moves it. getRectToDraw steps the turning or falling animation and picks the frame to draw.
 * checkCollisions tests one obstacle hitbox against the four and pushes the skier clear. Progress
 * lives in a SkierState that the skier creates and setCurrentState can replace, and Falling locks
 * out new actions until retry or restart.
 */
package comp486.tma3;

import android.graphics.Rect;

public class Skier extends GameObject {
    private static final int ANIMATION_FPS = 8;
    /**
     * Frames run from 0 to 15: frames 0 to 12 cover the turn stages around STRAIGHT_FRAME_NUMBER,
     * and 13 to 15 show the fall.
     */
    private static final int ANIMATION_FRAME_COUNT = 16;
    private static final int STRAIGHT_FRAME_NUMBER = 6;

    // First frame of the falling animation
    private static final int FALLING_FRAME_NUMBER = 13;
    private static final int SPEED_UPDATE_INTERVAL = 500;

    // The facing angle
    private double currentAngle;

    // Keep track of skier turning
    protected int turningStage = 0;

    /**
     * Counts the frames drawn since the fall began; it picks the falling frame and decides when
     * completedFalling turns true.
     */
    protected int fallingStage = 0;
    private boolean isStoppingLeft = false;
    private RectHitbox rectHitboxFeet;
    private RectHitbox rectHitboxHead;
    private RectHitbox rectHitboxLeft;
    private RectHitbox rectHitboxRight;

    // Keep track of which animation is playing
    private SkierAction currentAction;
    /**
     * Replacing the state through setCurrentState does not change the bitmap; updateBitmap has to
     * run again before the new state's skis show.
     */
    private SkierState currentState;
    private long lastSpeedUpdateTime;

    public Skier(float startX, float startY, int pixelsPerMetre) {
        // Initialize all the member variables we want to track for the skier
        super();

        setHeight(2);
        setWidth(2);

        setxVelocity(0);
        setyVelocity(0);

        setMobile(true);
        setActive(true);
        setVisible(true);

        setType('s');

        setMobile(true);

        setAnimFps(ANIMATION_FPS);
        setAnimFrameCount(ANIMATION_FRAME_COUNT);

        // Sets up the animation frames
        setAnimated(pixelsPerMetre, true);
        setWorldLocation(startX, startY, 0);

        // The hitboxes are positioned in update
        rectHitboxFeet = new RectHitbox();
        rectHitboxHead = new RectHitbox();
        rectHitboxLeft = new RectHitbox();
        rectHitboxRight = new RectHitbox();

        currentAction = SkierAction.GoingStraight;

        currentState = new SkierState();

        updateBitmap();

        lastSpeedUpdateTime = System.currentTimeMillis();
    }

    public SkierAction getCurrentAction() {
        return currentAction;
    }

    public SkierState getCurrentState() {
        return currentState;
    }

    public void setCurrentState(SkierState currentState) {
        this.currentState = currentState;
    }

    public void setCurrentAction(SkierAction currentAction) {
        // Once falling, every request is ignored; retry, also used by restart, leaves Falling by
        // writing the field directly.
        if (this.currentAction == SkierAction.Falling) {
            return;
        }
        this.currentAction = currentAction;
    }

    public double getCurrentAngle() {
        return currentAngle;
    }

    public void updateBitmap() {
        switch (getCurrentState().getSelectedSkis()) {
            case BASIC:
                setBitmapName("skierbasic");
                break;
            case RACE:
                setBitmapName("skierrace");
                break;
            case GS:
                setBitmapName("skiergs");
                break;
            default:
                setBitmapName("skierbasic");
                break;
        }
    }

    @Override
    public void update(long framesPerSecond, float gravity) {
        updateSpeed();

        getCurrentState().updateTime();

        Vector2Point5D location = getWorldLocation();

        float left = location.x;
        float top = location.y;

        // Hitboxes are fractions of the sprite measured from its top-left corner. For a 2 by 2
        // skier at (10, 5), the feet strip spans x 10.8 to 11.2 and y 6.9 to 6.96, and the head
        // spans y 5 to 5.4. The side strips span y 5.4 to 6.6, at x 10.4 to 10.6 and 11.4 to 11.6.
        rectHitboxFeet.setTop(top + getHeight() * 0.95f);
        rectHitboxFeet.setLeft(left + getWidth() * 0.4f);
        rectHitboxFeet.setBottom(top + getHeight() * 0.98f);
        rectHitboxFeet.setRight(left + getWidth() * 0.6f);

        rectHitboxHead.setTop(top);
        rectHitboxHead.setLeft(left + getWidth() * 0.4f);
        rectHitboxHead.setBottom(top + getHeight() * 0.2f);
        rectHitboxHead.setRight(left + getWidth() * 0.6f);

        rectHitboxLeft.setTop(top + getHeight() * 0.2f);
        rectHitboxLeft.setLeft(left + getWidth() * 0.2f);
        rectHitboxLeft.setBottom(top + getHeight() * 0.8f);
        rectHitboxLeft.setRight(left + getWidth() * 0.3f);

        rectHitboxRight.setTop(top + getHeight() * 0.2f);
        rectHitboxRight.setLeft(left + getWidth() * 0.7f);
        rectHitboxRight.setBottom(top + getHeight() * 0.8f);
        rectHitboxRight.setRight(left + getWidth() * 0.8f);

        // Now that the skier's speed and direction have been calculated,
        // move the skier
        move(framesPerSecond);
    }

    /**
     * Tests left, right, feet and then head, moving the skier on each hit. The code of the last
     * hit is returned, so 4 beats 3, and 0 means no hit. The hitboxes keep their positions from
     * the last update while these moves happen.
     */
    public int checkCollisions(RectHitbox rectHitbox) {
        int collided = 0;

        if (rectHitboxLeft.intersects(rectHitbox)) {
            // Shove the skier right of the obstacle
            setWorldLocationX(rectHitbox.getRight() + (getWidth() * 1));
            collided = 1;
        }

        if (rectHitboxRight.intersects(rectHitbox)) {
            // Shove the skier left of the obstacle
            setWorldLocationX(rectHitbox.getLeft() - (getWidth() * 3));
            collided = 2;
        }

        if (rectHitboxFeet.intersects(rectHitbox)) {
            // Place the skier 3 heights above
            // the top of the obstacle
            setWorldLocationY(rectHitbox.getTop() - (getHeight() * 3));
            collided = 3;
        }

        if (rectHitboxHead.intersects(rectHitbox)) {
            // Place the skier 3 heights below
            // the top of the obstacle
            setWorldLocationY(rectHitbox.getTop() + (getHeight() * 3));
            collided = 4;
        }
        return collided;
    }

    @Override
    public Rect getRectToDraw(long deltaTime) {
        updateTurningStage(deltaTime);

        if (currentAction != SkierAction.Falling) {
            // The updates in this class keep turningStage within -6 to 6, so only frames 0 to 12
            // are used, and frame 6 is used once straight running has settled.
            return getAnimation().getSingleFrame(STRAIGHT_FRAME_NUMBER + turningStage);
        } else {
            // fallingStage advances on every draw. Stages 0, 1 and 2 give frames 13, 14 and 15,
            // and any later stage stays on frame 15.
            int falling = Math.min(FALLING_FRAME_NUMBER + fallingStage++, ANIMATION_FRAME_COUNT - 1);
            return getAnimation().getSingleFrame(falling);
        }
    }

    /**
     * Leaves the world location and isStoppingLeft unchanged.
     */
    public void retry() {
        currentState.setSpeed(0);
        setxVelocity(0);
        setyVelocity(0);

        currentAction = SkierAction.GoingStraight;

        fallingStage = 0;
        turningStage = 0;
    }

    /**
     * Needs a restart location on the state, because getRestartLocation returns null when none has
     * been set.
     */
    public void restart() {
        retry();

        // Return to the level's restart point
        setWorldLocationX(currentState.getRestartLocation().x);
        setWorldLocationY(currentState.getRestartLocation().y);

        currentState.setRemainingTrials(3);
        currentState.setSkierLevel(SkierLevel.BEGINNER);

        currentState.setRunLevel(SkierLevel.BEGINNER);
    }

    /**
     * Turns true once 51 falling frames have been drawn, because fallingStage grows by one per
     * draw.
     */
    public boolean completedFalling() {
        return fallingStage > 50;
    }

    private void updateTurningStage(long deltaTime) {
        if (getAnimation().isTimeForNewFrame(deltaTime)) {
            switch (currentAction) {
                case GoingStraight:
                    if (turningStage < 0) {
                        turningStage++;
                    } else if (turningStage > 0) {
                        turningStage--;
                    }
                    break;
                case TurningLeft:
                    turningStage = Math.max(-6, turningStage - 1);
                    break;
                case TurningRight:
                    turningStage = Math.min(6, turningStage + 1);
                    break;
                case Stopping:
                    updateStoppingStage();
                    break;
                case Falling:
                    turningStage = 0;
                default:
                    break;
            }
        }
    }

    /**
     * While the skier is moving, the stage swings 3 steps per frame between the limits, for
     * example 0, 3, 6, 3, 0, -3, -6. At speed 0 it holds fully sideways on the side it was heading
     * for.
     */
    private void updateStoppingStage() {
        float currentSpeed = currentState.getSpeed();

        if (currentSpeed == 0) {
            turningStage = isStoppingLeft ? -6 : 6;
            return;
        }

        // Turn sideways
        int stoppingSpeed = 3;

        if (isStoppingLeft) {
            turningStage = turningStage - stoppingSpeed;
        } else {
            turningStage = turningStage + stoppingSpeed;
        }

        // Reverse direction at either extreme
        if (turningStage <= -6) {
            turningStage = -6;
            isStoppingLeft = false;
        } else if (turningStage >= 6) {
            turningStage = 6;
            isStoppingLeft = true;
        }
    }

    private void updateSpeed() {
        long currentTime = System.currentTimeMillis();

        if (currentTime < lastSpeedUpdateTime + SPEED_UPDATE_INTERVAL) {
            return;
        }

        lastSpeedUpdateTime = currentTime;
        currentAngle = 0;

        switch (currentAction) {
            case GoingStraight:
                // Increment speed
                currentState.incrementSpeed(2);
                setyVelocity(currentState.getSpeed());
                setxVelocity(0);
                break;
            case TurningLeft:
            case TurningRight:
                // Decrement speed
                currentState.decrementSpeed(1, 2);
                float baseAngle = currentState.getSelectedSkis().getBaseAngle();
                float incrementalAngle = currentState.getSelectedSkis().getIncrementalAngle();

                // Only the base angle is negated for a left turn; the turningStage term carries
                // its own sign, which becomes negative as the left turn builds.
                if (currentAction == SkierAction.TurningLeft) {
                    baseAngle = -1 * baseAngle;
                }

                // The sum is in half-turns, and multiplying by π gives radians. Cos goes to y and
                // sin to x, so an angle of 0 keeps all speed on y and π/2 puts it all on x.
                currentAngle = (baseAngle + incrementalAngle * turningStage) * (float) Math.PI;

                setyVelocity((float) (Math.cos(currentAngle) * currentState.getSpeed()));
                setxVelocity((float) (Math.sin(currentAngle) * currentState.getSpeed()));

                break;
            case Stopping:
                // Backoff quickly to 0
                int stoppingSpeed = 10;
                // Speed drops by 10 per interval down to 0, so from 25 it goes 15, 5, 0.
                currentState.decrementSpeed(stoppingSpeed, 0);
                setyVelocity(currentState.getSpeed());
                setxVelocity(0);
                break;
            case Falling:
                // Stop dead
                setxVelocity(0);
                setyVelocity(0);
            default:
                break;
        }
    }
}
