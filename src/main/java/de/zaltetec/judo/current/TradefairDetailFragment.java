/*
 * Shows one tradefair's title, image, location, date range, HTML description and an optional link
 * button. The tradefair comes from setTradefair or, after re-creation, from DataManager by the uid
 * stored in onSaveInstanceState. onCreateView binds the views through ButterKnife, and onResume
 * fills them, so the views are filled again every time the fragment resumes.
 */
package de.zaltetec.judo.current;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.zaltetec.judo.R;
import de.zaltetec.judo.data.DataManager;
import de.zaltetec.judo.models.Tradefair;

/**
 * Detailed view of current tradefair
 */
public class TradefairDetailFragment extends Fragment {

    @InjectView(R.id.current_tradefair_title)
    TextView title;
    @InjectView(R.id.current_tradefair_image)
    ImageView image;
    @InjectView(R.id.current_tradefair_location)
    TextView location;
    @InjectView(R.id.current_tradefair_date)
    TextView date;
    @InjectView(R.id.current_tradefair_content)
    TextView content;
    @InjectView(R.id.current_tradefair_link)
    Button link;

    /**
     * The link button's click listener also reads this field at click time, so the URL opened is
     * that of the current tradefair.
     */
    private Tradefair tradefair;


    public TradefairDetailFragment(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Re-created by the framework without setTradefair: read again by the uid saved below.
        if(tradefair == null && savedInstanceState != null){
            // getLong returns 0 when no uid was saved, as happens when tradefair was null at save
            // time.
            tradefair = DataManager.getInstance().getTradefairForId(savedInstanceState.getLong("uid"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        if(tradefair != null){
            outState.putLong("uid", tradefair.getUid());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Inflated with a null parent, so the root's layout params are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.fragment_current_tradefair_detail, null);
        // Must run before onResume, which writes into these fields.
        ButterKnife.inject(this, view);
        return  view;
    }


    /**
     * Must be called before the fragment is shown, because setDetailViewContent reads the tradefair
     * without a null check. A re-created fragment reads it again in onCreate.
     */
    public void setTradefair(Tradefair tradefair){
        this.tradefair = tradefair;
    }

    @Override
    public void onResume(){
        super.onResume();
        this.setDetailViewContent();
    }

    private void setDetailViewContent(){

        // Set title
        this.title.setText(tradefair.getTitle() == null ? "": tradefair.getTitle());
        // Set image
        if(tradefair.getThumbImage() != null){
            // getContent is passed as the image URI; without a thumbnail the ImageView keeps what
            // the layout gives it.
            ImageLoader.getInstance().displayImage(tradefair.getThumbImage().getContent(), this.image);
        }
        // Set location
        this.location.setText(tradefair.getLocation() == null ? "" : tradefair.getLocation());
        // Set date
        this.date.setText(tradefair.getFormattedStartDatetime() + " - " + tradefair.getFormattedEndDatetime());
        // Set content
        this.content.setText(tradefair.getDescription() == null ? "" : Html.fromHtml(tradefair.getDescription()));
        // Show link if link to event is provided
        if(tradefair.getLink() != null && tradefair.getLink().length() > 0){
            // The button label comes from DataManager's translations under this key, not from
            // string resources.
            this.link.setText(DataManager.getInstance().getTranslationValue("tradefair_link_button"));
            link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // ACTION_VIEW with the parsed link lets the system choose an app for the URI,
                    // such as a browser for an http link.
                    i.setData(Uri.parse(tradefair.getLink()));
                    startActivity(i);
                }
            });
        }else{
            // hide link
            link.setVisibility(View.GONE);
        }
    }
}
