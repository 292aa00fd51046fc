/*
 * Shows one crop season read-only. onCreate parses the SeasonsProfile passed as JSON in the
 * "season_profile" intent extra. setUpViews then looks up the text views and the close button, and
 * setUpViewsWithData fills the views from the parsed profile. The fill must come after both the
 * parse and the view lookups, and the call chain from onCreate keeps that order.
 */
package agro.navisat.ams.activities;

import agro.navisat.ams.R;
import agro.navisat.ams.models.SeasonsProfile;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class Season_Details extends AppCompatActivity implements View.OnClickListener{

    SeasonsProfile seasonsProfile;

    Button close;

    TextView variety,brand,technology,expectedYield,dateCreated;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_season__details);

        Gson gson = new Gson();

        Type type = new TypeToken<SeasonsProfile>(){}.getType();

        // The extra must hold a JSON object that matches SeasonsProfile's fields. The profile has
        // to be set before setUpViews runs, because setUpViewsWithData reads it without a null
        // check.
        seasonsProfile = gson.fromJson(getIntent().getStringExtra("season_profile"), type);

        setUpViews();
    }

    private void setUpViews() {
        variety = findViewById(R.id.variety);

        brand = findViewById(R.id.brand);

        technology = findViewById(R.id.technology);

        expectedYield = findViewById(R.id.expected_yield);

        dateCreated = findViewById(R.id.date_created);

        close = findViewById(R.id.close);
        close.setOnClickListener(this);
        setUpViewsWithData();
    }

    private void setUpViewsWithData(){
        variety.setText(seasonsProfile.getCropVariety());

        brand.setText(seasonsProfile.getOrganizationName());

        technology.setText(seasonsProfile.getCropTechnologyDescription());

        expectedYield.setText(seasonsProfile.getCropSeasonExpectedYieldQty());

        dateCreated.setText(seasonsProfile.getCropSeasonDateCreated());
    }


    @Override
    public void onClick(View v) {
        // Compares by identity against the close button, the only view this activity registers as
        // a click listener. Finishing returns the user to the calling screen.
        if(v == close){
            finish();
        }
    }
}
