/*
 * Shows the dosing pump recommendation for the material, hardness and residential units chosen
 * earlier. setPlaningData must be called before the fragment resumes, because each resume starts a
 * background query on that data and setResultView draws the result on the main thread. The view
 * shows the chosen inputs and the first result's pump and container size. It also adds one table
 * row per result with its mineral solution, thumbnail and buttons that open the information and
 * posting PDFs. Pausing cancels the running query.
 */
package de.zaltetec.judo.planning;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.zaltetec.pdf.OpenPDFAsync;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.zaltetec.judo.R;
import de.zaltetec.judo.data.DataManager;
import de.zaltetec.judo.models.PlanningPump;

import java.util.List;

public class PlanningPumpResultFragment extends Fragment {

    /**
     * Set from outside through setPlaningData and read both by the background query and when the
     * inputs are shown, so it must not be null by then.
     */
    private PlanningPumpData planingData;
    private BackgroundTask backgroundTask;

    @InjectView(R.id.planning_pump_result_title)
    TextView title;
    @InjectView(R.id.planning_pump_result_material_title)
    TextView materialTitle;
    @InjectView(R.id.planning_pump_result_hardeness_title)
    TextView hardenessTitle;
    @InjectView(R.id.planning_pump_result_residential_units_title)
    TextView residentialUnitsTitle;
    @InjectView(R.id.planning_pump_result_recommendation_title)
    TextView recommendationTitle;
    @InjectView(R.id.planning_pump_result_material_value)
    TextView tWerkstoff;
    @InjectView(R.id.planning_pump_result_hardeness_value)
    TextView tHaerte;
    @InjectView(R.id.planning_pump_result_residential_units_value)
    TextView tWohneinheiten;
    @InjectView(R.id.planning_pump_result_recommendation_value)
    TextView list;
    @InjectView(R.id.planning_pump_result_table)
    TableLayout tbEmp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; ButterKnife then fills the annotated fields from this view,
        // so they are usable only after this returns.
        View view = inflater.inflate(R.layout.fragment_planning_pump_result, null);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // start async task for result loading
        backgroundTask = new BackgroundTask();
        backgroundTask.execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelled, so that no result reaches a fragment that was left; onResume loads again.
        backgroundTask.cancel(false);
    }

    /**
     * needed to set data from start view to create a database request
     *
     * @param planingData
     */
    public void setPlaningData(PlanningPumpData planingData) {
        this.planingData = planingData;
    }

    /**
     * sets the result to the view
     *
     * @param results
     */
    public void setResultView(List<PlanningPump> results) {

        // set labels
        title.setText(DataManager.getInstance().getTranslationValue(
                "planning_pump_result_label_details"));
        materialTitle.setText(DataManager.getInstance().getTranslationValue(
                "planning_pump_result_label_details_materials"));
        hardenessTitle.setText(DataManager.getInstance().getTranslationValue(
                "planning_pump_result_label_details_hardeness_range"));
        residentialUnitsTitle.setText(DataManager.getInstance().getTranslationValue(
                "planning_pump_result_label_details_residential_units"));
        recommendationTitle.setText(DataManager.getInstance().getTranslationValue(
                "planning_pump_result_label_recommendation"));

        // set values
        tWerkstoff.setText("" + planingData.getMaterial());
        tHaerte.setText("" + planingData.getHardeness());
        tWohneinheiten.setText("" + planingData.getResidentialUnits());

        // Each resume rebuilds the rows, so old ones are cleared first to avoid duplicates.
        tbEmp.removeAllViews();

        // there is a recommendation
        if (results.size() > 0) {
            // Only the first result feeds the summary text, with pump and container size on two
            // lines.
            list.setText(results.get(0).getDosingPump() + "\n" + results.get(0).getContainerSize());

            for (final PlanningPump el : results) {
                // Inflated against the table for its layout parameters but not attached, since
                // addView below adds it.
                View layout = getActivity().getLayoutInflater().inflate(
                        R.layout.item_planning_pump_result, tbEmp, false);

                // set title
                TextView title = (TextView) layout
                        .findViewById(R.id.planning_pump_recommendation_title);
                // This local title is the row's view, not the fragment's title field.
                title.setText(el.getMineralSolutionRecommendation());

                // set image
                ImageView img = (ImageView) layout
                        .findViewById(R.id.planning_pump_recommendation_image);
                Button bInfo = (Button) layout
                        .findViewById(R.id.planning_pump_recommendation_info);
                bInfo.setText(DataManager.getInstance().getTranslationValue(
                        "planning_pump_result_item_button_information"));
                if (el.getInfo() != null) {
                    // The tag carries the attachment content, which the click handler passes as
                    // the pdf extra to OpenPDFAsync.
                    bInfo.setTag(el.getInfo().getContent());
                    bInfo.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The tag, not the loop variable, supplies the path, so each button
                            // opens its own result's document.
                            String info = (String) v.getTag();
                            Intent intent = new Intent(getActivity().getApplicationContext(),
                                    OpenPDFAsync.class);
                            intent.putExtra("pdf", info);
                            startActivity(intent);
                        }
                    });
                } else {
                    // INVISIBLE rather than GONE, so the row keeps its layout when no info is
                    // attached.
                    bInfo.setVisibility(View.INVISIBLE);
                }

                Button bAushang = (Button) layout
                        .findViewById(R.id.planning_pump_recommendation_aushang);
                bAushang.setText(DataManager.getInstance().getTranslationValue(
                        "planning_pump_result_item_button_posting"));
                if (el.getPosting() != null) {
                    bAushang.setTag(el.getPosting().getContent());
                    bAushang.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String aushang = (String) v.getTag();
                            Intent intent = new Intent(getActivity(), OpenPDFAsync.class);
                            intent.putExtra("pdf", aushang);
                            startActivity(intent);
                        }
                    });
                } else {
                    // Hidden the same way when there is no posting.
                    bAushang.setVisibility(View.INVISIBLE);
                }

                if (el.getThumbImage() != null) {
                    // Hands the thumbnail's own getThumbImage value to the image loader for this
                    // row's image view.
                    ImageLoader.getInstance().displayImage(el.getThumbImage().getThumbImage(), img);
                } else {
                    img.setVisibility(View.INVISIBLE);
                }
                tbEmp.addView(layout);
            }
        }
        // no result available -> no recommendation for this data
        else {
            // With no results the summary text is hidden and the table stays empty.
            list.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Runs the database query for planingData off the main thread and hands the list to
     * setResultView on the main thread.
     */
    private class BackgroundTask extends AsyncTask<Void, Void, List<PlanningPump>> {

        @Override
        protected List<PlanningPump> doInBackground(Void... params) {
            return DataManager.getInstance()
                    .getPlanningPumpsForPlanningData(planingData);
        }

        @Override
        protected void onPostExecute(List<PlanningPump> result) {
            setResultView(result);
        }

    }

}
