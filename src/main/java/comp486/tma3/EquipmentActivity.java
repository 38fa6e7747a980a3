/*
 * Lets the player buy and choose skis, reading and changing the skierState that GameActivity loads
 * from preferences. updateUi enables each purchase button only while that ski is unowned and
 * affordable. It enables a ski's radio button only once that ski is owned, and checks the radio
 * button that matches the selected skis. A purchase goes through a confirmation dialog whose Yes
 * handler marks the ski owned, deducts its cost, saves and refreshes. A radio click saves the new
 * selection at once.
 */
package comp486.tma3;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

public class EquipmentActivity extends GameActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before updateUi, which finds its views by id; super.onCreate has
        // already loaded skierState.
        setContentView(R.layout.activity_purchase);
        updateUi();
    }

    @Override
    protected void updateUi() {
        // Enabled only while the ski is not owned and the coins cover its cost, so a purchase
        // disables the button on the next refresh.
        findViewById(R.id.buttonPurchaseRaceSkies).setEnabled(!skierState.isRaceSkiesPurchased() && skierState.getCoins() >= Ski.RACE.getCost());
        findViewById(R.id.buttonPurchaseGsSkies).setEnabled(!skierState.isGsSkiesPurchased() && skierState.getCoins() >= Ski.GS.getCost());
        findViewById(R.id.radioButtonRaceSkies).setEnabled(skierState.isRaceSkiesPurchased());
        findViewById(R.id.radioButtonGsSkies).setEnabled(skierState.isGsSkiesPurchased());

        ((RadioButton)findViewById(R.id.radioButtonBasicSkies)).setChecked(skierState.getSelectedSkis() == Ski.BASIC);
        ((RadioButton)findViewById(R.id.radioButtonRaceSkies)).setChecked(skierState.getSelectedSkis() == Ski.RACE);
        ((RadioButton)findViewById(R.id.radioButtonGsSkies)).setChecked(skierState.getSelectedSkis() == Ski.GS);

        // The finisher image shows only once hasCompletedAllLevels is true.
        findViewById(R.id.imageViewFinisher2).setVisibility(!skierState.hasCompletedAllLevels() ? View.INVISIBLE : View.VISIBLE);
    }

    public void purchaseRaceSkies(View view) {
        // Nothing happens for skis already owned.
        if (!skierState.isRaceSkiesPurchased()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Purchase Required");
            alert.setMessage("Race skies cost " + Ski.RACE.getCost() + " coins. Would you like to purchase them?");

            alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    skierState.setRaceSkiesPurchased(true);
                    skierState.setCoins(skierState.getCoins() - Ski.RACE.getCost());
                    // Saving before updateUi stores the new coin count and ownership. The refresh
                    // then disables this purchase button and enables the matching radio button.
                    saveSkierState();
                    updateUi();
                }
            });

            alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Do nothing
                }
            });

            alert.create().show();
        }
    }

    public void purchaseGsSkies(View view) {
        if (!skierState.isGsSkiesPurchased()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Purchase Required");
            alert.setMessage("GS skies cost " + Ski.GS.getCost() + " coins. Would you like to purchase them?");

            alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    skierState.setGsSkiesPurchased(true);
                    skierState.setCoins(skierState.getCoins() - Ski.GS.getCost());
                    saveSkierState();
                    updateUi();
                }
            });

            alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Do nothing
                }
            });

            alert.create().show();
        }
    }

    /**
     * Only a button that ends up checked changes the selection, yet the state is saved on every
     * click.
     */
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.radioButtonBasicSkies:
                if (checked)
                    skierState.setSelectedSkis(Ski.BASIC);
                break;
            case R.id.radioButtonRaceSkies:
                if (checked)
                    skierState.setSelectedSkis(Ski.RACE);
                break;
            case R.id.radioButtonGsSkies:
                if (checked)
                    skierState.setSelectedSkis(Ski.GS);
                break;
        }

        saveSkierState();
    }
}
