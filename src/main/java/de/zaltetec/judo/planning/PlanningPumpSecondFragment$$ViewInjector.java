/*
 * Binds the views of the second pump planning screen onto PlanningPumpSecondFragment and releases
 * them again. inject looks up each view by id in the given source, casts it to the widget type of
 * the matching field and stores it on the target. reset nulls the same seven fields. inject must
 * run after the layout exists and before the fragment touches any of those fields.
 */
package de.zaltetec.judo.planning;

import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.zaltetec.judo.R;

import kankan.wheel.widget.WheelView;

public class PlanningPumpSecondFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PlanningPumpSecondFragment target, Object source) {
    View view;
    // The quoted text names the field in ButterKnife's error when this required view is not found
    // in the source.
    view = finder.findRequiredView(source, R.id.planung_pumpen2_haerten, "field 'hardenesses'");
    target.hardenesses = (WheelView) view;
    view = finder.findRequiredView(source, R.id.planung_pumpen2_werkstoffe, "field 'materials'");
    target.materials = (WheelView) view;
    view = finder.findRequiredView(source, R.id.planning_pump_residential_units, "field 'residentialUnits'");
    target.residentialUnits = (Spinner) view;
    view = finder.findRequiredView(source, R.id.planning_pump_second_label_residential_units, "field 'residentialUnitsLabel'");
    target.residentialUnitsLabel = (TextView) view;
    view = finder.findRequiredView(source, R.id.planning_pump_second_title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.planning_pump_second_hint, "field 'hint'");
    target.hint = (TextView) view;
    view = finder.findRequiredView(source, R.id.planning_pump_second_next, "field 'next' and method 'onNextClicked'");
    target.next = (Button) view;
    // Clicks on the next button are forwarded to onNextClicked on the target captured when inject
    // ran.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onNextClicked();
        }
      });
  }

  public static void reset(PlanningPumpSecondFragment target) {
    target.hardenesses = null;
    target.materials = null;
    target.residentialUnits = null;
    target.residentialUnitsLabel = null;
    target.title = null;
    target.hint = null;
    target.next = null;
  }
}
