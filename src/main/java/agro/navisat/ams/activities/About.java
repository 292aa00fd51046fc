/*
 * Displays the about screen by inflating the activity_about layout and adds no behavior or state
 * of its own.
 */
package agro.navisat.ams.activities;

import agro.navisat.ams.R;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class About extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
