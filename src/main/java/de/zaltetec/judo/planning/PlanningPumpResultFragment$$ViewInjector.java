/*
 * Binds the ten annotated view fields of PlanningPumpResultFragment to views found by id in an
 * inflated layout, and clears them again. inject must run before the fragment touches those
 * fields, and reset leaves them null.
 */
package de.zaltetec.judo.planning;

import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.zaltetec.judo.R;

/**
 * Class used by ButterKnife to inject the views of PlanningPumpResultFragment.
 */
public class PlanningPumpResultFragment$$ViewInjector {
  /**
   * Each lookup is required: when an id is missing from source the quoted field name goes into the
   * error, and each cast fails if the view found there has another type.
   */
  public static void inject(ButterKnife.Finder finder, final de.zaltetec.judo.planning.PlanningPumpResultFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.planning_pump_result_hardeness_title, "field 'hardenessTitle'");
    target.hardenessTitle = (TextView) view;
    // The recommendation value text goes to the field named list.
    view = finder.findRequiredView(source, R.id.planning_pump_result_recommendation_value, "field 'list'");
    target.list = (TextView) view;
    view = finder.findRequiredView(source, R.id.planning_pump_result_material_title, "field 'materialTitle'");
    target.materialTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.planning_pump_result_recommendation_title, "field 'recommendationTitle'");
    target.recommendationTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.planning_pump_result_residential_units_title, "field 'residentialUnitsTitle'");
    target.residentialUnitsTitle = (TextView) view;
    // The result table is the container that the fragment fills with one row per recommendation.
    view = finder.findRequiredView(source, R.id.planning_pump_result_table, "field 'tbEmp'");
    target.tbEmp = (TableLayout) view;
    view = finder.findRequiredView(source, R.id.planning_pump_result_hardeness_value, "field 'tHaerte'");
    target.tHaerte = (TextView) view;
    view = finder.findRequiredView(source, R.id.planning_pump_result_title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.planning_pump_result_material_value, "field 'tWerkstoff'");
    target.tWerkstoff = (TextView) view;
    view = finder.findRequiredView(source, R.id.planning_pump_result_residential_units_value, "field 'tWohneinheiten'");
    target.tWohneinheiten = (TextView) view;
  }

  /**
   * Nulls every field inject set, so the fragment keeps no references to the old views.
   */
  public static void reset(de.zaltetec.judo.planning.PlanningPumpResultFragment target) {
    target.hardenessTitle = null;
    target.list = null;
    target.materialTitle = null;
    target.recommendationTitle = null;
    target.residentialUnitsTitle = null;
    target.tbEmp = null;
    target.tHaerte = null;
    target.title = null;
    target.tWerkstoff = null;
    target.tWohneinheiten = null;
  }
}
