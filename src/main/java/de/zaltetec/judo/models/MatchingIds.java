package de.zaltetec.judo.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the matching ids for each model type.
 * 
 */
public class MatchingIds {

	/**
	 * The attachment ids.
	 */
	private List<Long> attachment = new ArrayList<Long>();

	/**
	 * The product ids.
	 */
	private List<Long> product = new ArrayList<Long>();

	/**
	 * The tradefair ids.
	 */
	private List<Long> tradefair = new ArrayList<Long>();

	/**
	 * The topic ids.
	 */
	private List<Long> topic = new ArrayList<Long>();

	/**
	 * The pressRelease ids.
	 */
	private List<Long> pressRelease = new ArrayList<Long>();

	/**
	 * The video ids.
	 */
	private List<Long> video = new ArrayList<Long>();

	/**
	 * The planningPump ids.
	 */
	private List<Long> planningPump = new ArrayList<Long>();

	/**
	 * The contact ids.
	 */
	private List<Long> contact = new ArrayList<Long>();

	/**
	 * The reference ids.
	 */
	private List<Long> reference = new ArrayList<Long>();

	/**
	 * The productCategory ids.
	 */
	private List<Long> productCategories = new ArrayList<Long>();

	/**
	 * The attachmentModuleLink ids.
	 */
	private List<Long> attachmentModuleLink = new ArrayList<Long>();

	/**
	 * The productReferenceLink ids.
	 */
	private List<Long> productReferenceLink = new ArrayList<Long>();

	/**
	 * Every list starts empty and is never replaced, so a getter never returns null. Getters hand
	 * out the backing list itself, and callers can fill or clear it in place.
	 */
	public List<Long> getAttachment() {
		return attachment;
	}

	public List<Long> getProduct() {
		return product;
	}

	public List<Long> getTradefair() {
		return tradefair;
	}

	public List<Long> getTopic() {
		return topic;
	}

	public List<Long> getPressRelease() {
		return pressRelease;
	}

	public List<Long> getVideo() {
		return video;
	}

	public List<Long> getPlanningPump() {
		return planningPump;
	}

	public List<Long> getContact() {
		return contact;
	}

	public List<Long> getReference() {
		return reference;
	}

	public List<Long> getProductCategories() {
		return productCategories;
	}

	public List<Long> getAttachmentModuleLink() {
		return attachmentModuleLink;
	}

	/**
	 * Like the others, this returns the same list on every call, so changes made by one caller are
	 * seen by all.
	 */
	public List<Long> getProductReferenceLink() {
		return productReferenceLink;
	}

}
