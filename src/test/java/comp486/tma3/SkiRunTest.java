/*
 * Each test walks from the launcher to the ski screen by clicks, as a player would, then plays the
 * run by sending touch events to the game view while its loop runs on its own thread in real time.
 * startRun stores the activity controller and view in fields that the helpers and the teardown
 * share. Checks on the moving game poll through SkiHost.waitFor rather than asserting at once. A
 * finished or lost level shows up as a new LevelManager object, so tests keep the old one and
 * compare by identity. Preferences written before startRun decide which runs the skier may open.
 */
package comp486.tma3;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_POINTER_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ski run, started from the launcher as a player starts it and played with touches on the
 * game screen while the loop runs on its own thread.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp", shadows = SkiHost.AssetSoundPool.class)
public class SkiRunTest {
    /**
     * Set by startRun; a test that closes the screen itself sets it back to null so the teardown
     * does not destroy it twice.
     */
    private ActivityController<SkiActivity> ski;
    private NewbieSkierView view;

    @After
    public void closeTheRun() {
        // Null when no run was started or when whatTheRunEarnedReachesTheMenus already destroyed
        // the screen to read what it saved.
        if (ski != null) {
            ski.pause().stop().destroy();
        }
    }

    /** Launcher, resort, run, as a player clicks them; the new level waits paused. */
    private LevelManager startRun(int resort, int run) {
        // Each click follows the intent that the click started and sets up that screen; the run
        // button's intent goes to startSki instead, so the bitmap surface is in place before the
        // view starts.
        Activity difficulty = SkiHost.click(SkiHost.click(Robolectric.setupActivity(MainActivity.class), R.id.buttonResorts), resort);
        difficulty.findViewById(run).performClick();
        ski = SkiHost.startSki(shadowOf(difficulty).getNextStartedActivity());
        view = SkiHost.view(ski.get());
        return level();
    }

    /**
     * Read again on every call, since the view replaces its LevelManager when a level is won or
     * lost.
     */
    private LevelManager level() {
        return SkiHost.levelManager(view);
    }

    /**
     * One pointer at the button's spot, which SkiHost.button works out from the screen size.
     */
    private void tap(String button, int action) {
        SkiHost.touch(view, action, SkiHost.button(ski.get(), button));
    }

    /**
     * Returns the first match in the level's object order and fails the test if the level has
     * none.
     */
    private static GameObject first(LevelManager level, char type) {
        for (GameObject gameObject : level.getGameObjects()) {
            if (gameObject.getType() == type) {
                return gameObject;
            }
        }
        throw new AssertionError("no object of type " + type);
    }

    @Test
    public void aRunOpensPausedOnTheChosenLevelAndTheViewFollowsTheSkier() {
        LevelManager level = startRun(R.id.buttonLittleResort, R.id.buttonBeginner);
        assertEquals(0, level.getLevelData().getLevelNumber());
        // Level 0 must hold at least one object of each of these types, or first fails.
        for (char type : "so3f".toCharArray()) {
            first(level, type);
        }
        assertFalse(level.isPlaying());
        // Waits until more than one frame has been posted; frame() then takes the lock, so the
        // copy is never half drawn.
        SkiHost.waitFor("a frame", () -> SkiHost.holder(view).frames > 1);
        Bitmap frame = SkiHost.holder(view).frame();
        // The skier's sprite sits at the top centre, the coin icon in the HUD.
        assertEquals(Color.rgb(0, 90, 200), frame.getPixel(340, 30));
        assertEquals(Color.rgb(230, 190, 20), frame.getPixel(22, 142));

        Skier skier = level.getSkier();
        tap("pause", ACTION_DOWN);
        assertTrue(level.isPlaying());
        // The first pause tap starts play, since a new level opens paused.
        SkiHost.waitFor("the skier to ski down", () -> skier.getWorldLocation().y > 5);
        Vector2Point5D centre = (Vector2Point5D) SkiHost.get(SkiHost.get(view, "viewPort"), "currentViewportWorldCenter");
        // The viewport centre trails the skier by 9 world units down the slope, within a tolerance
        // of 1.
        assertEquals(skier.getWorldLocation().y + 9, centre.y, 1);
    }

    @Test
    public void theButtonsPauseTurnAndStopTheSkier() {
        Skier skier = startRun(R.id.buttonLittleResort, R.id.buttonBeginner).getSkier();
        SkierState state = skier.getCurrentState();
        tap("pause", ACTION_DOWN);
        // A speed of 6 or more leaves the right turn some speed to lose.
        SkiHost.waitFor("some speed", () -> state.getSpeed() >= 6);

        tap("right", ACTION_DOWN);
        assertEquals(SkierAction.TurningRight, skier.getCurrentAction());
        float x = skier.getWorldLocation().x;
        float speed = state.getSpeed();
        // x and speed are snapshots, so the wait needs both sideways movement and a loss of speed
        // after the turn began.
        SkiHost.waitFor("a right turn that slows", () -> skier.getWorldLocation().x > x + 0.5 && state.getSpeed() < speed);
        tap("left", ACTION_DOWN);
        float right = skier.getWorldLocation().x;
        SkiHost.waitFor("a left turn", () -> skier.getWorldLocation().x < right - 0.3);

        // A single event with two pointers, on left and on right, means both buttons are held,
        // which stops the skier.
        SkiHost.touch(view, ACTION_POINTER_DOWN, concat(SkiHost.button(ski.get(), "left"), SkiHost.button(ski.get(), "right")));
        assertEquals(SkierAction.Stopping, skier.getCurrentAction());
        SkiHost.waitFor("a stop", () -> state.getSpeed() == 0);
        // Lifting a finger ends the stop and sets the skier straight again.
        tap("left", ACTION_UP);
        assertEquals(SkierAction.GoingStraight, skier.getCurrentAction());

        // A second pause tap pauses the game again.
        tap("pause", ACTION_DOWN);
        assertFalse(level().isPlaying());
    }

    /**
     * Each argument holds exactly one x, y pair, as SkiHost.button returns.
     */
    private static float[] concat(float[] a, float[] b) {
        return new float[]{a[0], a[1], b[0], b[1]};
    }

    @Test
    public void fallsCostATrialAndTheLastOneLosesTheRun() {
        // Committed before any screen opens, so the skier is already Intermediate when the run is
        // chosen.
        SkiHost.prefs().putString("skierLevel", "Intermediate").commit();
        LevelManager level = startRun(R.id.buttonLittleResort, R.id.buttonIntermediate);
        assertEquals(1, level.getLevelData().getLevelNumber());
        Skier skier = level.getSkier();
        SkierState state = skier.getCurrentState();
        GameObject tree = first(level, '3');
        // The skier is put 3 units above the tree on the same x, so it hits the tree once play
        // starts.
        skier.setWorldLocationX(tree.getWorldLocation().x);
        skier.setWorldLocationY(tree.getWorldLocation().y - 3);
        tap("pause", ACTION_DOWN);

        SkiHost.waitFor("a fall on the tree", () -> skier.getCurrentAction() == SkierAction.Falling);
        // One fall takes the trials from 3 to 2, and the skier then goes straight on.
        SkiHost.waitFor("the skier to go on", () -> state.getRemainingTrials() == 2 && skier.getCurrentAction() == SkierAction.GoingStraight);
        assertTrue(skier.getWorldLocation().y < tree.getWorldLocation().y);

        // Faster than an intermediate's 40 is a fall too.
        state.setSpeed(45);
        // The speed is set again after each fall, since the fall before did not leave it at 45.
        SkiHost.waitFor("a fall at speed", () -> state.getRemainingTrials() == 1 && skier.getCurrentAction() == SkierAction.GoingStraight);
        state.setSpeed(45);
        // The third fall ends the trials, so the run is lost: the level becomes 0 again, the
        // trials go back to 3 and the skier goes back to Beginner.
        SkiHost.waitFor("the run to be lost", () -> level() != level);
        assertEquals(0, level().getLevelData().getLevelNumber());
        assertEquals(3, state.getRemainingTrials());
        assertEquals(SkierLevel.BEGINNER, state.getSkierLevel());
    }

    @Test
    public void theFinishGateGivesATrialACoinAndTheNextLevel() {
        LevelManager level = startRun(R.id.buttonLittleResort, R.id.buttonBeginner);
        // Left alone, the beginner skier reaches the finish gate, which gives one more trial (3 to
        // 4), one coin, a Y as the first of the completed marks, and Intermediate as the new
        // level.
        tap("pause", ACTION_DOWN);
        SkiHost.waitFor("the next level", () -> level() != level);
        SkierState state = view.getSkierState();
        assertEquals(1, level().getLevelData().getLevelNumber());
        assertFalse(level().isPlaying());
        assertEquals(4, state.getRemainingTrials());
        assertEquals(1, state.getCoins());
        assertEquals("YNNNNNNNN", state.getLevelsCompleted());
        assertEquals(SkierLevel.INTERMEDIATE, state.getSkierLevel());
        assertEquals(SkierLevel.INTERMEDIATE, state.getRunLevel());
    }

    @Test
    public void finishingAnAdvancedRunClosesTheSkiScreen() {
        SkiHost.prefs().putString("skierLevel", "Advanced").commit();
        LevelManager level = startRun(R.id.buttonLittleResort, R.id.buttonAdvanced);
        GameObject gate = first(level, 'f');
        // 3 units right of the gate and 3 above it, so the skier goes through the gate.
        level.getSkier().setWorldLocationX(gate.getWorldLocation().x + 3);
        level.getSkier().setWorldLocationY(gate.getWorldLocation().y - 3);
        tap("pause", ACTION_DOWN);
        // After an advanced run there is no next level, so the activity finishes, and the third
        // completed mark becomes Y.
        SkiHost.waitFor("the ski screen to close", () -> ski.get().isFinishing());
        assertEquals("NNYNNNNNN", view.getSkierState().getLevelsCompleted());
        assertTrue(SkiHost.played(view, "gameComplete.wav"));
    }

    @Test
    public void otherSkiersSkiByThemselves() {
        GameObject other = first(startRun(R.id.buttonLittleResort, R.id.buttonBeginner), 'o');
        float y = other.getWorldLocation().y;
        tap("pause", ACTION_DOWN);
        SkiHost.waitFor("the other skier to ski down", () -> other.getWorldLocation().y > y + 1);
    }

    @Test
    public void turnsFallsFinishesAndTheMusicSound() {
        LevelManager level = startRun(R.id.buttonLittleResort, R.id.buttonBeginner);
        // The view's music player, read by reflection.
        MediaPlayer music = (MediaPlayer) SkiHost.get(SkiHost.get(view, "soundManager"), "mediaPlayer");
        // As on a device, a player that was stopped does not start again unprepared.
        shadowOf(music).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        assertTrue(music.isPlaying());
        // Pausing and resuming the activity must pause and restart the music.
        ski.pause();
        assertFalse(music.isPlaying());
        ski.resume();
        assertTrue(music.isPlaying());

        tap("pause", ACTION_DOWN);
        tap("right", ACTION_DOWN);
        SkiHost.waitFor("the turn sound", () -> SkiHost.played(view, "turn.wav"));
        tap("right", ACTION_UP);
        // 25 is fast enough for a beginner to fall, as the wait for fall.wav shows; play then goes
        // on to the finish and its sound.
        level.getSkier().getCurrentState().setSpeed(25);
        SkiHost.waitFor("the fall sound", () -> SkiHost.played(view, "fall.wav"));
        SkiHost.waitFor("the level sound", () -> SkiHost.played(view, "levelComplete.wav"));
    }

    @Test
    public void whatTheRunEarnedReachesTheMenus() {
        LevelManager level = startRun(R.id.buttonLittleResort, R.id.buttonBeginner);
        tap("pause", ACTION_DOWN);
        SkiHost.waitFor("the next level", () -> level() != level);
        // The screen is closed first so that what it saves as it closes is in the preferences when
        // they are read; ski is set to null for the teardown.
        ski.pause().stop().destroy();
        ski = null;

        SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("newbieSkierPref", 0);
        assertEquals(1, saved.getInt("coinCount", -1));
        assertEquals(4, saved.getInt("trialCount", -1));
        assertEquals("YNNNNNNNN", saved.getString("levelsCompleted", ""));
        Activity difficulty = SkiHost.click(SkiHost.click(Robolectric.setupActivity(MainActivity.class), R.id.buttonResorts), R.id.buttonLittleResort);
        // With the beginner run done, the difficulty screen allows the intermediate run.
        assertTrue(difficulty.findViewById(R.id.buttonIntermediate).isEnabled());
    }

    @Test
    public void gsSkisChangeTheSpriteAndTheTurn() {
        // GS skis must be both bought and selected.
        SkiHost.prefs().putBoolean("gsSkiesPurchased", true).putString("selectedSkies", "GS").commit();
        Skier skier = startRun(R.id.buttonLittleResort, R.id.buttonBeginner).getSkier();
        assertEquals("skiergs", skier.getBitmapName());
        tap("pause", ACTION_DOWN);
        tap("right", ACTION_DOWN);
        SkiHost.waitFor("a turn", () -> skier.getCurrentAngle() != 0);
        // The first turn is GS's base angle plus its step per turning stage, in multiples of pi.
        double steps = (skier.getCurrentAngle() / Math.PI - 0.21875) / 0.05;
        assertEquals(Math.round(steps), steps, 1e-4);
    }
}
