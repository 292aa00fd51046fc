/*
 * Lets the user pick an event status from a spinner and, when the launching intent says so, opens
 * the input screen. onCreate must load the status strings before setUpViews builds the spinner
 * over them. The spinner listener stores the choice in selectedStatus, which getSelectedStatus
 * returns; null means no real status has been picked.
 */
package agro.navisat.ams.activities;

import agro.navisat.ams.R;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Edit_Event extends AppCompatActivity implements View.OnClickListener {
    Spinner statusSpinner;
    ProgressBar pbar;
    List<String> statusString;
    ArrayAdapter<String> statusAdapter;
    Button addInputs;
    String selectedStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit__event);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The resource array is copied into an ArrayList that backs the spinner adapter. Entry 0
        // acts as a prompt rather than a status.
        statusString = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.activityStatus)));
        setUpViews();
    }

    private void setUpViews(){
        pbar = findViewById(R.id.pbar);
        statusSpinner = findViewById(R.id.status);
        setUpSpinners();
        addInputs = findViewById(R.id.add_inputs);
        // The button is made visible here only when the "has_inputs" extra is exactly "1". Any
        // other value leaves the visibility set by the layout. The click listener is attached in
        // both cases.
        if (getIntent().getStringExtra("has_inputs").equals("1")){
            addInputs.setVisibility(View.VISIBLE);
        }
        addInputs.setOnClickListener(this);
    }

    private void setUpSpinners(){
        statusAdapter = new ArrayAdapter<String>(this, R.layout.spinner_layout, statusString);
        statusAdapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
        statusSpinner.setAdapter(statusAdapter);
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Index 0 counts as "no status". This includes the selection the spinner reports
                // when it is first laid out. It shows the prompt toast and resets the stored
                // status to null.
                if (!(position == 0)) {
                    setSelectedStatus(statusString.get(position));
                }else {
                    Toast.makeText(Edit_Event.this, "Pick Status", Toast.LENGTH_SHORT).show();
                    setSelectedStatus(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in onCreate simply finishes this screen.
        if (id == android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public String getSelectedStatus() {
        return selectedStatus;
    }

    public void setSelectedStatus(String selectedStatus) {
        this.selectedStatus = selectedStatus;
    }

    @Override
    public void onClick(View v) {
        if (v == addInputs){
            startActivity(new Intent(this, Add_Input.class));
        }
    }
}
