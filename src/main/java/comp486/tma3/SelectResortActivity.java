/*
 * A screen for choosing a resort, where some resorts must be bought with coins. A resort button is
 * enabled once that resort is owned or affordable. Picking a resort that is not yet owned opens a
 * confirmation dialog. Confirming marks it owned, deducts its cost, saves, and moves on, while
 * declining changes nothing. Every path ends in launchSelectDifficulty, which stores the chosen
 * resort before opening the difficulty screen.
 */
package comp486.tma3;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class SelectResortActivity extends GameActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_resort);
        updateUi();
    }

    @Override
    protected void updateUi() {
        // A button stays enabled after purchase even if the coins later drop. Before purchase, it
        // needs enough coins: with 3 coins, Mediocre (cost 2) is enabled but SuperDuper (cost 4)
        // is not.
        findViewById(R.id.buttonMediocreResort).setEnabled(skierState.isMediocreResortPurchased() || skierState.getCoins() >= Resort.MEDIOCRE.getCost());
        findViewById(R.id.buttonSuperDuperResort).setEnabled(skierState.isSuperDuperResortPurchased() || skierState.getCoins() >= Resort.SUPERDUPER.getCost());
        findViewById(R.id.imageViewFinisher4).setVisibility(skierState.hasCompletedAllLevels() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Little is free, so it is selected without a purchase.
     */
    public void launchLittleResort(View view) {
        launchSelectDifficulty(Resort.LITTLE);
    }

    /**
     * Only an unpurchased resort asks for confirmation. Once the purchased flag is set, later taps
     * go straight through without charging again.
     */
    public void launchMediocreResort(View view) {
        if (!skierState.isMediocreResortPurchased()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Purchase Required");
            alert.setMessage("Mediocre resort costs " + Resort.MEDIOCRE.getCost() + " coins. Would you like to purchase it?");
            alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //purchase entry and update state
                    skierState.setMediocreResortPurchased(true);
                    // The cost is taken only here, right after the flag is set. For example, 5
                    // coins become 3.
                    skierState.setCoins(skierState.getCoins() - Resort.MEDIOCRE.getCost());
                    // The purchase is saved before moving on, so the deduction and ownership are
                    // stored together.
                    saveSkierState();
                    launchSelectDifficulty(Resort.MEDIOCRE);
                }
            });

            alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //do nothing
                }
            });
            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        }
        else {
            launchSelectDifficulty(Resort.MEDIOCRE);
        }
    }

    /**
     * This matches the Mediocre flow but uses the SuperDuper flag and its cost of 4.
     */
    public void launchSuperDuperResort(View view) {
        if (!skierState.isSuperDuperResortPurchased()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Purchase Required");
            alert.setMessage("Super Duper resort costs " + Resort.SUPERDUPER.getCost() + " coins. Would you like to purchase it?");
            alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //purchase entry and update state
                    skierState.setSuperDuperResortPurchased(true);
                    // With exactly 4 coins, as the enable rule requires at minimum, the balance
                    // drops to 0.
                    skierState.setCoins(skierState.getCoins() - Resort.SUPERDUPER.getCost());
                    saveSkierState();
                    launchSelectDifficulty(Resort.SUPERDUPER);
                }
            });

            alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //do nothing
                }
            });
            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        }
        else {
            launchSelectDifficulty(Resort.SUPERDUPER);
        }
    }

    /**
     * The selected resort is saved first because the difficulty screen puts it in its title.
     */
    private void launchSelectDifficulty(Resort resort) {
        skierState.setSelectedResort(resort);
        saveSkierState();
        Intent intent = new Intent(this, SelectDifficultyActivity.class);
        startActivity(intent);
    }
}
