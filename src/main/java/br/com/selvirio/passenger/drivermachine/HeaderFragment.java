/*
 * Inflates the header layout and sets its title to the confirmarTelefone string; addFragment only
 * stores the given fragment in customFragment.
 */
package br.com.selvirio.passenger.drivermachine;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class HeaderFragment extends Fragment {

	Fragment customFragment;
	View fragmentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		fragmentView = inflater.inflate(R.layout.header_acc_kit, container, false);

		TextView txtHeader = (TextView) fragmentView.findViewById(R.id.txtHeader);
		TextView txtHeaderMessage = (TextView) fragmentView.findViewById(R.id.txtHeaderMessage);

		txtHeader.setText(R.string.confirmarTelefone);
		return fragmentView;
	}

	public void addFragment(Fragment fragment) {
		this.customFragment = fragment;
	}

}
