/*
 * Robolectric tests that click through the launcher, the resort, run-difficulty and equipment
 * screens. Each test seeds saved progress through SkiHost.prefs, opens screens with SkiHost.click
 * or by building the next started intent, and answers dialogs through ShadowAlertDialog. Checks
 * look both at the widgets' enabled state and visibility and at the values in the newbieSkierPref
 * preferences file, so coin counts, purchases and selections are shown to persist.
 */
package comp486.tma3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher and the three menu screens, clicked through as a player does.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Builds and fully sets up a new launcher on each call. A second call therefore sees only what
     * was saved, as a fresh start of the app would.
     */
    private static Activity launcher() {
        return Robolectric.setupActivity(MainActivity.class);
    }

    /**
     * The most recent dialog of the test, or null if none has been created.
     */
    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Clicks a button of the dialog that shows; its handler runs on the main looper. */
    private static void answer(int which) {
        dialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SharedPreferences saved() {
        // Mode 0 is private mode, reading the file that the purchase and selection checks expect.
        return RuntimeEnvironment.getApplication().getSharedPreferences("newbieSkierPref", 0);
    }

    private static String title(Activity difficulty) {
        return ((TextView) difficulty.findViewById(R.id.textViewSelectDifficulty)).getText().toString();
    }

    @Test
    public void launcherOpensTheResortAndEquipmentScreens() {
        Activity main = launcher();
        // SkiHost.click returns the activity that the click starts.
        assertTrue(SkiHost.click(main, R.id.buttonResorts) instanceof SelectResortActivity);
        assertTrue(SkiHost.click(main, R.id.buttonEquipment) instanceof EquipmentActivity);
    }

    @Test
    public void ownedResortOpensAtOnceAndLittleIsSelectedAfterIt() {
        // A resort marked as purchased needs no dialog, and choosing Little afterwards saves
        // "Little" as the selected resort.
        SkiHost.prefs().putBoolean("mediocreResortPurchased", true).commit();
        Activity resorts = SkiHost.click(launcher(), R.id.buttonResorts);
        assertTrue(resorts.findViewById(R.id.buttonMediocreResort).isEnabled());
        assertEquals("Select Run Difficulty for Mediocre Resort:", title(SkiHost.click(resorts, R.id.buttonMediocreResort)));
        assertNull(dialog());

        assertEquals("Select Run Difficulty for Little Resort:", title(SkiHost.click(resorts, R.id.buttonLittleResort)));
        assertEquals("Little", saved().getString("selectedResort", ""));
    }

    @Test
    public void yesBuysTheResortAndOpensIt() {
        // With 3 coins the Mediocre resort can be bought, but SuperDuper stays disabled. After
        // Yes, 3 − 2 = 1 coin is left, so Mediocre costs 2.
        SkiHost.prefs().putInt("coinCount", 3).commit();
        Activity resorts = SkiHost.click(launcher(), R.id.buttonResorts);
        assertFalse(resorts.findViewById(R.id.buttonSuperDuperResort).isEnabled());

        resorts.findViewById(R.id.buttonMediocreResort).performClick();
        assertEquals("Purchase Required", shadowOf(dialog()).getTitle());
        answer(BUTTON_POSITIVE);

        // The difficulty screen is started by intent after the dialog, so it is built here from
        // the next started intent.
        Activity difficulty = SkiHost.open(shadowOf(resorts).getNextStartedActivity()).setup().get();
        assertEquals("Select Run Difficulty for Mediocre Resort:", title(difficulty));
        assertEquals(1, saved().getInt("coinCount", -1));
        assertTrue(saved().getBoolean("mediocreResortPurchased", false));
    }

    @Test
    public void noInAPurchaseDialogChangesNothing() {
        // With 4 coins both a resort and the GS skis are offered. Answering No to each leaves the
        // 4 coins and neither flag saved.
        SkiHost.prefs().putInt("coinCount", 4).commit();
        Activity resorts = SkiHost.click(launcher(), R.id.buttonResorts);
        resorts.findViewById(R.id.buttonSuperDuperResort).performClick();
        answer(BUTTON_NEGATIVE);
        assertNull(shadowOf(resorts).getNextStartedActivity());

        Activity equipment = SkiHost.click(launcher(), R.id.buttonEquipment);
        equipment.findViewById(R.id.buttonPurchaseGsSkies).performClick();
        answer(BUTTON_NEGATIVE);

        assertFalse(equipment.findViewById(R.id.radioButtonGsSkies).isEnabled());
        assertEquals(4, saved().getInt("coinCount", -1));
        assertFalse(saved().getBoolean("superDuperResortPurchased", false));
        assertFalse(saved().getBoolean("gsSkiesPurchased", false));
    }

    @Test
    public void difficultyFollowsTheSkierLevelAndSavesTheRun() {
        // An Intermediate skier level enables the Beginner and Intermediate runs but not Advanced.
        SkiHost.prefs().putString("skierLevel", "Intermediate").commit();
        Activity difficulty = SkiHost.click(SkiHost.click(launcher(), R.id.buttonResorts), R.id.buttonLittleResort);
        assertTrue(difficulty.findViewById(R.id.buttonBeginner).isEnabled());
        assertTrue(difficulty.findViewById(R.id.buttonIntermediate).isEnabled());
        assertFalse(difficulty.findViewById(R.id.buttonAdvanced).isEnabled());

        difficulty.findViewById(R.id.buttonIntermediate).performClick();
        assertEquals("Intermediate", saved().getString("difficultyLevel", ""));
        // The difficulty is saved before the ski screen is started.
        assertEquals(SkiActivity.class.getName(), shadowOf(difficulty).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void everyLevelCompletedShowsTheFinishersAndTheDialogOnEachResume() {
        // One Y per level, nine in all, marks every level as completed.
        SkiHost.prefs().putString("levelsCompleted", "YYYYYYYYY").commit();
        Activity main = launcher();
        Activity resorts = SkiHost.click(main, R.id.buttonResorts);
        assertEquals(View.VISIBLE, resorts.findViewById(R.id.imageViewFinisher4).getVisibility());
        assertEquals(View.VISIBLE, SkiHost.click(main, R.id.buttonEquipment).findViewById(R.id.imageViewFinisher2).getVisibility());

        resorts.findViewById(R.id.buttonLittleResort).performClick();
        ActivityController<? extends Activity> difficulty = SkiHost.open(shadowOf(resorts).getNextStartedActivity()).setup();
        assertEquals(View.VISIBLE, difficulty.get().findViewById(R.id.imageViewFinisher3).getVisibility());
        AlertDialog first = dialog();
        assertEquals("All Levels Completed", shadowOf(first).getTitle());
        // The neutral button dismisses the first dialog.
        answer(AlertDialog.BUTTON_NEUTRAL);

        difficulty.pause().resume();
        // Resuming shows a new dialog rather than the one already answered.
        assertTrue(dialog() != first && dialog().isShowing());
    }

    @Test
    public void yesBuysSkisThatCanThenBeChosen() {
        // With 5 coins the race skis can be bought; 5 − 3 = 2 shows they cost 2.
        SkiHost.prefs().putInt("coinCount", 5).commit();
        Activity equipment = SkiHost.click(launcher(), R.id.buttonEquipment);
        assertFalse(equipment.findViewById(R.id.radioButtonRaceSkies).isEnabled());
        // The finisher image stays INVISIBLE until every level is completed.
        assertEquals(View.INVISIBLE, equipment.findViewById(R.id.imageViewFinisher2).getVisibility());

        equipment.findViewById(R.id.buttonPurchaseRaceSkies).performClick();
        answer(BUTTON_POSITIVE);
        assertTrue(equipment.findViewById(R.id.radioButtonRaceSkies).isEnabled());
        assertFalse(equipment.findViewById(R.id.buttonPurchaseRaceSkies).isEnabled());
        // 3 coins left do not cover the GS skis.
        assertFalse(equipment.findViewById(R.id.buttonPurchaseGsSkies).isEnabled());

        equipment.findViewById(R.id.radioButtonRaceSkies).performClick();
        assertEquals("Race", saved().getString("selectedSkies", ""));
        assertEquals(3, saved().getInt("coinCount", -1));
    }

    @Test
    public void progressIsKeptWhenTheAppStartsAgain() {
        // 4 coins pay 2 for the Mediocre resort and 2 for the race skis, leaving none. That is why
        // SuperDuper stays disabled after the restart.
        SkiHost.prefs().putInt("coinCount", 4).commit();
        Activity resorts = SkiHost.click(launcher(), R.id.buttonResorts);
        resorts.findViewById(R.id.buttonMediocreResort).performClick();
        answer(BUTTON_POSITIVE);
        Activity equipment = SkiHost.click(launcher(), R.id.buttonEquipment);
        equipment.findViewById(R.id.buttonPurchaseRaceSkies).performClick();
        answer(BUTTON_POSITIVE);
        equipment.findViewById(R.id.radioButtonRaceSkies).performClick();

        // A new launcher stands for the app starting again, so everything checked below comes from
        // saved preferences.
        Activity main = launcher();
        resorts = SkiHost.click(main, R.id.buttonResorts);
        assertTrue(resorts.findViewById(R.id.buttonMediocreResort).isEnabled());
        assertFalse(resorts.findViewById(R.id.buttonSuperDuperResort).isEnabled());
        equipment = SkiHost.click(main, R.id.buttonEquipment);
        assertTrue(((RadioButton) equipment.findViewById(R.id.radioButtonRaceSkies)).isChecked());
        assertFalse(equipment.findViewById(R.id.buttonPurchaseRaceSkies).isEnabled());
    }
}
