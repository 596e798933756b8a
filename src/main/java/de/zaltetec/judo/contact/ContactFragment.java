/*
 * Shows the contact list. Each resume starts a background task that fetches contacts from the
 * DataManager singleton, and onPostExecute rebuilds contactRoot on the UI thread with one inflated
 * item per contact. Rows for missing fields are hidden, and the labels come from translation keys.
 * Each item's add button opens an insert-contact screen prefilled with that contact's data. Views
 * are bound in onCreateView, so the injected fields exist before a task can finish.
 */
package de.zaltetec.judo.contact;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.zaltetec.judo.R;
import de.zaltetec.judo.data.DataManager;
import de.zaltetec.judo.models.Contact;

import java.util.List;

public class ContactFragment extends Fragment {
	
	@InjectView(R.id.contact_title)
	TextView title;

	@InjectView(R.id.contact_root)
	LinearLayout contactRoot;

	/**
	 * Replaced by each getContacts call. onPause cancels whichever task was started by the
	 * preceding onResume.
	 */
	private BackgroundTask task;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_contact, null);
		// Fills title and contactRoot from the inflated view; onPostExecute writes to both.
		ButterKnife.inject(this, view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		getContacts();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancelled, so that no result reaches a fragment that was left; onResume loads again.
		task.cancel(false);
	}

	private void getContacts() {
		task = new BackgroundTask();
		task.execute();
	}

	class BackgroundTask extends AsyncTask<Void, Void, List<Contact>> {

		/**
		 * Runs off the UI thread, so the DataManager lookup does not block the screen; the list it
		 * returns is passed to onPostExecute.
		 */
		protected List<Contact> doInBackground(Void... params) {
			return DataManager.getInstance().getContacts();
		}

		protected void onPostExecute(List<Contact> result) {
			title.setText(DataManager.getInstance().getTranslationValue("menu_contact"));
			// Cleared first because every resume runs a new task; without this, each return to the
			// fragment would append a second copy of every item.
			contactRoot.removeAllViews();
			for (final Contact contact : result) {
				LinearLayout contactLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_contact, null);
				TextView title = (TextView) contactLayout.findViewById(R.id.item_contact_title);
				TextView address = (TextView) contactLayout.findViewById(R.id.item_contact_address);
				TextView phone = (TextView) contactLayout.findViewById(R.id.item_contact_phone);
				TextView fax = (TextView) contactLayout.findViewById(R.id.item_contact_fax);
				TextView email = (TextView) contactLayout.findViewById(R.id.item_contact_email);
				TextView website = (TextView) contactLayout.findViewById(R.id.item_contact_website);
				Button add = (Button) contactLayout.findViewById(R.id.item_contact_add);
				title.setText(contact.getName());
				// A field counts as present only if it is non-null and has length above zero. For
				// example, a contact whose address is null gets its address row set to GONE, so
				// the row takes no space in the item.
				if (contact.getAddress() != null && 0 < contact.getAddress().length()) {
					address.setText(contact.getAddress());
				} else {
					address.setVisibility(View.GONE);
				}
				if (contact.getPhone() != null && 0 < contact.getPhone().length()) {
					// The phone number is passed into the translated format for
					// contact_label_phone, so the label wording comes from the translations.
					phone.setText(DataManager.getInstance().getTranslationValueWithFormat("contact_label_phone", contact.getPhone()));
				} else {
					phone.setVisibility(View.GONE);
				}
				if (contact.getFax() != null && 0 < contact.getFax().length()) {
					fax.setText(DataManager.getInstance().getTranslationValueWithFormat("contact_label_fax", contact.getFax()));
				} else {
					fax.setVisibility(View.GONE);
				}
				if (contact.getEmail() != null && 0 < contact.getEmail().length()) {
					email.setText(DataManager.getInstance().getTranslationValueWithFormat("contact_label_email", contact.getEmail()));
				} else {
					email.setVisibility(View.GONE);
				}
				if (contact.getWebsite() != null && 0 < contact.getWebsite().length()) {
					website.setText(contact.getWebsite());
				} else {
					website.setVisibility(View.GONE);
				}
				// The click listener reads the contact back from this tag.
				add.setTag(contact);
				add.setText(DataManager.getInstance().getTranslationValue("app_button_add_contact"));
				add.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Contact contact = (Contact) v.getTag();
						// Phone is typed as work, fax goes in as the secondary phone typed as work
						// fax, and email and postal address are typed as work; null fields are
						// passed as they are.
						Intent intent = new Intent(android.content.Intent.ACTION_INSERT);
						intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
						intent.putExtra(Contacts.Intents.Insert.NAME, contact.getName());
						intent.putExtra(ContactsContract.Intents.Insert.PHONE, contact.getPhone());
						intent.putExtra(Contacts.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
						intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, contact.getFax());
						intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK);
						intent.putExtra(ContactsContract.Intents.Insert.EMAIL, contact.getEmail());
						intent.putExtra(Contacts.Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
	
						intent.putExtra(Contacts.Intents.Insert.POSTAL_TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK);
						intent.putExtra(Contacts.Intents.Insert.POSTAL, contact.getAddress());
						// Hands the prefilled fields to whichever app handles contact insertion.
						startActivity(intent);
					}
				});
				contactRoot.addView(contactLayout);
			}
		}
	}
}
