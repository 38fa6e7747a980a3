/*
 * Base activity that keeps a SkierState in step with a private SharedPreferences file, one key per
 * field. The state is loaded on create, resume and pause, each time into a fresh object. It is
 * written on stop or whenever a subclass calls saveSkierState. Subclasses supply updateUi, which
 * runs right after each reload on resume and pause so their views show the stored values.
 */
package comp486.tma3;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

public abstract class GameActivity extends Activity {

    protected SkierState skierState;

    /**
     * Name of the preferences file; the constants after it are the keys, shared by loading and
     * saving.
     */
    private static final String NEWBIE_SKIER_PREF = "newbieSkierPref";
    private static final String SKIER_LEVEL = "skierLevel";
    private static final String DIFFICULTY_LEVEL = "difficultyLevel";
    private static final String TRIAL_COUNT = "trialCount";
    private static final String COIN_COUNT = "coinCount";
    private static final String MEDIOCRE_RESORT_PURCHASED = "mediocreResortPurchased";
    private static final String SUPER_DUPER_RESORT_PURCHASED = "superDuperResortPurchased";
    private static final String SELECTED_RESORT = "selectedResort";
    private static final String RACE_SKIES_PURCHASED = "raceSkiesPurchased";
    private static final String GS_SKIES_PURCHASED = "gsSkiesPurchased";
    private static final String SELECTED_SKIES = "selectedSkies";
    private static final String LEVELS_COMPLETED = "levelsCompleted";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        updateSkierState();
    }

    protected void updateSkierState() {
        // Missing keys fall back to the defaults below: 0 coins, 3 trials and nothing purchased.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(NEWBIE_SKIER_PREF, MODE_PRIVATE);

        // A new object replaces the old one, so any change not yet saved is dropped by a reload.
        this.skierState = new SkierState();
        this.skierState.setCoins(sharedPreferences.getInt(COIN_COUNT, 0));
        this.skierState.setSkierLevel(SkierLevel.toSkierLevel(sharedPreferences.getString(SKIER_LEVEL, "")));
        this.skierState.setRunLevel(SkierLevel.toSkierLevel(sharedPreferences.getString(DIFFICULTY_LEVEL, "")));
        this.skierState.setRemainingTrials(sharedPreferences.getInt(TRIAL_COUNT, 3));
        this.skierState.setMediocreResortPurchased(sharedPreferences.getBoolean(MEDIOCRE_RESORT_PURCHASED, false));
        this.skierState.setSuperDuperResortPurchased(sharedPreferences.getBoolean(SUPER_DUPER_RESORT_PURCHASED, false));
        this.skierState.setSelectedResort(Resort.toResort(sharedPreferences.getString(SELECTED_RESORT, "")));
        this.skierState.setRaceSkiesPurchased(sharedPreferences.getBoolean(RACE_SKIES_PURCHASED, false));
        this.skierState.setGsSkiesPurchased(sharedPreferences.getBoolean(GS_SKIES_PURCHASED, false));
        this.skierState.setSelectedSkis(Ski.toSki(sharedPreferences.getString(SELECTED_SKIES, "")));
        // Defaults to nine 'N' characters when nothing has been stored.
        this.skierState.setLevelsCompleted(sharedPreferences.getString(LEVELS_COMPLETED, "NNNNNNNNN"));
    }

    protected void saveSkierState() {
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences(NEWBIE_SKIER_PREF, MODE_PRIVATE).edit();
        editor.putInt(COIN_COUNT, this.skierState.getCoins());
        // Enums are stored through toString and read back through toSkierLevel, toResort and
        // toSki, so those pairs must stay matched or stored values stop loading.
        editor.putString(SKIER_LEVEL, this.skierState.getSkierLevel().toString());
        editor.putString(DIFFICULTY_LEVEL, this.skierState.getRunLevel().toString());
        editor.putInt(TRIAL_COUNT, this.skierState.getRemainingTrials());
        editor.putBoolean(MEDIOCRE_RESORT_PURCHASED, this.skierState.isMediocreResortPurchased());
        editor.putBoolean(SUPER_DUPER_RESORT_PURCHASED, this.skierState.isSuperDuperResortPurchased());
        editor.putString(SELECTED_RESORT, this.skierState.getSelectedResort().toString());
        editor.putBoolean(RACE_SKIES_PURCHASED, this.skierState.isRaceSkiesPurchased());
        editor.putBoolean(GS_SKIES_PURCHASED, this.skierState.isGsSkiesPurchased());
        editor.putString(SELECTED_SKIES, this.skierState.getSelectedSkis().toString());
        editor.putString(LEVELS_COMPLETED, this.skierState.getLevelsCompleted());
        // apply updates the in-memory preferences at once and writes to disk in the background,
        // without reporting failure.
        editor.apply();
    }

    @Override
    protected void onPause() {
        // Pausing reloads rather than saves; writing happens in onStop.
        updateSkierState();
        updateUi();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Reloading here picks up anything another activity saved while this one was in the
        // background.
        updateSkierState();
        updateUi();
        super.onResume();
    }

    @Override
    protected void onStop() {
        saveSkierState();
        super.onStop();
    }

    protected abstract void updateUi();
}
