package de.zaltetec.judo.current;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.zaltetec.pdf.OpenPDFAsync;

import de.zaltetec.judo.R;
import de.zaltetec.judo.data.DataManager;
import de.zaltetec.judo.models.Attachment;
import de.zaltetec.judo.models.PressRelease;

/**
 * Fragment detailed view of current press release. Sets attributes contained in PressRelease-Object
 */
public class PressReleaseDetailFragment extends Fragment {


    @InjectView(R.id.current_press_release_title)
    TextView title;
    @InjectView(R.id.current_press_release_date)
    TextView date;
    @InjectView(R.id.current_press_release_description)
    TextView description;
    @InjectView(R.id.current_press_release_open_article)
    Button openArticle;

    /**
     * Set through setPressRelease before the fragment is shown, or read again by its uid when the
     * framework re-creates the fragment; setDetailViewContent reads it every time the fragment
     * resumes.
     */
    private PressRelease pressRelease;


    /**
     * Empty public constructor, needed so the framework can re-create the fragment.
     */
    public PressReleaseDetailFragment(){}

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Re-created by the framework without setPressRelease: read again by the uid saved below.
        if(pressRelease == null && savedInstanceState != null){
            pressRelease = DataManager.getInstance().getPressReleaseForId(savedInstanceState.getLong("uid"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        if(pressRelease != null){
            outState.putLong("uid", pressRelease.getUid());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Inflated without a parent, so the view is not attached here; the fragment manager adds
        // the returned view.
        View view = inflater.inflate(R.layout.fragment_current_press_release_detail, null);

        // Binds the annotated fields to views in the inflated layout; this must run before any of
        // those fields is used.
        ButterKnife.inject(this, view);

        return view;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Content is filled here rather than in onCreateView, so it is set again whenever the
        // fragment comes back to the foreground, e.g. after returning from the PDF activity.
        this.setDetailViewContent();
    }

    /**
     * Fills the UI with the pressRelease attributes
     */
    private void setDetailViewContent(){
        // Title of PressRelease
        this.title.setText(pressRelease != null && pressRelease.getTitle() != null ? pressRelease.getTitle():"");
        // Date of Press Release
        this.date.setText(pressRelease.getFormattedPublishDateString());
        // Description of Press Release
        this.description.setText(pressRelease.getDescription() == null ? "" : Html.fromHtml(pressRelease.getDescription()));
        // Build PDF View
        Attachment articlePdfFile = pressRelease.getArticlePdf();
        if(articlePdfFile == null){
            // Hide PDF-Button when no file is provided
            this.openArticle.setVisibility(View.GONE);
        }else{
            // Show button and set attributes
            this.openArticle.setVisibility(View.VISIBLE);
            this.openArticle.setText(DataManager.getInstance().getTranslationValue("app_button_open_article"));
            // The click handler reads the attachment back from this tag instead of holding its own
            // reference.
            this.openArticle.setTag(articlePdfFile);
            // Open PDF onClick
            this.openArticle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Attachment pdf = (Attachment)v.getTag();
                    Intent pdfIntent = new Intent(getActivity(), OpenPDFAsync.class);
                    // The attachment content is passed to OpenPDFAsync under the extra key "pdf".
                    pdfIntent.putExtra("pdf", pdf.getContent());
                    startActivity(pdfIntent);
                }
            });

        }
    }


    /**
     * Sets the current PressRelease
     *
     * @param pressRelease
     */
    public void setPressRelease(PressRelease pressRelease) {
        this.pressRelease = pressRelease;
    }
}
