/*
 * Entry screen of the pump calculation: it shows a title, a text and a button labelled from
 * DataManager translations, and the button opens the second planning step. Views are bound in
 * onCreateView, but the texts are set in onResume, so they are filled again each time the screen
 * comes back into view.
 */
package de.zaltetec.judo.planning;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import de.zaltetec.judo.R;
import de.zaltetec.judo.data.DataManager;

public class PlanningPumpStartFragment extends Fragment {
	@InjectView(R.id.planning_pump_start_next) Button next;
	@InjectView(R.id.planning_pump_start_title) TextView title;
	@InjectView(R.id.planning_pump_start_text) TextView text;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstances) {
		View view = inflater.inflate(R.layout.fragment_planning_pump_start, null);
		ButterKnife.inject(this, view);
    	return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		setContentViews();
	}
	
	@OnClick(R.id.planning_pump_start_next)
	void onNextClicked() {
    	FragmentManager fragmentManager = getFragmentManager();
    	FragmentTransaction transaction = fragmentManager.beginTransaction();
    	// A fresh second-step fragment replaces the content frame, and the back stack entry lets
    	// Back return to this screen.
    	transaction.replace(R.id.content_frame, new PlanningPumpSecondFragment()).addToBackStack("planning-pump-second").commit();
	}
	
	/*********************************/
	/** Helper functions             */
	/** to fill content initially    */
	/*********************************/
	
	private void setContentViews() {
		next.setText( DataManager.getInstance().getTranslationValue("planning_pump_start_button") );
		title.setText( DataManager.getInstance().getTranslationValue("planning_pump_start_title") );
		text.setText( DataManager.getInstance().getTranslationValue("planning_pump_start_text") );
	}
}
