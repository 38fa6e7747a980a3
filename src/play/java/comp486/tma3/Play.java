/*
 * Keeps a stack of activity controllers whose top entry is the screen in front. Each step acts on
 * the latest showing dialog, on the ski screen through SkiHost touches, or on the first matching
 * text view. When an activity was started, it is built and pushed after the old screen is paused
 * and before that screen is stopped. show then prints a text summary of the top screen or its
 * state, together with any dialog, and writes a PNG numbered in order. Whatever is still open at
 * the end is closed from the top down.
 */
package comp486.tma3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game at its launcher in Robolectric and plays it as a person would, one step of
 * -Dsteps at a time (comma separated), printing each screen and saving it to target/play/.
 * Steps: the start of a button's or a dialog button's words; "back"; "restart" (the app again);
 * on the ski screen "pause", "left", "right", "both", "lift" and "wait=SECONDS".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp")
public class Play {
    /**
     * The last entry is the foreground screen; close pops it.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Test
    public void play() throws Exception {
        screens.add(Robolectric.buildActivity(MainActivity.class).setup());
        show("start");
        String steps = System.getProperty("steps", "");
        // An empty property gives no steps, so only the start screen is shown. Each step is
        // trimmed, so "left, wait=2" works.
        for (String step : steps.isEmpty() ? new String[0] : steps.split(",")) {
            step(step.trim());
            show(step.trim());
        }
        // Runs pause, stop and destroy on every screen still open.
        while (!screens.isEmpty()) {
            close();
        }
    }

    private Activity current() {
        return screens.get(screens.size() - 1).get();
    }

    /**
     * A showing dialog takes precedence over everything else. Its buttons are matched against the
     * whole step, ignoring case, and if none matches, nothing is clicked.
     */
    private void step(String step) {
        Activity activity = current();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
                Button button = dialog.getButton(which);
                if (button != null && button.getText().toString().equalsIgnoreCase(step)) {
                    button.performClick();
                    // Lets the handler that the click posted run before the screen is read.
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
        } else if (step.equals("back")) {
            close();
            ActivityController<? extends Activity> previous = screens.get(screens.size() - 1);
            // The screen underneath comes back the way a back press would bring it back:
            // restarted, then resumed.
            previous.restart().resume();
        } else if (step.equals("restart")) {
            // Closes the whole stack first, so the new launcher is the only screen.
            while (!screens.isEmpty()) {
                close();
            }
            screens.add(Robolectric.buildActivity(MainActivity.class).setup());
        } else if (activity instanceof SkiActivity) {
            ski((SkiActivity) activity, step);
        } else {
            View view = find(activity.getWindow().getDecorView(), step);
            if (view == null || !view.isEnabled()) {
                System.out.println("(no enabled button starts with \"" + step + "\")");
                return;
            }
            view.performClick();
        }
        // Asks the activity that was in front before the step, and takes the intent off its
        // shadow's queue, so the same start is not handled twice.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            // Pause the old screen, create the new one, then stop the old one, following the order
            // the system uses when one activity opens another.
            screens.get(screens.size() - 1).pause();
            // The ski screen is built through SkiHost.startSki; every other screen is opened and
            // set up through SkiHost.open.
            ActivityController<? extends Activity> started = next.getComponent().getClassName().equals(SkiActivity.class.getName())
                    ? SkiHost.startSki(next)
                    : SkiHost.open(next).setup();
            screens.get(screens.size() - 1).stop();
            screens.add(started);
        }
    }

    /**
     * Pops the top screen and runs it through pause, stop and destroy.
     */
    private void close() {
        ActivityController<? extends Activity> last = screens.remove(screens.size() - 1);
        last.pause().stop().destroy();
    }

    /**
     * The touch points come from SkiHost.button. "left" and "right" send only a down event, so the
     * finger stays on the screen until "lift" sends an up event at the left point. "both" sends a
     * second pointer with both points, and "pause" taps with a down followed by an up.
     */
    private void ski(SkiActivity activity, String step) {
        NewbieSkierView view = SkiHost.view(activity);
        float[] left = SkiHost.button(activity, "left");
        float[] right = SkiHost.button(activity, "right");
        switch (step) {
            case "pause":
                SkiHost.touch(view, MotionEvent.ACTION_DOWN, SkiHost.button(activity, "pause"));
                SkiHost.touch(view, MotionEvent.ACTION_UP, SkiHost.button(activity, "pause"));
                break;
            case "left":
                SkiHost.touch(view, MotionEvent.ACTION_DOWN, left);
                break;
            case "right":
                SkiHost.touch(view, MotionEvent.ACTION_DOWN, right);
                break;
            case "both":
                SkiHost.touch(view, MotionEvent.ACTION_POINTER_DOWN, left[0], left[1], right[0], right[1]);
                break;
            case "lift":
                SkiHost.touch(view, MotionEvent.ACTION_UP, left);
                break;
            default:
                if (step.startsWith("wait=")) {
                    // A screen that closes itself is paused at once, as the system would.
                    long end = System.currentTimeMillis() + (long) (Double.parseDouble(step.substring(5)) * 1000);
                    while (System.currentTimeMillis() < end && !activity.isFinishing()) {
                        SkiHost.sleep(10);
                    }
                } else {
                    System.out.println("(the ski screen has no \"" + step + "\")");
                }
        }
    }

    /**
     * Depth-first search for the first shown text view whose text starts with the words, ignoring
     * case. Buttons are text views too, so "sel" would match a button reading "Select". Labels can
     * match as well.
     */
    private static View find(View view, String words) {
        if (view instanceof TextView && view.isShown()
                && ((TextView) view).getText().toString().toLowerCase().startsWith(words.toLowerCase())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), words);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Counts saved pictures, so the first is 1.png.
     */
    private int shown;

    /**
     * Does nothing once the stack is empty. A screen that is finishing is logged, popped, and the
     * one beneath it resumed before being described.
     */
    private void show(String step) throws Exception {
        if (screens.isEmpty()) {
            return;
        }
        Activity activity = current();
        if (activity.isFinishing()) {
            System.out.println("== after \"" + step + "\": " + activity.getClass().getSimpleName() + " closed itself");
            close();
            screens.get(screens.size() - 1).restart().resume();
            activity = current();
        }
        StringBuilder text = new StringBuilder("== after \"" + step + "\": " + activity.getClass().getSimpleName() + "\n");
        Bitmap bitmap;
        if (activity instanceof SkiActivity) {
            NewbieSkierView view = SkiHost.view(activity);
            LevelManager level = SkiHost.levelManager(view);
            SkierState state = view.getSkierState();
            Skier skier = level.getSkier();
            // For the ski screen, the level and skier state are printed instead of a view tree,
            // and the picture is the frame taken from SkiHost.holder.
            text.append(String.format("  %s resort, run %s (level %d), %s%n  skier: %s at (%.1f, %.1f), speed %.0f, time %ds, trials %d, coins %d, skier level %s, levels %s%n",
                    state.getSelectedResort(), state.getRunLevel(), level.getLevelData().getLevelNumber(),
                    level.isPlaying() ? "playing" : "paused", skier.getCurrentAction(), skier.getWorldLocation().x,
                    skier.getWorldLocation().y, state.getSpeed(), state.getTime(), state.getRemainingTrials(),
                    state.getCoins(), state.getSkierLevel(), state.getLevelsCompleted()));
            bitmap = SkiHost.holder(view).frame();
        } else {
            View root = activity.getWindow().getDecorView();
            describe(root, text);
            // The decor view has to have a laid-out size above zero, since a bitmap cannot be
            // created with a zero width or height.
            bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            text.append("  dialog \"").append(shadowOf(dialog).getTitle()).append("\": ").append(shadowOf(dialog).getMessage()).append('\n');
        }
        System.out.print(text);
        File file = new File("target/play/" + (++shown) + ".png");
        // Creates target/play if it is not there yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Text views, buttons included, are listed with their text and a mark for disabled or checked.
     * Image views that have an id are listed by resource name; INVISIBLE and GONE both print as
     * hidden. Other groups are walked child by child.
     */
    private static void describe(View view, StringBuilder text) {
        if (view instanceof TextView) {
            text.append("  [").append(view.getClass().getSimpleName()).append("] ").append(((TextView) view).getText())
                    .append(view.isEnabled() ? "" : " (disabled)")
                    .append(view instanceof CompoundButton && ((CompoundButton) view).isChecked() ? " (checked)" : "").append('\n');
        } else if (view instanceof ImageView && view.getId() != View.NO_ID) {
            text.append("  [ImageView] ").append(view.getResources().getResourceEntryName(view.getId()))
                    .append(view.getVisibility() == View.VISIBLE ? " shown" : " hidden").append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
