/*
 * Hosts the skiing screen. It builds a NewbieSkierView sized to the display and gives it the
 * activity's skierState. On each pause, resume and stop it copies the view's level, coins,
 * remaining trials and completed levels back into skierState, then calls saveSkierState.
 */
package comp486.tma3;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;

public class SkiActivity extends GameActivity {
    private NewbieSkierView newbieSkierView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Point screenResolution = new Point();
        Display display = getWindowManager().getDefaultDisplay();
        // Fills screenResolution with the display's size in pixels, and the view is then built
        // from it.
        display.getSize(screenResolution);

        newbieSkierView = new NewbieSkierView(this, screenResolution, skierState);

        setContentView(newbieSkierView);
    }

    @Override
    protected void onPause() {
        super.onPause();

        updateSkierStateFromView();
        newbieSkierView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        updateSkierStateFromView();
        newbieSkierView.resume();
    }

    @Override
    protected void onStop() {
        updateSkierStateFromView();
        super.onStop();
    }

    @Override
    protected void updateUi() {

    }

    /**
     * Only these four fields are copied, so every other field of skierState keeps its own value.
     */
    private void updateSkierStateFromView() {
        skierState.setSkierLevel(newbieSkierView.getSkierState().getSkierLevel());
        skierState.setCoins(newbieSkierView.getSkierState().getCoins());
        skierState.setRemainingTrials(newbieSkierView.getSkierState().getRemainingTrials());
        skierState.setLevelsCompleted(newbieSkierView.getSkierState().getLevelsCompleted());

        saveSkierState();
    }
}
