/*
 * Binds the views of a DebugFragment layout: inject looks up the two locale text views and stores
 * them in the fragment's fields, then wires five buttons so that each click calls the matching
 * fragment method. Each lookup is required, so a layout missing any of these ids fails injection
 * instead of leaving a null behind. reset clears only the two field references, and the click
 * listeners stay on their views.
 */
package de.zaltetec.judo.debug;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.zaltetec.judo.R;

public class DebugFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DebugFragment target, Object source) {
    View view;
    // The last argument names the member being bound and appears only in the failure message when
    // the id is absent.
    view = finder.findRequiredView(source, R.id.debug_default_locale, "field 'defaultLocale'");
    target.defaultLocale = (TextView) view;
    view = finder.findRequiredView(source, R.id.debug_current_locale, "field 'currentLocale'");
    target.currentLocale = (TextView) view;
    view = finder.findRequiredView(source, R.id.debug_dumpdb, "method 'dumpDatabase'");
    // The listener captures the final target, so a click always reaches the fragment that was
    // passed to inject.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.dumpDatabase();
        }
      });
    view = finder.findRequiredView(source, R.id.debug_addfav, "method 'add10Favourites'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.add10Favourites();
        }
      });
    view = finder.findRequiredView(source, R.id.debug_delfav, "method 'deleteFavourites'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.deleteFavourites();
        }
      });
    view = finder.findRequiredView(source, R.id.debug_refupload, "method 'uploadReferenceLive'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.uploadReferenceLive();
        }
      });
    view = finder.findRequiredView(source, R.id.debug_refuploadtest, "method 'uploadReferenceTest'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.uploadReferenceTest();
        }
      });
  }

  /**
   * Drops the view references so the fragment no longer holds views of a discarded layout; the
   * button listeners are left in place.
   */
  public static void reset(DebugFragment target) {
    target.defaultLocale = null;
    target.currentLocale = null;
  }
}
