/*
 * Shows the launcher layout and starts the resort-selection or equipment activity from its two
 * handlers, each of which takes the clicked View as a layout onClick handler does.
 */
package comp486.tma3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The launcher: opens the resort screen or the equipment screen.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    public void launchSelectResort(View view) {
        startActivity(new Intent(this, SelectResortActivity.class));
    }

    public void launchEquipment(View view) {
        startActivity(new Intent(this, EquipmentActivity.class));
    }
}
