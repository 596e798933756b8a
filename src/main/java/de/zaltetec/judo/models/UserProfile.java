/*
 * Holds the user's own data in a single ActiveAndroid table, with Lombok giving a getter and
 * setter for each field. Unlike the catalogue models, saveModel saves without a locale stamp, so
 * the profile does not change with the chosen language.
 */
package de.zaltetec.judo.models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * The user's profile. There is only one, stored as row id 1.
 */
@Table(name = "UserProfile")
@Getter
@Setter
public class UserProfile extends JudoModel {

	@Column(name = "name")
	private String name;

	@Column(name = "lastname")
	private String lastname;

	@Column(name = "company")
	private String company;

	@Column(name = "street")
	private String street;

	@Column(name = "zip")
	private String zip;

	@Column(name = "city")
	private String city;

	@Column(name = "email")
	private String email;

	@Column(name = "mailsignature")
	private String mailsignature;

	@Column(name = "taxId")
	private String taxId;

	@Column(name = "customerNumber")
	private String customerNumber;

	@Override
	public void saveModel() {
		save();
	}
}
