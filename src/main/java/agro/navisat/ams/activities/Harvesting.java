/*
 * Shows the harvesting layout only; the screen has no behaviour of its own beyond setting its
 * content.
 */
package agro.navisat.ams.activities;

import agro.navisat.ams.R;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class Harvesting extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_harvesting);
    }
}
