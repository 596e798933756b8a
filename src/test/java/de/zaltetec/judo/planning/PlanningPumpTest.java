/*
 * Tests the pump planning flow in the main activity and the data lookups behind it. The third
 * drawer entry opens a pager, and its first page and start screen lead to a form with two wheels
 * (material, hardness) and a spinner (residential units). calculate fills the form, moves on to
 * the result fragment and waits until the background lookup has filled it. The fragment shown at
 * each step is read through the inherited content(main). Some tests delete synced rows or save a
 * pump in another locale to check which results and list values the lookups keep. Others pause
 * AsyncTask work to check a late result.
 */
package de.zaltetec.judo.planning;

import static de.zaltetec.judo.TestSupport.text;
import static de.zaltetec.judo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;

import com.activeandroid.query.Delete;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.List;

import com.zaltetec.pdf.OpenPDFAsync;
import de.zaltetec.judo.R;
import de.zaltetec.judo.SyncedContentTest;
import de.zaltetec.judo.data.DataManager;
import de.zaltetec.judo.main.MainActivity;
import de.zaltetec.judo.models.Attachment;
import de.zaltetec.judo.models.PlanningPump;
import kankan.wheel.widget.WheelView;

@RunWith(RobolectricTestRunner.class)
public class PlanningPumpTest extends SyncedContentTest {

	private final DataManager data = DataManager.getInstance();

	/**
	 * Wheel indexes count the label at position 0, while the spinner has no label. For example,
	 * (1, 1, 0) picks Edelstahl, 08-14 °dH and 1-3, and (2, 2, 1) picks Kupfer, 14-21 °dH and
	 * 4-10.
	 */
	private static View calculate(MainActivity main, int material, int hardness, int units) {
		View form = content(main).getView();
		((WheelView) form.findViewById(R.id.planung_pumpen2_werkstoffe)).setCurrentItem(material);
		((WheelView) form.findViewById(R.id.planung_pumpen2_haerten)).setCurrentItem(hardness);
		((Spinner) form.findViewById(R.id.planning_pump_residential_units)).setSelection(units);
		form.findViewById(R.id.planning_pump_second_next).performClick();
		// The result fragment has replaced the form by now, so the view is fetched again after the
		// click.
		View result = content(main).getView();
		// The lookup fills the result in the background; a non-empty title marks it as done.
		waitFor(() -> text(result, R.id.planning_pump_result_title).length() > 0);
		return result;
	}

	/** Opens the planning from the drawer and goes on from its start screen to the form. */
	private static MainActivity openForm() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 2, 0);
		ViewPager pager = content(main).getView().findViewById(R.id.pager_pager);
		// Pages are added asynchronously, so this waits before clicking the first one.
		waitFor(() -> pager.getChildCount() > 0);
		pager.getChildAt(0).performClick();
		content(main).getView().findViewById(R.id.planning_pump_start_next).performClick();
		return main;
	}

	private static void saveForeignPump(String json) {
		PlanningPump pump = new Gson().fromJson(json, PlanningPump.class);
		// A locale other than the one of the synced content, so the lists and the lookup have to
		// leave this pump out.
		pump.setLocaleIso("en_GB");
		pump.save();
	}

	@Test
	public void fromTheDrawerThroughTheFormToTheRecommendedPumpsOrNone() {
		// Without this attachment, the result row hides its posting view, as asserted below.
		new Delete().from(Attachment.class).where("uid = 134").execute(); // posting of all pumps
		// With this pump gone, the second calculation (Kupfer, 14-21 °dH, 4-10) matches nothing.
		new Delete().from(PlanningPump.class).where("uid = 109").execute(); // Kupfer, 14-21 °dH, 4-10
		MainActivity main = openForm();

		WheelView materials = content(main).getView().findViewById(R.id.planung_pumpen2_werkstoffe);
		// The form starts on the first real material, not on the label.
		assertEquals(1, materials.getCurrentItem());
		materials.setCurrentItem(2);
		materials.setCurrentItem(0); // the label item is never kept
		assertEquals(1, materials.getCurrentItem());
		View result = calculate(main, 1, 1, 0);
		assertEquals("Edelstahl", text(result, R.id.planning_pump_result_material_value));
		assertEquals("08-14 °dH", text(result, R.id.planning_pump_result_hardeness_value));
		assertEquals("1-3", text(result, R.id.planning_pump_result_residential_units_value));
		assertEquals("DP-1\n10 l", text(result, R.id.planning_pump_result_recommendation_value));
		TableLayout table = result.findViewById(R.id.planning_pump_result_table);
		// The table holds two rows, and the row at index 1 belongs to the one matching pump, DP-1.
		assertEquals(2, table.getChildCount());
		View row = table.getChildAt(1);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.planning_pump_recommendation_aushang).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.planning_pump_recommendation_image).getVisibility());
		row.findViewById(R.id.planning_pump_recommendation_info).performClick();
		Intent pdf = shadowOf(main).getNextStartedActivity();
		assertEquals(OpenPDFAsync.class.getName(), pdf.getComponent().getClassName());
		// The info button opens the PDF activity with attachment 133's content as its URL.
		assertEquals(data.getAttachmentForId(133).getContent(), pdf.getStringExtra("pdf"));

		// Back returns from the result to the form, so it can be filled again.
		main.onBackPressed();
		result = calculate(main, 2, 2, 1);
		assertEquals("Kupfer", text(result, R.id.planning_pump_result_material_value));
		// With no match, the recommendation is hidden and the table has no rows.
		assertEquals(View.INVISIBLE, result.findViewById(R.id.planning_pump_result_recommendation_value).getVisibility());
		assertEquals(0, ((TableLayout) result.findViewById(R.id.planning_pump_result_table)).getChildCount());
	}

	@Test
	public void backBeforeTheLookupEndedLeavesTheResultUnshownAndTheFormOpen() {
		MainActivity main = openForm();
		PausedExecutorService background = new PausedExecutorService();
		// AsyncTask background work now waits in this executor until runAll, so back can happen
		// before the lookup ends.
		ShadowPausedAsyncTask.overrideExecutor(background);
		content(main).getView().findViewById(R.id.planning_pump_second_next).performClick();
		assertTrue(content(main) instanceof PlanningPumpResultFragment);
		main.onBackPressed();
		assertTrue(content(main) instanceof PlanningPumpSecondFragment);
		// The lookup finishing after back must not bring the result fragment back over the form.
		background.runAll();
		assertTrue(content(main) instanceof PlanningPumpSecondFragment);
	}

	@Test
	public void theFormListsStartWithTheirLabelThenTheCurrentLocalesValuesGroupedAndSorted() {
		// None of the values of this pump from another locale may appear in the lists.
		saveForeignPump("{\"id\":299,\"materials\":\"Copper\",\"hardnessRange\":\"00-08 °dH\",\"residentialUnits\":\"11-20\"}");
		// Materials and hardness ranges start with their translated label, then hold each value
		// once, sorted; residential units have no label.
		assertEquals(Arrays.asList(data.getTranslationValue("planning_pump_label_materials"),
				"Edelstahl", "Kupfer", "Verzinkter Stahl"), data.getPlanningPumpMaterials());
		assertEquals(Arrays.asList(data.getTranslationValue("planning_pump_label_hardeness_range"),
				"08-14 °dH", "14-21 °dH"), data.getPlanningPumpHardnessRanges());
		assertEquals(Arrays.asList("1-3", "4-10"), data.getPlanningPumpResidentialUnits());
	}

	@Test
	public void theLookupMatchesAllThreeValuesInTheCurrentLocaleOnly() {
		// A pump in another locale with the same three values as pump 109, so only the locale can
		// tell them apart.
		saveForeignPump("{\"id\":299,\"materials\":\"Kupfer\",\"hardnessRange\":\"14-21 °dH\",\"residentialUnits\":\"4-10\"}");
		PlanningPumpData chosen = new PlanningPumpData();
		chosen.setMaterial("Kupfer");
		chosen.setHardeness("14-21 °dH");
		chosen.setResidentialUnits("4-10");
		List<PlanningPump> pumps = data.getPlanningPumpsForPlanningData(chosen);
		assertEquals(1, pumps.size());
		// Only the pump in the current locale is returned.
		assertEquals(109, pumps.get(0).getUid());
	}
}
