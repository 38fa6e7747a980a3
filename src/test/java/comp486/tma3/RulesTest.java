/*
 * Robolectric tests of the run's rules, built directly from the game classes at 20 pixels per
 * metre and driven frame by frame with 60 fps, mostly with zero gravity. SkiHost supplies touch
 * events and sets private timers, so speed and time changes happen without real waiting. The tests
 * cover hitbox overlap, the collision codes and the distances they shove the skier, falling and
 * restarting, SkierState bookkeeping and serialization, viewport clipping, the touch buttons,
 * ski-specific sprites and angles, other skiers' steering, and the nine levels.
 */
package comp486.tma3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_POINTER_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The rules that the run rests on: collisions, falls, the skier's state, the viewport, the
 * buttons, the skis, the other skiers and the nine levels.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Arguments come in the order left, top, right, bottom.
     */
    private static RectHitbox box(float left, float top, float right, float bottom) {
        RectHitbox box = new RectHitbox();
        box.setLeft(left);
        box.setTop(top);
        box.setRight(right);
        box.setBottom(bottom);
        return box;
    }

    /** A skier at (10, 10) whose hitboxes are placed. */
    private static Skier skierAt10() {
        Skier skier = new Skier(10, 10, 20);
        // One update at 60 fps with zero gravity places the hitboxes at the skier's location.
        skier.update(60, 0);
        return skier;
    }

    @Test
    public void hitboxesIntersectOnlyWhenTheyOverlap() {
        RectHitbox box = box(0, 0, 2, 2);
        // Boxes that overlap from (1, 1) to (2, 2) intersect. Shared edges at x = 2 or a gap in y
        // do not, and neither does a box left at all zeros.
        assertTrue(box.intersects(box(1, 1, 3, 3)));
        assertFalse(box.intersects(box(2, 0, 4, 2)));
        assertFalse(box.intersects(box(0, 3, 2, 4)));
        assertFalse(box(10, 10, 12, 12).intersects(new RectHitbox()));
    }

    @Test
    public void aCollisionTellsWhichSideHitAndShovesTheSkierAway() {
        Skier skier = skierAt10();
        assertEquals(0, skier.checkCollisions(box(20, 20, 21, 21)));
        // Code 3 moves the skier so its y is 6 m above the box's top: 11.95 − 6 = 5.95.
        assertEquals(3, skier.checkCollisions(box(10.9f, 11.95f, 11.1f, 13)));
        assertEquals(11.95f - 6, skier.getWorldLocation().y, 1e-4);

        skier = skierAt10();
        // Code 4 moves the skier down from y 10 to 15.5.
        assertEquals(4, skier.checkCollisions(box(10.9f, 9.5f, 11.1f, 10.1f)));
        assertEquals(15.5f, skier.getWorldLocation().y, 1e-4);

        skier = skierAt10();
        // Code 1 moves the skier right from x 10 to 12.5.
        assertEquals(1, skier.checkCollisions(box(10, 10.5f, 10.5f, 11.5f)));
        assertEquals(12.5f, skier.getWorldLocation().x, 1e-4);

        skier = skierAt10();
        // Code 2 puts x 6 m left of the box's left edge: 11.3 − 6 = 5.3. A wider box further right
        // gives the same code.
        assertEquals(2, skier.checkCollisions(box(11.3f, 10.5f, 11.7f, 11.5f)));
        assertEquals(5.3f, skier.getWorldLocation().x, 1e-4);
        assertEquals(2, skierAt10().checkCollisions(box(11.5f, 10.5f, 13, 11.5f)));
    }

    @Test
    public void aFallHoldsUntilRetryAndRestartGoesBackToTheStart() {
        // The arguments are x and y in metres, then pixels per metre.
        Skier skier = new Skier(5, 5, 20);
        SkierState state = new SkierState();
        state.setRestartLocation(new Point(5, 1));
        state.setRemainingTrials(1);
        state.setSkierLevel(SkierLevel.INTERMEDIATE);
        state.setRunLevel(SkierLevel.INTERMEDIATE);
        state.setSpeed(8);
        skier.setCurrentState(state);

        // Once falling, a request to turn is ignored.
        skier.setCurrentAction(SkierAction.Falling);
        skier.setCurrentAction(SkierAction.TurningLeft);
        assertEquals(SkierAction.Falling, skier.getCurrentAction());
        // Drawing 51 frames, with elapsed times 0 to 50, is what it takes to finish the fall.
        for (int frame = 0; frame <= 50; frame++) {
            assertFalse(skier.completedFalling());
            skier.getRectToDraw(frame);
        }
        assertTrue(skier.completedFalling());

        // Retry keeps the current position and only stands the skier up at zero speed.
        skier.retry();
        assertEquals(SkierAction.GoingStraight, skier.getCurrentAction());
        assertFalse(skier.completedFalling());
        assertEquals(0, state.getSpeed(), 0);
        assertEquals(5, skier.getWorldLocation().y, 0);

        // Restart goes back to the restart point at y 1, resets trials to 3, and sets both the
        // skier level and the run level to BEGINNER.
        skier.restart();
        assertEquals(1, skier.getWorldLocation().y, 0);
        assertEquals(3, state.getRemainingTrials());
        assertEquals(SkierLevel.BEGINNER, state.getSkierLevel());
        assertEquals(SkierLevel.BEGINNER, state.getRunLevel());
    }

    @Test
    public void theStateRecordsLevelsFloorsSpeedCountsSecondsAndSerializes() throws Exception {
        SkierState state = new SkierState();
        // Index 4 marks the fifth of nine letters.
        state.recordLevelCompletion(4);
        assertEquals("NNNNYNNNN", state.getLevelsCompleted());
        assertFalse(state.hasCompletedAllLevels());
        state.setLevelsCompleted("YYYYYYYYY");
        assertTrue(state.hasCompletedAllLevels());

        state.setSpeed(3);
        // Lowering by 1 takes 3 to 2. From 1, the result is held at the floor of 2 rather than
        // dropping to 0.
        state.decrementSpeed(1, 2);
        assertEquals(2, state.getSpeed(), 0);
        state.setSpeed(1);
        state.decrementSpeed(1, 2);
        assertEquals(2, state.getSpeed(), 0);

        state.setTime(60);
        // A call straight after setting the time leaves 60. With the last update backdated by 3.5
        // s, two calls together remove only one second.
        state.updateTime();
        assertEquals(60, state.getTime());
        SkiHost.set(state, "lastTimeUpdate", System.currentTimeMillis() - 3500);
        state.updateTime();
        state.updateTime();
        assertEquals(59, state.getTime());

        state.setRestartLocation(new Point(5, 1));
        // The restart point and the remaining time survive a round trip through Java
        // serialization.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(state);
        out.flush();
        SkierState copy = (SkierState) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(new Point(5, 1), copy.getRestartLocation());
        assertEquals(59, copy.getTime());
    }

    @Test
    public void theViewportClipsWhatIsOffScreen() {
        // On a 640 × 360 screen centred on (20, 10), objects at y 19 and y 30 are drawn, while x
        // 40 and y 32 are clipped, giving 2 clipped. The world centre maps to x 320 and y 0, and 2
        // m become 40 pixels, so 20 pixels per metre.
        Viewport viewport = new Viewport(new Point(640, 360));
        viewport.setWorldCentre(20, 10);
        assertFalse(viewport.clipObjects(20, 19, 2, 2));
        assertFalse(viewport.clipObjects(20, 30, 2, 2));
        assertTrue(viewport.clipObjects(40, 19, 2, 2));
        assertTrue(viewport.clipObjects(20, 32, 2, 2));
        assertEquals(2, viewport.getNumberOfClippedObjects());
        assertEquals(new Rect(320, 0, 360, 40), viewport.worldToScreen(20, 10, 2, 2));
    }

    @Test
    public void bothButtonsStopAndOnlyPauseWorksWhilePaused() {
        Context context = RuntimeEnvironment.getApplication();
        SkierState state = new SkierState();
        state.setRunLevel(SkierLevel.BEGINNER);
        LevelManager level = new LevelManager(context, 20, state);
        Skier skier = level.getSkier();
        InputController input = new InputController(640, 360, context);
        // Left and right sit near the bottom corners of the 640 × 360 screen, and pause near the
        // top right.
        float[] left = {50, 320};
        float[] right = {580, 320};
        float[] pause = {580, 40};

        // While paused, the left button changes nothing and only pause responds.
        input.handleInput(SkiHost.event(ACTION_DOWN, left), level, null, null);
        assertEquals(SkierAction.GoingStraight, skier.getCurrentAction());
        assertFalse(level.isPlaying());
        input.handleInput(SkiHost.event(ACTION_DOWN, pause), level, null, null);
        assertTrue(level.isPlaying());

        input.handleInput(SkiHost.event(ACTION_DOWN, left), level, null, null);
        assertEquals(SkierAction.TurningLeft, skier.getCurrentAction());
        // Both buttons together stop the skier, and lifting one of them returns to going straight
        // rather than to the other turn.
        input.handleInput(SkiHost.event(ACTION_POINTER_DOWN, left[0], left[1], right[0], right[1]), level, null, null);
        assertEquals(SkierAction.Stopping, skier.getCurrentAction());
        input.handleInput(SkiHost.event(ACTION_UP, right), level, null, null);
        assertEquals(SkierAction.GoingStraight, skier.getCurrentAction());
        input.handleInput(SkiHost.event(ACTION_DOWN, right), level, null, null);
        assertEquals(SkierAction.TurningRight, skier.getCurrentAction());
        input.handleInput(SkiHost.event(ACTION_DOWN, pause), level, null, null);
        assertFalse(level.isPlaying());
    }

    @Test
    public void eachSkiHasItsSpriteAndTurningAngle() {
        String[] sprites = {"skierbasic", "skierrace", "skiergs"};
        // Turning angles in multiples of pi for each ski, listed in ski ordinal order.
        double[] angles = {0.28125, 0.375, 0.21875};
        for (Ski ski : Ski.values()) {
            Skier skier = new Skier(5, 5, 20);
            SkierState state = new SkierState();
            state.setSelectedSkis(ski);
            state.setSpeed(10);
            skier.setCurrentState(state);
            skier.updateBitmap();
            assertEquals(sprites[ski.ordinal()], skier.getBitmapName());

            skier.setCurrentAction(SkierAction.TurningRight);
            // Backdating the last speed update lets one update lower the speed from 10 to 9, and
            // the x velocity is then sin(angle) × 9.
            SkiHost.set(skier, "lastSpeedUpdateTime", 0L);
            skier.update(60, 0);
            assertEquals(angles[ski.ordinal()] * Math.PI, skier.getCurrentAngle(), 1e-5);
            assertEquals(9, state.getSpeed(), 0);
            assertEquals(Math.sin(skier.getCurrentAngle()) * 9, skier.getxVelocity(), 1e-4);
        }
    }

    @Test
    public void otherSkiersSteerAroundWhatIsNearAndSkiOnAfterAFall() {
        OtherSkier other = new OtherSkier(10, 10, 20);
        ArrayList<GameObject> objects = new ArrayList<>();
        objects.add(other);
        other.setCurrentViewPortObjects(objects);
        other.update(60, 0);
        assertEquals(SkierAction.GoingStraight, other.getCurrentAction());

        // A tree ahead sends the other skier left, and a tree on the left sends it right. Trees on
        // both sides make it stop, and one overlapping it makes it fall.
        objects.add(new TreeSmall(10.5f, 13, '1'));
        other.update(60, 0);
        assertEquals(SkierAction.TurningLeft, other.getCurrentAction());
        objects.add(new TreeSmall(7, 10.5f, '1'));
        other.update(60, 0);
        assertEquals(SkierAction.TurningRight, other.getCurrentAction());
        objects.add(new TreeSmall(13, 10.5f, '1'));
        other.update(60, 0);
        assertEquals(SkierAction.Stopping, other.getCurrentAction());

        objects.add(new TreeSmall(10.5f, 10.5f, '1'));
        other.update(60, 0);
        assertEquals(SkierAction.Falling, other.getCurrentAction());
        // After 51 drawn frames of the fall, the next update has the other skier going straight
        // again.
        for (int frame = 0; frame <= 50; frame++) {
            other.getRectToDraw(frame);
        }
        other.update(60, 0);
        assertEquals(SkierAction.GoingStraight, other.getCurrentAction());
    }

    @Test
    public void eachResortAndRunLoadsItsOwnLevel() {
        Context context = RuntimeEnvironment.getApplication();
        for (Resort resort : Resort.values()) {
            for (SkierLevel run : SkierLevel.values()) {
                SkierState state = new SkierState();
                state.setSelectedResort(resort);
                state.setRunLevel(run);
                state.setSpeed(9);
                LevelManager level = new LevelManager(context, 20, state);
                LevelData data = level.getLevelData();
                assertEquals(resort.ordinal() * 3 + run.ordinal(), data.getLevelNumber());
                assertEquals(run, data.getDifficultyLevel());
                assertFalse(level.isPlaying());

                int skiers = 0;
                int gates = 0;
                for (GameObject gameObject : level.getGameObjects()) {
                    skiers += gameObject.getType() == 's' ? 1 : 0;
                    gates += gameObject.getType() == 'f' ? 1 : 0;
                    Bitmap bitmap = level.getBitmapsArray()[level.getBitmapIndex(gameObject.getType())];
                    int frames = gameObject.isAnimated() ? 16 : 1;
                    assertEquals((int) gameObject.getWidth() * 20 * frames, bitmap.getWidth());
                    assertEquals((int) gameObject.getHeight() * 20, bitmap.getHeight());
                    if (gameObject.getType() == 'f') {
                        assertEquals(run == SkierLevel.BEGINNER ? "Intermediate" : "Advanced",
                                ((FinishGate) gameObject).getTeleportLocation().getLevel());
                    }
                }
                assertEquals(1, skiers);
                assertEquals(1, gates);

                Skier skier = level.getSkier();
                assertSame(skier, level.getGameObjects().get(level.getSkierIndex()));
                assertSame(state, skier.getCurrentState());
                assertEquals(data.getTimeLimit(), state.getTime());
                assertEquals(0, state.getSpeed(), 0);
                assertEquals(state.getRestartLocation().y, skier.getWorldLocation().y, 0);
            }
        }
    }
}
