/*
 * Shows the activity_add__input layout and does nothing else, with no fields, listeners or network
 * calls.
 */
package agro.navisat.ams.activities;

import agro.navisat.ams.R;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class Add_Input extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add__input);


    }
}
