package comp486.tma3;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Hosts the game loop on its own thread, doing update() then draw() each pass while isRunning is
 * set. The loop runs only between resume() and pause().
 */
public class NewbieSkierView extends SurfaceView implements Runnable {

    // Instance variables
    private Context context;
    /**
     * When true, the constructor grants 100 coins and 100 trials, and draw() overlays diagnostic
     * text.
     */
    private boolean isDebugMode = false;

    // Android objects for drawing
    private SurfaceHolder surfaceHolder;
    private Canvas canvas;
    private Paint paint;

    // System variables for timing
    private long startFrameTime;
    private long thisFrameTime;
    /**
     * Frame rate measured from the last frame and handed to every object's update(). Frames
     * shorter than 1 ms leave the previous value in place.
     */
    private long framesPerSecond;

    // Threading variables
    private volatile boolean isRunning;
    /**
     * A new thread is made on every resume(); pause() waits for it to end.
     */
    private Thread gameThread = null;

    // Objects to manage the game
    private Viewport viewPort;
    private LevelManager levelManager;
    private InputController inputController;
    private SoundManager soundManager;

    /**
     * Set only when the last finish gate is reached, and cleared on any frame while playing. So
     * the overlay reads "Congrats!" rather than "Paused" only after completion.
     */
    private boolean isCompleted;
    private HeadsUpDisplay headsUpDisplay;

    public SkierState getSkierState() {
        return levelManager.getSkier().getCurrentState();
    }

    /*
     * Constructor
     */
    public NewbieSkierView(Context context, Point size, SkierState skierState) {
        super(context);
        this.context = context;
        surfaceHolder = getHolder();
        paint = new Paint();
        // The viewport is built first because the HUD, the level manager and the input controller
        // all size themselves from it.
        viewPort = new Viewport(size);
        soundManager = new SoundManager();
        soundManager.loadSoundClips(context);
        isCompleted = false;
        headsUpDisplay = new HeadsUpDisplay(viewPort.getPixelsPerMetreY(), context);
        if (isDebugMode) {
            skierState.setCoins(100);
            skierState.setRemainingTrials(100);
        }
        // Loading the level also centres the viewport on the skier, so the first frame starts on
        // the player.
        loadLevel(skierState);
    }

    /**
     * Loads the level for the given skier state and centres the viewport on the skier.
     */
    private void loadLevel(SkierState skierState) {
        // Initialize the LevelManager
        levelManager = new LevelManager(context, viewPort.getPixelsPerMetreX(), skierState);
        // Initialize the InputController
        inputController = new InputController(viewPort.getResolution().x, viewPort.getResolution().y, context);

        // Make sure the viewPort matches the map
        viewPort.setWorldCentre(levelManager.getGameObjects().get(levelManager.getSkierIndex()).getWorldLocation().x,
                levelManager.getGameObjects().get(levelManager.getSkierIndex()).getWorldLocation().y);
    }

    /*
     * The game loop that updates and draws each frame
     */
    @Override
    public void run() {
        while (isRunning) {

            // Capture the current time in milliseconds in startFrameTime
            startFrameTime = System.currentTimeMillis();

            update();
            draw();

            // Calculate the fps
            thisFrameTime = System.currentTimeMillis() - startFrameTime;
            // Guards against dividing by zero on a sub-millisecond frame. Integer division: a 16
            // ms frame gives 1000 / 16 = 62 fps.
            if (thisFrameTime >= 1) {
                this.framesPerSecond = 1000 / thisFrameTime;
            }
        }
    }

    /**
     * Clearing isRunning lets the loop finish its current frame, and join() blocks until it has.
     * Expects resume() to have started the thread.
     */
    public void pause() {
        soundManager.stopBackgroundMusic();
        isRunning = false;
        try {
            gameThread.join();
        } catch (InterruptedException e) {
            Log.e("error", "failed to pause thread");
        }
    }

    /**
     * A Thread cannot be started twice, so each resume builds a fresh one.
     */
    public void resume() {
        soundManager.playBackgroundMusic();
        levelManager.getSkier().getCurrentState().setCoins(getSkierState().getCoins());
        isRunning = true;
        gameThread = new Thread(this);
        gameThread.start();
    }

    /*
     * Update all the visible game objects
     */
    private synchronized void update() {

        // Reset the completion flag while playing
        if (levelManager.isPlaying()) {
            // Keeps the "Congrats!" overlay from outliving a completed game once play restarts.
            isCompleted = false;
        }

        // Only active objects are considered. Off-screen ones are flagged invisible and neither
        // updated nor drawn.
        for (GameObject go : levelManager.getGameObjects()) {
            if (go.isActive()) {

                //do not perform any operations/update objects not visible
                if (!viewPort.clipObjects(go.getWorldLocation().x, go.getWorldLocation().y, go.getWidth(), go.getHeight())) {
                    // Set visible so in draw routine can tell if
                    // it should be drawn
                    go.setVisible(true);

                    // Has the player crashed
                    if (levelManager.getSkier().completedFalling()) {
                        // A finished fall costs one trial. At zero trials the time resets to the
                        // level limit and the level reloads.
                        soundManager.playSound("fall");
                        levelManager.getSkier().getCurrentState().decrementRemainingTrials();
                        if (levelManager.getSkier().getCurrentState().getRemainingTrials() <= 0) {
                            levelManager.getSkier().getCurrentState().setTime(levelManager.getLevelData().getTimeLimit());
                            levelManager.getSkier().restart();
                            loadLevel(levelManager.getSkier().getCurrentState());
                            // loadLevel has replaced the level, so the rest of this frame stops
                            // instead of walking the old object list.
                            return;
                        } else {
                            levelManager.getSkier().retry();
                        }
                    }

                    // The skier falls when going faster than the maximum speed of its level
                    if (levelManager.getSkier().getCurrentState().getSpeed() > levelManager.getSkier().getCurrentState().getSkierLevel().getMaximumSpeed()) {
                        levelManager.getSkier().setCurrentAction(SkierAction.Falling);
                    }
                    int hit = levelManager.getSkier().checkCollisions(go.getRectHitbox());
                    if (hit > 0) {
                        // Type 'f' marks a finish gate, and the cast depends on that.
                        if (go.getType() == 'f') {
                            FinishGate finishGate = (FinishGate) go;
                            TeleportLocation teleportLocation = finishGate.getTeleportLocation();
                            // Finishing a level gives back one trial.
                            levelManager.getSkier().getCurrentState().incrementRemainingTrials();
                            // A coin only when at least 10% of the limit remains, e.g. time 6 or
                            // more on a 60 limit.
                            if (levelManager.getSkier().getCurrentState().getTime() >= levelManager.getLevelData().getTimeLimit() * 0.1) {
                                levelManager.getSkier().getCurrentState().incrementCoins();
                            }
                            levelManager.getSkier().getCurrentState().recordLevelCompletion(levelManager.getLevelData().getLevelNumber());
                            // An advanced run ends the game and closes the activity. Otherwise the
                            // gate's target level becomes both skier level and run level, and that
                            // level loads.
                            if (levelManager.getSkier().getCurrentState().getRunLevel() == SkierLevel.ADVANCED) {
                                isCompleted = true;
                                soundManager.playSound("gameComplete");
                                ((Activity) getContext()).finish();
                            } else {
                                soundManager.playSound("levelComplete");
                                levelManager.getSkier().getCurrentState().setSkierLevel(SkierLevel.toSkierLevel(teleportLocation.getLevel()));
                                levelManager.getSkier().getCurrentState().setRunLevel(SkierLevel.toSkierLevel(teleportLocation.getLevel()));
                                loadLevel(levelManager.getSkier().getCurrentState());
                                // As after a lost run, the rest of this frame stops here.
                                return;
                            }
                        } else {
                            //the skier falls when hitting an obstacle on any side
                            switch (hit) {
                                case 1:
                                case 3:
                                    levelManager.getSkier().setCurrentAction(SkierAction.Falling);
                                    break;
                                case 2:
                                    levelManager.getSkier().setCurrentAction(SkierAction.Falling);
                                    break;
                            }
                        }
                    }

                    // Update any movable GameObjects
                    if (levelManager.isPlaying()) {
                        // Other skiers get the full object list each frame so they can steer
                        // around obstacles.
                        if (go.getType() == 'o') {
                            ((OtherSkier) go).setCurrentViewPortObjects(levelManager.getGameObjects());
                        }
                        go.update(framesPerSecond, levelManager.getGravity());
                    }
                } else {
                    go.setVisible(false);
                }
            }
        }

        // The viewport follows the skier only while playing, so a paused view stays put.
        if (levelManager.isPlaying()) {
            // Set the centre of the viewport depending on the player position
            viewPort.setWorldCentre(levelManager.getGameObjects().get(levelManager.getSkierIndex()).getWorldLocation().x,
                    levelManager.getGameObjects().get(levelManager.getSkierIndex()).getWorldLocation().y);

            if (levelManager.getSkier().getCurrentAction() == SkierAction.TurningLeft || levelManager.getSkier().getCurrentAction() == SkierAction.TurningRight) {
                soundManager.playSound("turn");
            }
        }
    }

    /*
     * Draw the newly updated scene
     */
    private void draw() {
        // The surface may not exist yet or may already be gone. Skipping the frame avoids locking
        // a missing canvas.
        if (surfaceHolder.getSurface().isValid()) {
            canvas = surfaceHolder.lockCanvas();

            // Set the color of the paint to draw the background white
            paint.setColor(Color.argb(255, 255, 255, 255));

            // Fill the screen with the background color
            canvas.drawColor(Color.argb(255, 255, 255, 255));

            // Rect for storing each game object to be drawn (reduce memory creation)
            Rect toScreen2d = new Rect();

            // Loop through each Layer starting with back layer -1
            for (int layer = -1; layer <= 1; layer++) {
                for (GameObject go : levelManager.getGameObjects()) {
                    if (go.isVisible()) {
                        // Draw this layer
                        if (go.getWorldLocation().z == layer) {

                            // Determine a Rect the scaled location and size of the GameObject
                            toScreen2d.set(viewPort.worldToScreen(go.getWorldLocation().x, go.getWorldLocation().y, go.getWidth(), go.getHeight()));

                            // Animated objects draw their current frame
                            if (go.isAnimated()) {
                                // Draw the animated GameObject
                                canvas.drawBitmap(
                                        levelManager.getBitmapsArray()[levelManager.getBitmapIndex(go.getType())],
                                        go.getRectToDraw(System.currentTimeMillis()),
                                        toScreen2d, paint);
                            } else {
                                // Draw the static GameObject
                                canvas.drawBitmap(
                                        levelManager.getBitmapsArray()[levelManager.getBitmapIndex(go.getType())],
                                        toScreen2d.left,
                                        toScreen2d.top,
                                        paint);
                            }
                        }
                    }
                }
            }

            // The HUD is drawn after the scene so it sits on top.
            headsUpDisplay.draw(canvas, levelManager.getSkier().getCurrentState());

            if (isDebugMode) {
                paint.setTextSize(16);
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setColor(Color.argb(255, 0, 0, 0));
                canvas.drawText("fps:" + framesPerSecond, 10, 200, paint);
                canvas.drawText("num objects:" + levelManager.getGameObjects().size(), 10, 220, paint);
                canvas.drawText("num clipped:" + viewPort.getNumberOfClippedObjects(), 10, 240, paint);
                canvas.drawText("playerX:" + levelManager.getGameObjects().get(levelManager.getSkierIndex()).getWorldLocation().x, 10, 260, paint);
                canvas.drawText("playerY:" + levelManager.getGameObjects().get(levelManager.getSkierIndex()).getWorldLocation().y, 10, 280, paint);
                canvas.drawText("Gravity:" + levelManager.getGravity(), 10, 300, paint);
                canvas.drawText("X velocity:" + levelManager.getGameObjects().get(levelManager.getSkierIndex()).getxVelocity(), 10, 320, paint);
                canvas.drawText("Y velocity:" + levelManager.getGameObjects().get(levelManager.getSkierIndex()).getyVelocity(), 10, 340, paint);
                canvas.drawText("State:" + ((Skier) levelManager.getGameObjects().get(levelManager.getSkierIndex())).getCurrentAction().toString(), 10, 360, paint);
                canvas.drawText("Angle:" + ((Skier) levelManager.getGameObjects().get(levelManager.getSkierIndex())).getCurrentAngle(), 10, 380, paint);
                canvas.drawText("Pointer count:" + inputController.getPointerCount(), 10, 400, paint);

                // The clipped-object count is reset only here, so it accumulates when debug mode
                // is off.
                viewPort.resetNumberOfClippedObjects();
            }

            // Draw the buttons after the scene
            inputController.drawButtons(canvas);

            // The grey overlay text shows whenever the level is not playing.
            if (!levelManager.isPlaying()) {
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setColor(Color.argb(80, 80, 80, 80));
                paint.setTextSize(120);
                if (isCompleted) {
                    canvas.drawText("Congrats!", viewPort.getResolution().x / 2, viewPort.getResolution().y / 2, paint);
                } else {
                    canvas.drawText("Paused", viewPort.getResolution().x / 2, viewPort.getResolution().y / 2, paint);
                }
            }

            // Posts the frame and releases the canvas taken by lockCanvas(); every lock must be
            // paired with this.
            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    /*
     * Handle player touches
     */
    @Override
    public synchronized boolean onTouchEvent(MotionEvent motionEvent) {
        // Touches are ignored until a level manager exists. Like update(), this holds the view's
        // lock, so a touch never meets a level that the game thread is replacing.
        if (levelManager != null) {
            //Forward all types of motion events to the input controller
            inputController.handleInput(motionEvent, levelManager, soundManager, viewPort);
        }

        // Must return true to keep receiving events
        return true;
    }
}
