/*
 * Shows a placeholder for an empty result: a text view from no_data_layout with the no_data
 * drawable set above its text.
 */
package agro.navisat.ams.frags;

import agro.navisat.ams.R;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class No_Data_Frag extends Fragment {
    TextView noData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.no_data_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noData = view.findViewById(R.id.no_data);
        // The drawable goes in the top slot; the WithIntrinsicBounds variant sizes it from the
        // drawable's own dimensions.
        noData.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.no_data), null, null);
    }
}
