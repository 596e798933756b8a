/*
 * Syncs the German content from a local CmsServer and stops the server again. It then opens drawer
 * entry 10 and checks that the legal notice text comes from the synced translations, starting and
 * ending as expected and keeping its line breaks.
 */
package de.zaltetec.judo.legalnotice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cms.CmsServer;
import de.zaltetec.judo.R;
import de.zaltetec.judo.TestSupport;
import de.zaltetec.judo.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class LegalNoticeTest {

	@Test
	public void drawerEntryTenShowsTheLegalNoticeOfTheTranslationsWithItsLineBreaks() {
		CmsServer cms = TestSupport.startCms();
		TestSupport.syncContent("de_DE");
		// The server is stopped before the activity starts, so the screen can only show content
		// already stored by the sync.
		TestSupport.stopCms(cms);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 10, 0);
		// Runs the pending fragment transaction, so the content frame's fragment has its view.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup content = (ViewGroup) main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
		String text = ((TextView) content.getChildAt(0)).getText().toString();
		assertTrue(text.startsWith("Musterfirma Wassertechnik GmbH\nBeispielstraße 1\n12345 Musterstadt\n"));
		assertTrue(text.endsWith("Diese Inhalte stammen aus dem Test-Stand-in des CMS."));
	}
}
