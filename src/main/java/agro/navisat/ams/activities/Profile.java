/*
 * Reads one UserData record from Session_Manager and fills a read-only profile card with it; the
 * only network use is the photo load. onCreate chooses the record, setUpViews binds the views, and
 * then setUpViewsWithData fills them.
 */
package agro.navisat.ams.activities;

import agro.navisat.ams.R;
import agro.navisat.ams.models.UserData;
import agro.navisat.ams.utils.Session_Manager;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Shows the logged-in user's details from the session. Caller 1 (the agronomist dashboard) shows
 * the agronomist; any other caller shows the active user, or the agronomist when no farmer is
 * stored.
 */
public class Profile extends AppCompatActivity {
    CircleImageView photo;
    TextView name, email, phone, country, organisation;
    UserData userData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_profile);
        Session_Manager sessionManager = new Session_Manager(this);
        // getIntExtra yields the default 0 when the extra is absent, which takes the
        // non-agronomist branch.
        if (getIntent().getIntExtra("caller", 0) == 1)
            userData = sessionManager.getAgronomistData();
        else
            userData = sessionManager.getUserData();
        setUpViews();
    }

    private void setUpViews() {
        photo = findViewById(R.id.profile_image);
        name = findViewById(R.id.name);
        email = findViewById(R.id.email);
        phone = findViewById(R.id.phone);
        country = findViewById(R.id.country);
        organisation = findViewById(R.id.organisation);
        // Runs after every findViewById above, so no setter meets an unbound view.
        setUpViewsWithData();
    }

    private void setUpViewsWithData() {
        name.setText(userData.getFullNames());
        email.setText(userData.getEmail());
        phone.setText(userData.getTelephone());
        country.setText(userData.getCountry());
        organisation.setText(userData.getOrganizationName());
        // The URL is the files_url resource followed by the stored photo value; the placeholder
        // shows until the load ends, and the image is scaled to fit a 300 by 300 box with its
        // aspect ratio kept by centerInside.
        Picasso.with(this).load(getString(R.string.files_url) + userData.getUserPhoto())
                .placeholder(getResources().getDrawable(R.drawable.prof_pic_)).centerInside()
                .resize(300, 300).into(photo);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
