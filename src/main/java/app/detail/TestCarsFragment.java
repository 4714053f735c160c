/*
 * Lists the engine variations of one stored car, whose id arrives in the argument bundle. Each
 * variation is resolved from Realm through the car's relationship references. Tapping a row opens
 * the single test car detail activity with that variation's id.
 */
package app.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import agenda.CarListAdapter;

import app.database.RealmProvider;
import app.dialer.ScrollTracker;
import app.network.model.RelationshipData;
import app.network.model.Resource;

import com.talvazo.mercedesmemedia.activities.BaseActivity;
import com.talvazo.mercedesmemedia.activities.DetailSingleTestCarActivity;
import com.mbusa.memedia.android.R;

import java.util.ArrayList;
import java.util.List;

public final class TestCarsFragment extends Fragment {

	public TestCarsFragment() {
	}

	/**
	 * The id is stored under "data_car_id", the key onCreateView reads back.
	 */
	public static TestCarsFragment newInstance(final String carID) {
		TestCarsFragment fragment = new TestCarsFragment();
		Bundle args = new Bundle();
		args.putString("data_car_id", carID);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_event_test_cars, container, false);

		Bundle args = getArguments();
		// Without the id argument, or without a stored car of that id, the inflated layout is
		// returned with an empty list.
		if (args != null && args.containsKey("data_car_id")) {
			String carId = args.getString("data_car_id");
			List<Resource> engineVariations = new ArrayList<>();
			// The match requires both the given id and the type "cars".
			Resource car = RealmProvider.getRealmInstance()
					.where(Resource.class)
					.equalTo("id", carId)
					.equalTo("type", "cars")
					.findFirst();
			if (car == null) {
				return view;
			}
			// Each reference is resolved by its own id and type. A reference with no stored
			// resource adds null, so list positions follow the relationship order.
			for (RelationshipData data : car.getRelationships().getEngineVariations().getData()) {
				Resource variation = RealmProvider.getRealmInstance()
						.where(Resource.class)
						.equalTo("id", data.getId())
						.equalTo("type", data.getType())
						.findFirst();
				engineVariations.add(variation);
			}

			String carImageUrl = "";
			if (car.getAttributes() != null) {
				// The car's getLegal value is passed to the adapter as the image URL; it stays an
				// empty string when the attributes are null.
				carImageUrl = car.getAttributes().getLegal();
			}
			RecyclerView carList = view.findViewById(R.id.recycler_view_event_test_cars);

			CarListAdapter adapter = new CarListAdapter(getContext(), engineVariations, carImageUrl, new CarListAdapter.OnCarSelectedListener() {
				@Override
				public void onCarSelected(Resource car) {
					// The host activity must be a BaseActivity, or this cast throws a
					// ClassCastException.
					BaseActivity activity = (BaseActivity)getActivity();
					Bundle args = new Bundle();
					// The tapped variation's id is passed under "argVarianceId".
					args.putString("argVarianceId", car.getId());
					activity.startActivityWithExtras(DetailSingleTestCarActivity.class, args);
				}
			});
			carList.setAdapter(adapter);
			carList.setHasFixedSize(true);
			carList.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					// ScrollTracker sees each scroll state change before the default handling
					// runs.
					ScrollTracker.onScrollStateChanged(recyclerView, newState);
					super.onScrollStateChanged(recyclerView, newState);
				}
			});
		}
		return view;
	}
}
