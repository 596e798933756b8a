/*
 * Shows the current user's profile in a form and saves edits to it. onCreateView inflates the
 * layout and binds the widget fields. Every onResume runs setViews, which fills labels and hints
 * from DataManager translations, loads the current profile (or a new one) into the profile field
 * and copies its values into the edit fields. The save button calls saveUserProfile. That method
 * writes the form back into the same profile object only when six required fields are non-empty,
 * persists it, and navigates back when the host is a DetailActivity.
 */
package de.zaltetec.judo.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.zaltetec.judo.DetailActivity;
import de.zaltetec.judo.R;
import de.zaltetec.judo.data.DataManager;
import de.zaltetec.judo.models.UserProfile;

public class SettingsUserProfileFragment extends Fragment
{
	@InjectView(R.id.settings_label) TextView profileLabel;
	@InjectView(R.id.settings_label_hint) TextView profileHint;
	@InjectView(R.id.settings_button_save) Button saveProfile;
	
	@InjectView(R.id.settings_name) EditText name;
	@InjectView(R.id.settings_lastname) EditText lastname;
	@InjectView(R.id.settings_company) EditText company;
	@InjectView(R.id.settings_street) EditText street;
	@InjectView(R.id.settings_zip) EditText zip;
	@InjectView(R.id.settings_city) EditText city;
	@InjectView(R.id.settings_email) EditText email;
	@InjectView(R.id.settings_emailsignature) EditText emailSignature;
	@InjectView(R.id.settings_tax_id) EditText taxId;
	@InjectView(R.id.settings_customer_nr) EditText customerNumber;
	
	/**
	 * Profile being edited. It is assigned in setViews on each resume and written by
	 * saveUserProfile, so a save cannot happen before the first resume has set it.
	 */
	private UserProfile profile;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The view is inflated without a parent, so the layout's root layout params are not
		// resolved against the container. ButterKnife.inject must follow at once so that the
		// fields are bound before onResume uses them.
		View v = inflater.inflate(R.layout.fragment_more_user_profile, null);
		ButterKnife.inject(this, v);
		return v;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Because this runs on every resume, the form is refilled from the stored profile, and any
		// text typed before a pause but not saved is replaced.
		this.setViews();
	}
	
	private void setViews()
	{
		profileLabel.setText(DataManager.getInstance().getTranslationValue("user_profile_label"));
		profileHint.setText(DataManager.getInstance().getTranslationValue("user_profile_hint"));
		
		name.setHint(DataManager.getInstance().getTranslationValue("user_profile_label_name"));
		lastname.setHint(DataManager.getInstance().getTranslationValue("user_profile_label_lastname"));
		company.setHint(DataManager.getInstance().getTranslationValue("user_profile_label_company"));
		street.setHint(DataManager.getInstance().getTranslationValue("user_profile_label_street"));
		zip.setHint(DataManager.getInstance().getTranslationValue("user_profile_label_zip"));
		city.setHint(DataManager.getInstance().getTranslationValue("user_profile_label_city"));
		email.setHint(DataManager.getInstance().getTranslationValue("user_profile_label_email"));
		emailSignature.setHint(DataManager.getInstance().getTranslationValue("user_profile_label_email_signature"));
		taxId.setHint(DataManager.getInstance().getTranslationValue("user_profile_label_tax_id"));
		customerNumber.setHint(DataManager.getInstance().getTranslationValue("user_profile_label_customer_nr"));
		
		this.profile = DataManager.getInstance().getCurrentUserProfile();
		// With no stored profile, a fresh UserProfile is edited instead; it is only persisted if
		// saveUserProfile passes its checks.
		if (profile == null)
		{
			profile = new UserProfile();
			// Prefill sample data in debuggable builds
			if ((getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
			{
				this.profile.setName("Name");
				this.profile.setLastname("Lastname");
				this.profile.setCity("city");
				this.profile.setCompany("Company");
				this.profile.setEmail("email@mail.example");
				this.profile.setStreet("Street 1");
				this.profile.setZip("48218");
			}
		}
		
		// The listener is set again on each resume and replaces the previous one, so one click
		// still triggers one save.
		saveProfile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				saveUserProfile();
			}
		});
		saveProfile.setText(DataManager.getInstance().getTranslationValue("app_button_save"));
		
		name.setText(this.profile.getName());
		lastname.setText(this.profile.getLastname());
		company.setText(this.profile.getCompany());
		street.setText(this.profile.getStreet());
		zip.setText(this.profile.getZip());
		city.setText(this.profile.getCity());
		email.setText(this.profile.getEmail());
		emailSignature.setText(this.profile.getMailsignature());
		taxId.setText(this.profile.getTaxId());
		customerNumber.setText(this.profile.getCustomerNumber());
	}
	
	public void saveUserProfile()
	{
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The name field's window token serves for the whole window here; any attached view of
		// this fragment would hide the keyboard the same way.
		imm.hideSoftInputFromWindow(name.getWindowToken(), 0);
		
		// Name, lastname, street, zip, city and email are required; company, signature, tax id and
		// customer number may stay empty. For example, if every field is filled except zip, save
		// stays false and the error dialog is shown instead. Only the length is checked, so a
		// field holding just a space counts as filled.
		boolean save = false;
		if (name.getText().length() > 0)
		{
			if (lastname.getText().length() > 0)
			{
				if (street.getText().length() > 0)
				{
					if (zip.getText().length() > 0)
					{
						if (city.getText().length() > 0)
						{
							if (email.getText().length() > 0)
								save = true;
						}
					}
				}
			}
		}
		
		if (save)
		{
			// All ten fields are copied, the optional ones included, so clearing an optional field
			// stores an empty string rather than keeping the old value.
			profile.setName(name.getText().toString());
			profile.setLastname(lastname.getText().toString());
			profile.setCompany(company.getText().toString());
			profile.setStreet(street.getText().toString());
			profile.setZip(zip.getText().toString());
			profile.setCity(city.getText().toString());
			profile.setEmail(email.getText().toString());
			profile.setMailsignature(emailSignature.getText().toString());
			profile.setTaxId(taxId.getText().toString());
			profile.setCustomerNumber(customerNumber.getText().toString());
			
			profile.saveModel();
			
			Toast.makeText(getActivity(), DataManager.getInstance().getTranslationValue("user_profile_save_complete"), Toast.LENGTH_LONG).show();
			// Navigation back happens only when the host activity is a DetailActivity. In any
			// other host the cast throws, the exception is ignored, and the fragment stays on
			// screen after the toast.
			try
			{
				((DetailActivity)getActivity()).navigateBack();
			}
			catch (ClassCastException e)
			{}
		}
		else
		{
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
			dialogBuilder.setMessage(DataManager.getInstance().getTranslationValue("user_profile_save_error"));
			// A null listener makes OK simply dismiss the dialog; nothing is saved and the typed
			// input stays in the form.
			dialogBuilder.setNeutralButton(android.R.string.ok, null);
			dialogBuilder.create().show();
		}
	}
}
