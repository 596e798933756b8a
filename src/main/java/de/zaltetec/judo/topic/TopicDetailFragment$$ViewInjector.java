/*
 * Binds the views of a TopicDetailFragment from an inflated source. inject looks up the required
 * ids topic_links, topic_image_text and topic_image_title and casts them into the fields links,
 * text and title. reset sets all three fields back to null.
 */
package de.zaltetec.judo.topic;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.zaltetec.judo.R;

/**
 * Generated class from Butter Knife.  Do not modify!
 */
public class TopicDetailFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.zaltetec.judo.topic.TopicDetailFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.topic_links, "field 'links'");
    target.links = (Button) view;
    view = finder.findRequiredView(source, R.id.topic_image_text, "field 'text'");
    target.text = (TextView) view;
    view = finder.findRequiredView(source, R.id.topic_image_title, "field 'title'");
    target.title = (TextView) view;
  }

  public static void reset(de.zaltetec.judo.topic.TopicDetailFragment target) {
    target.links = null;
    target.text = null;
    target.title = null;
  }
}
