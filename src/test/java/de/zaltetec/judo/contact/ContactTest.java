/*
 * Tests the contacts screen on content synced in de_DE. Opening drawer entry 7 lists two contacts
 * with labelled fields and hides empty ones. The add button sends an insert intent that carries
 * the contact's values without labels. Leaving the screen before the load ends must not finish the
 * activity. openContacts waits until the root holds the expected number of entries, then reads
 * each field, or null for a hidden field.
 */
package de.zaltetec.judo.contact;

import static de.zaltetec.judo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract.Intents.Insert;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;

import de.zaltetec.judo.R;
import de.zaltetec.judo.SyncedContentTest;
import de.zaltetec.judo.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class ContactTest extends SyncedContentTest {

	/**
	 * The order of these ids sets the column order of each row that openContacts returns.
	 */
	private static final int[] FIELDS = { R.id.item_contact_title, R.id.item_contact_address, R.id.item_contact_phone,
			R.id.item_contact_fax, R.id.item_contact_email, R.id.item_contact_website };
	private MainActivity main;

	@Before
	public void setUp() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Opens the contacts from the drawer and returns the shown fields of each entry, null for hidden ones. */
	private String[][] openContacts(int count) {
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 7, 0);
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup root = main.findViewById(R.id.contact_root);
		// The entries arrive later, so the child count is polled with the looper running.
		waitFor(() -> root.getChildCount() == count);
		String[][] entries = new String[count][FIELDS.length];
		for (int i = 0; i < count; i++)
			for (int f = 0; f < FIELDS.length; f++) {
				TextView text = root.getChildAt(i).findViewById(FIELDS[f]);
				// A hidden field reads as null, so the assertions can tell a hidden field from an
				// empty text.
				entries[i][f] = text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
			}
		return entries;
	}

	@Test
	public void leavingTheContactsBeforeTheyLoadedKeepsTheAppRunning() {
		// With background tasks held, the contact load cannot finish before drawer entry 0
		// replaces the screen. runAll then delivers the result to a screen that is no longer
		// shown.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 7, 0);
		shadowOf(Looper.getMainLooper()).idle();
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.isFinishing());
	}

	@Test
	public void contactsShowLabelledFieldsHideEmptyOnesAndAddSendsAnInsertIntentWithThem() {
		String[][] entries = openContacts(2);
		// The shown texts carry labels such as "Tel.: ", while the insert intent below gets the
		// bare values.
		assertEquals(Arrays.asList("Zentrale Musterstadt", "Beispielstraße 1\n12345 Musterstadt", "Tel.: +49 123 456780",
				"Fax: +49 123 456789", "E-Mail: info@example.com", "https://www.example.com"), Arrays.asList(entries[0]));
		// the second one has no fax and no website
		assertEquals(Arrays.asList("Kundendienst", "Servicestraße 5\n12345 Musterstadt", "Tel.: +49 123 456700", null,
				"E-Mail: service@example.com", null), Arrays.asList(entries[1]));

		((ViewGroup) main.findViewById(R.id.contact_root)).getChildAt(0).findViewById(R.id.item_contact_add).performClick();
		// Clicking add on the first entry starts an ACTION_INSERT intent. Its name, phone, fax as
		// secondary phone, email and postal extras come from that entry.
		Intent insert = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals(Arrays.asList("Zentrale Musterstadt", "+49 123 456780", "+49 123 456789", "info@example.com",
				"Beispielstraße 1\n12345 Musterstadt"), Arrays.asList(insert.getStringExtra(Insert.NAME),
				insert.getStringExtra(Insert.PHONE), insert.getStringExtra(Insert.SECONDARY_PHONE),
				insert.getStringExtra(Insert.EMAIL), insert.getStringExtra(Insert.POSTAL)));
	}
}
