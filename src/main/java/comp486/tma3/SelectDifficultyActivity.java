/*
 * A screen for choosing the run difficulty at the selected resort. It uses the skierState and
 * saveSkierState inherited from GameActivity. updateUi enables only the difficulty buttons that
 * the skier's unlocked level allows. Each launch method records the run level, saves, and opens
 * SkiActivity. Each time the screen resumes with every level done, a congratulation dialog
 * appears.
 */
package comp486.tma3;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class SelectDifficultyActivity extends GameActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_difficulty);
        // This must follow setContentView, because updateUi looks up views in the inflated layout.
        updateUi();
        TextView title = findViewById(R.id.textViewSelectDifficulty);
        title.setText(String.format("Select Run Difficulty for %s Resort:", skierState.getSelectedResort()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs when returning from SkiActivity, so the dialog can appear right after
        // the final run is finished.
        if (skierState.hasCompletedAllLevels()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("All Levels Completed");
            alert.setMessage("Congratulations! you have completed all runs successfully.");
            alert.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //nothing here
                }
            });
            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        }
    }

    /**
     * The three launch methods differ only in the run level they store.
     */
    public void launchBeginner(View view) {
        skierState.setRunLevel(SkierLevel.BEGINNER);
        // The state is saved before SkiActivity starts, so the chosen run level is stored first.
        saveSkierState();
        Intent intent = new Intent(this, SkiActivity.class);
        startActivity(intent);
    }

    public void launchIntermediate(View view) {
        skierState.setRunLevel(SkierLevel.INTERMEDIATE);
        saveSkierState();
        Intent intent = new Intent(this, SkiActivity.class);
        startActivity(intent);
    }

    public void launchAdvanced(View view) {
        skierState.setRunLevel(SkierLevel.ADVANCED);
        saveSkierState();
        Intent intent = new Intent(this, SkiActivity.class);
        startActivity(intent);
    }

    @Override
    protected void updateUi() {
        // Unlocking works by tier: a BEGINNER skier gets only the beginner button, INTERMEDIATE
        // adds intermediate, and ADVANCED enables all three.
        findViewById(R.id.buttonIntermediate).setEnabled(skierState.getSkierLevel() == SkierLevel.INTERMEDIATE || skierState.getSkierLevel() == SkierLevel.ADVANCED);
        findViewById(R.id.buttonAdvanced).setEnabled(skierState.getSkierLevel() == SkierLevel.ADVANCED);
        findViewById(R.id.imageViewFinisher3).setVisibility(skierState.hasCompletedAllLevels() ? View.VISIBLE : View.INVISIBLE);
    }
}
