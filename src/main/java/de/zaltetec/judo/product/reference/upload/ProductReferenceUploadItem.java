/*
 * Collects everything for one product reference upload: image paths, product id, object text
 * fields, owner and plumber names and their signature file paths. It is Serializable so fragments
 * can keep it in a saved-state Bundle. getJsonString builds the upload payload from the text
 * fields and product id plus the current user profile read from DataManager. Image and signature
 * paths stay out of that JSON.
 */
package de.zaltetec.judo.product.reference.upload;

import com.mustafaferhan.debuglog.DebugLog;

import de.zaltetec.judo.data.DataManager;
import de.zaltetec.judo.models.UserProfile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all data needed for uploading a product reference
 *
 */
public class ProductReferenceUploadItem implements Serializable {

	/**
	 * Kept fixed so a serialized copy of this item in a saved Bundle can still be read back into
	 * the class.
	 */
	private static final long serialVersionUID = -6497190435551723967L;
	/**
	 * Starts as an empty list rather than null, so callers can add paths straight away.
	 */
	private List<String>	imagePaths		= new ArrayList<String>();
	private long			productUid;

	private String			objectDescription;
	private String			objectLocation;
	private String			objectTitle;
	private String			owner;
	private String			ownerSignaturePath;
	private String			plumber;
	private String			plumberSignaturePath;

	/**
	 * Returns the live list, not a copy: the gallery adapter wraps it and the gallery adds or
	 * removes entries in place, so those changes show up here directly.
	 */
	public List<String> getImagePaths() {
		return imagePaths;
	}

	/**
	 * Replaces the list reference, so an adapter already holding the old list will no longer see
	 * changes made through this item.
	 */
	public void setImagePaths(List<String> imagePaths) {
		this.imagePaths = imagePaths;
	}

	/**
	 * Returns the json String with all required values
	 * @return JSON String or null if Exception happened
	 */
	public String getJsonString() {
		JSONObject result;
		// Stays null if any put throws, so callers get null instead of a half-built payload.
		String jsonString = null;
		try {
			result = new JSONObject();
			// The key objectName carries objectTitle; with the org.json put, a null value removes
			// the key, so unset fields are simply absent from the output.
			result.put("objectName", objectTitle);
			result.put("objectDescription", objectDescription);
			result.put("objectLocation", objectLocation);
			result.put("owner", owner);
			result.put("plumber", plumber);
			// The product id is written as a JSON number, and it is 0 if setProductUid was never
			// called.
			result.put("productId", productUid);

			JSONObject user = new JSONObject();
			// User details are read from the stored profile at the moment of the call and nested
			// under the key user.
			UserProfile profile = DataManager.getInstance().getCurrentUserProfile();
			user.put("name", profile.getName());
			user.put("surname", profile.getLastname());
			user.put("company", profile.getCompany());
			user.put("street", profile.getStreet());
			user.put("postalcode", profile.getZip());
			user.put("city", profile.getCity());
			user.put("email", profile.getEmail());
			user.put("customerId", profile.getCustomerNumber());

			result.put("user", user);

			jsonString = result.toString();

		} catch (JSONException e) {
			DebugLog.e(e.toString());
		}
		return jsonString;
	}

	public String getObjectDescription() {
		return objectDescription;
	}

	public void setObjectDescription(String objectDescription) {
		this.objectDescription = objectDescription;
	}

	public String getObjectLocation() {
		return objectLocation;
	}

	public void setObjectLocation(String objectLocation) {
		this.objectLocation = objectLocation;
	}

	public String getObjectTitle() {
		return objectTitle;
	}

	public void setObjectTitle(String objectTitle) {
		this.objectTitle = objectTitle;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getOwnerSignaturePath() {
		return ownerSignaturePath;
	}

	public void setOwnerSignaturePath(String ownerSignaturePath) {
		this.ownerSignaturePath = ownerSignaturePath;
	}

	public String getPlumber() {
		return plumber;
	}

	public void setPlumber(String plumber) {
		this.plumber = plumber;
	}

	public String getPlumberSignaturePath() {
		return plumberSignaturePath;
	}

	public void setPlumberSignaturePath(String plumberSignaturePath) {
		this.plumberSignaturePath = plumberSignaturePath;
	}

	public long getProductUid() {
		return productUid;
	}

	public void setProductUid(long productUid) {
		this.productUid = productUid;
	}
}
