/*
 * Binds the start screen's next button and two text views onto PlanningPumpStartFragment, and
 * reset nulls them again. inject also routes the button's clicks to onNextClicked, so the handler
 * can only run after injection.
 */
package de.zaltetec.judo.planning;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.zaltetec.judo.R;

public class PlanningPumpStartFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PlanningPumpStartFragment target, Object source) {
    View view;
    // The description only labels the field and method in ButterKnife's error when this id is
    // absent.
    view = finder.findRequiredView(source, R.id.planning_pump_start_next, "field 'next' and method 'onNextClicked'");
    target.next = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onNextClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.planning_pump_start_title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.planning_pump_start_text, "field 'text'");
    target.text = (TextView) view;
  }

  public static void reset(PlanningPumpStartFragment target) {
    target.next = null;
    target.title = null;
    target.text = null;
  }
}
