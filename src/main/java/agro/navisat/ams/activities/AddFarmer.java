/*
 * Displays the add-farmer screen by inflating the activity_add_farmer layout; this activity holds
 * no input handling or state of its own.
 */
package agro.navisat.ams.activities;

import agro.navisat.ams.R;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class AddFarmer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_farmer);
    }
}
