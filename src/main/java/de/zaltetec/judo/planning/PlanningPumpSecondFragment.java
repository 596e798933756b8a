/*
 * Second step of the pump calculation: the user picks a material and a hardness range on two
 * wheels and a number of residential units in a spinner, then the result screen opens with those
 * choices. onCreateView inflates the layout, binds the views and fills them through
 * initInputViews. The option arrays and adapters are loaded from DataManager once and kept on the
 * retained fragment. The wheel listeners and initInputViews share the two saved positions, so a
 * rebuilt view returns to the last choice.
 */
package de.zaltetec.judo.planning;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import de.zaltetec.judo.R;
import de.zaltetec.judo.data.DataManager;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Next screen of the Pumpenkalkulator
 * Shows calculation data: material, hardness and residential units of the user.
 * 
 */
public class PlanningPumpSecondFragment extends Fragment {
	@InjectView(R.id.planung_pumpen2_haerten) WheelView hardenesses;
	@InjectView(R.id.planung_pumpen2_werkstoffe) WheelView materials;
	@InjectView(R.id.planning_pump_residential_units) Spinner residentialUnits;
	
	@InjectView(R.id.planning_pump_second_label_residential_units) TextView residentialUnitsLabel;
	@InjectView(R.id.planning_pump_second_title) TextView title;
	@InjectView(R.id.planning_pump_second_hint) TextView hint;
	@InjectView(R.id.planning_pump_second_next) Button next;
	
	private ArrayWheelAdapter<String> adapterWerkstoffe;
	private ArrayWheelAdapter<String> adapterHaerten;
	private ArrayAdapter<String> adapterResidentialUnits;
	/**
	 * The wheels display these arrays, and onNextClicked indexes them with each wheel's current
	 * item, so they must stay the arrays given to the adapters.
	 */
	private String[] materialsData;
	private String[] hardenessRangeData;
	
	/**
	 * Saved wheel indices start at 1 and are reapplied whenever the view is rebuilt; the listeners
	 * never store 0 here.
	 */
	protected int materialsPosition = 1;
	protected int hardenessesPosition = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
		View view = inflater.inflate(R.layout.fragment_planning_pump_second, null);
		ButterKnife.inject(this, view);
		
		initInputViews();
		
    	// With the instance retained, the cached arrays, adapters and positions survive a
    	// configuration change, so initInputViews does not reload them on the next onCreateView.
    	setRetainInstance(true);
		
		return view;
	}

	@OnClick(R.id.planning_pump_second_next)
	void onNextClicked() {
		PlanningPumpData pumpData = new PlanningPumpData();
		pumpData.setMaterial(materialsData[materials.getCurrentItem()]);
		pumpData.setHardeness(hardenessRangeData[hardenesses.getCurrentItem()]);
		// getSelectedItem returns null when the spinner has no items, and that null is passed on
		// as the residential units.
		pumpData.setResidentialUnits((String) residentialUnits.getSelectedItem());
		
		PlanningPumpResultFragment fragment = new PlanningPumpResultFragment();
		fragment.setPlaningData(pumpData);
		
    	FragmentManager fragmentManager = getFragmentManager();
    	FragmentTransaction transaction = fragmentManager.beginTransaction();
    	// The back stack entry lets Back rebuild this screen's view, and the retained positions
    	// then restore both wheels.
    	transaction.replace(R.id.content_frame, fragment).addToBackStack("planning-pump-result").commit();
	}
	
	/**********************/
	/** helper functions **/
	/**********************/
	
	private void initInputViews() {
		title.setText(DataManager.getInstance().getTranslationValue("planning_pump_second_label_top"));
		residentialUnitsLabel.setText(DataManager.getInstance().getTranslationValue("planning_pump_label_residential_units"));
		hint.setText(DataManager.getInstance().getTranslationValue("planning_pump_label_hint"));
		next.setText(DataManager.getInstance().getTranslationValue("app_button_calculate"));
		
		// Options load only on the first call; later calls reuse the arrays and adapters, so later
		// changes in DataManager show up only in a new fragment.
		if(materialsData == null) {
			materialsData = DataManager.getInstance().getPlanningPumpMaterials().toArray(new String[0]);
			hardenessRangeData = DataManager.getInstance().getPlanningPumpHardnessRanges().toArray(new String[0]);
			
			adapterWerkstoffe = new ArrayWheelAdapter<String>(getActivity(), materialsData);
			adapterWerkstoffe.setTextSize(18);
			adapterHaerten = new ArrayWheelAdapter<String>(getActivity(), hardenessRangeData);
			adapterHaerten.setTextSize(16);
			
			adapterResidentialUnits = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, DataManager.getInstance().getPlanningPumpResidentialUnits());
		}
		
		materials.setViewAdapter(adapterWerkstoffe);
		hardenesses.setViewAdapter(adapterHaerten);
		
		residentialUnits.setAdapter(adapterResidentialUnits);
		
		// Positions are applied after the adapters are attached; with the defaults both wheels
		// open on their second entry.
		materials.setCurrentItem(materialsPosition);
		hardenesses.setCurrentItem(hardenessesPosition);
		
		// The wheels never stay on the first item; it jumps back to the second one
		materials.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheelView, int oldItem, int newItem) {
				// Only indices above 0 reach materialsPosition, so the position restored on a
				// rebuilt view never names the first entry.
				if (newItem == 0) materials.setCurrentItem(1);
				else materialsPosition = newItem; 
			};
		});
		hardenesses.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheelView, int oldItem, int newItem) {
				if (newItem == 0) hardenesses.setCurrentItem(1);
				else hardenessesPosition = newItem;
			};
		});		
	}
}
