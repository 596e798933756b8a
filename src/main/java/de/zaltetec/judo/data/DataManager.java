package de.zaltetec.judo.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.activeandroid.Model;
import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.mustafaferhan.debuglog.DebugLog;

import de.zaltetec.judo.models.Attachment;
import de.zaltetec.judo.models.AttachmentModuleLink;
import de.zaltetec.judo.models.Contact;
import de.zaltetec.judo.models.JudoModel;
import de.zaltetec.judo.models.Locale;
import de.zaltetec.judo.models.PlanningPump;
import de.zaltetec.judo.models.PressRelease;
import de.zaltetec.judo.models.Product;
import de.zaltetec.judo.models.ProductCategory;
import de.zaltetec.judo.models.ProductCategoryLink;
import de.zaltetec.judo.models.ProductReference;
import de.zaltetec.judo.models.QRCode;
import de.zaltetec.judo.models.Reference;
import de.zaltetec.judo.models.Topic;
import de.zaltetec.judo.models.Tradefair;
import de.zaltetec.judo.models.Translation;
import de.zaltetec.judo.models.UserProfile;
import de.zaltetec.judo.models.Video;
import de.zaltetec.judo.planning.PlanningPumpData;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is a singleton. It should get initialized by application oncreate
 * method call. After that it is able to return all the requested data.
 * 
 */
public class DataManager {
	// preferences keys
	private static final String USER_PREFERENCES = "user_preferences";
	/**
	 * All keys live in the single "user_preferences" file. Renaming a key string makes previously
	 * stored values unreachable, and the getters fall back to their defaults.
	 */
	private static final String KEY_PREFERENCES_PUSH_REGID = USER_PREFERENCES
			+ "_push_regid";
	private static final String KEY_PREFERENCES_PUSH_ASKED = USER_PREFERENCES
			+ "_push_asked";
	private static final String KEY_PREFERENCES_SYNCHRONIZE_OFFLINE = USER_PREFERENCES
			+ "_synchronize_offline";
	private static final String KEY_PREFERENCES_SYNCHRONIZE_AUTOMATIC = USER_PREFERENCES
			+ "_synchronize_automatic";
	private static final String KEY_PREFERENCES_SYNCHRONIZE_AUTOMATIC_MODE = USER_PREFERENCES
			+ "_synchronize_automatic_mode";
	private static final String KEY_PREFERENCES_SYNCHRONIZE_WLAN = USER_PREFERENCES
			+ "_synchronize_wlan";
	private static final String KEY_PREFERENCES_LASTSYNC = USER_PREFERENCES
			+ "_lastsync";
	private static final String KEY_PREFERENCES_CURRENT_LOCALE = USER_PREFERENCES
			+ "_current_locale";
	private static final String KEY_PREFERENCES_USER_RATING_STATE = USER_PREFERENCES
			+ "_user_rating_state";
	private static final String KEY_PREFERENCES_USER_RATING_LASTASK = USER_PREFERENCES
			+ "_user_rating_lastask";
	// 24h in milliseconds
	private static final long USER_RATING_ASKING_INTERVAL = 86400000L;
	private Context mContext;
	private static DataManager mInstance;
	/**
	 * This value is kept in memory only, so it starts again at 0 when the process is recreated.
	 */
	private int currentGalleryPosition = 0;// needed for restoring gallery
											// position after selecting image

	// ============================================================
	// get and set
	// ============================================================

	/**
	 * Returns instance of {@link DataManager}
	 * 
	 * @return DataManager Instance
	 */
	public static DataManager getInstance() {
		// The instance is created lazily without locking. initialize must be called before any
		// settings or context method, because getSettings dereferences mContext.
		if (mInstance == null)
			mInstance = new DataManager();
		return mInstance;
	}

	/**********************************************************************
	 * Lifecycle Methods
	 **********************************************************************/

	private DataManager() {
		// constructor which is never called from outside
	}

	/**
	 * Initializes DataManager with application context
	 * 
	 * @param context
	 *            application context
	 */
	public void initialize(Context context) {
		// This should be the application context, since the singleton holds it for the whole
		// process.
		this.mContext = context;
	}

	/**********************************************************************
	 * Getter/Setter
	 **********************************************************************/

	/**
	 * Stores a GCM registration id for later sending to the server so server
	 * system knows where to send push notifications to
	 * 
	 * @param regid
	 *            GCM registration id
	 */
	public void saveGcmRegistrationId(String regid) {
		SharedPreferences.Editor editor = getSettingsEditor();
		editor.putString(KEY_PREFERENCES_PUSH_REGID, regid);
		editor.commit();
	}

	/**
	 * Returns true until setPushState(true) has been stored.
	 */
	public boolean showPushDialog() {
		return !getSettings().getBoolean(KEY_PREFERENCES_PUSH_ASKED, false);
	}

	/**
	 * Stores whether user has already been asked if he wants to receice push
	 * notifications so he does not have to answer everytime
	 * 
	 * @param pushState
	 *            true if user has already been asked
	 */
	public void setPushState(boolean pushState) {
		SharedPreferences.Editor editor = getSettingsEditor();
		editor.putBoolean(KEY_PREFERENCES_PUSH_ASKED, pushState);
		editor.commit();
	}

	/**
	 * Returns if automatic synchronization is activated in application settings
	 * 
	 * @return true if automatic synchronization is enabled in applicatio
	 *         settings
	 */
	public boolean synchronizeAutomatic() {
		return getSettings().getBoolean(
				DataManager.KEY_PREFERENCES_SYNCHRONIZE_AUTOMATIC, false);
	}

	/**
	 * Enables or disables automatic synchronization
	 * 
	 * @param state
	 *            true if automatic synchronization should be enabled
	 */
	public void setSynchronizeAutomatic(boolean state) {
		SharedPreferences.Editor editor = getSettingsEditor();
		editor.putBoolean(KEY_PREFERENCES_SYNCHRONIZE_AUTOMATIC, state);
		editor.commit();
	}

	/**
	 * Returns if offline synchronization is activated in application settings
	 * 
	 * @return true if offline synchronization is enabled
	 */
	public boolean synchronizeOffline() {
		return getSettings().getBoolean(
				KEY_PREFERENCES_SYNCHRONIZE_OFFLINE, false);
	}

	/**
	 * Enables or disables offline synchronization
	 * 
	 * @param state
	 *            true, if offline synchronization should be enabled
	 */
	public void setSynchronizeOffline(boolean state) {
		SharedPreferences.Editor editor = getSettingsEditor();
		editor.putBoolean(KEY_PREFERENCES_SYNCHRONIZE_OFFLINE, state);
		editor.commit();
	}

	/**
	 * Returns which mode is configured for automatic synchronization
	 * 
	 * @return index of configured mode, 0 for daily, 1 for weekly and 2 for
	 *         a 30 weeks interval
	 */
	public int getSynchronizeAutomaticMode() {
		return getSettings().getInt(
				KEY_PREFERENCES_SYNCHRONIZE_AUTOMATIC_MODE, 0);
	}

	/**
	 * Stores mode for automatic synchronization into settings
	 * 
	 * @param state
	 *            which mode should be saved. 0 for daily, 1 for weekly and 2 for
	 *            a 30 weeks interval
	 */
	public void setSynchronizeAutomaticMode(int state) {
		SharedPreferences.Editor editor = getSettingsEditor();
		editor.putInt(KEY_PREFERENCES_SYNCHRONIZE_AUTOMATIC_MODE, state);
		editor.commit();
	}

	/**
	 * Returns if wlan synchronization is activated in application settings
	 * 
	 * @return true if wlan synchronization is enabled in applicatio settings
	 */
	public boolean synchronizeWlan() {
		return getSettings().getBoolean(KEY_PREFERENCES_SYNCHRONIZE_WLAN,
				false);
	}

	/**
	 * Enables or disables wlan synchronization
	 * 
	 * @param state
	 *            true if wlan synchronization should be enabled
	 */
	public void setSynchronizeWlan(boolean state) {
		SharedPreferences.Editor editor = getSettingsEditor();
		editor.putBoolean(KEY_PREFERENCES_SYNCHRONIZE_WLAN, state);
		editor.commit();
	}

	/**
	 * Returns timestamp of the last synchronization in seconds
	 */
	public long getLastSyncTimestamp() {
		// A value of 0 means no sync has been recorded, or resetLastModified has run. It is in
		// seconds, not milliseconds.
		return getSettings().getLong(KEY_PREFERENCES_LASTSYNC, 0);
	}

	/**
	 * Sets last sync timestamp to the given timestamp
	 * 
	 * @param timestamp
	 *            time in seconds, as sent to the server as If-Modified-Since
	 * @return true if setting could be saved otherwise false
	 */
	public boolean setLastSyncTimestamp(long timestamp) {
		SharedPreferences.Editor editor = getSettingsEditor();
		editor.putLong(KEY_PREFERENCES_LASTSYNC, timestamp);
		// Returns the result of commit, so false means the timestamp was not persisted.
		return editor.commit();
	}

	/**
	 * Resets lastmodified information
	 * 
	 * @return true if reset was successful
	 */
	public boolean resetLastModified() {
		SharedPreferences.Editor editor = getSettingsEditor();
		editor.putLong(KEY_PREFERENCES_LASTSYNC, 0);
		return editor.commit();
	}

	/**
	 * Retrieves settings for internal saving
	 * 
	 * @return updated settings
	 */
	private SharedPreferences getSettings() {
		return mContext.getSharedPreferences(USER_PREFERENCES,
				Context.MODE_PRIVATE);
	}

	/**
	 * Retrieves settings for internal saving
	 * 
	 * @return updated settings
	 */
	private SharedPreferences.Editor getSettingsEditor() {
		return mContext.getSharedPreferences(USER_PREFERENCES,
				Context.MODE_PRIVATE).edit();
	}

	/**
	 * Returns the application context, useful when application component needs
	 * context
	 * 
	 * @return application context
	 */
	public Context getContext() {
		return mContext;
	}

	/**
	 * Returns minimum timeout in seconds, when the next automatic
	 * synchronization should be done
	 * 
	 * @return time in seconds
	 */
	private long getSynchronizeAutomaticModeTime() {
		// Returns seconds: mode 0 gives 86,400, mode 1 gives 604,800, and mode 2 gives 30 *
		// 604,800 = 18,144,000, which is 30 weeks and still fits in an int. Any other mode gives
		// 0, so any positive time since the last sync is enough.
		return getSynchronizeAutomaticMode() == 0 ? 24 * 60 * 60
				: getSynchronizeAutomaticMode() == 1 ? 7 * 24 * 60 * 60
						: getSynchronizeAutomaticMode() == 2 ? 30 * 7 * 24 * 60 * 60
								: 0L;
	}

	/**
	 * Returns whether WLAN is currently connected
	 * 
	 * @return true if WLAN is connected
	 */
	private boolean isWlanConnected() {
		ConnectivityManager connManager = (ConnectivityManager) getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifiInfo.isConnected();
	}

	/**
	 * Returns whether a synchronization should run depending on saved setting
	 * 
	 * @return true if synchronization should run
	 */
	public boolean shouldSynchronize() {
		boolean synchronize = true;
		if (synchronizeOffline()) {
			// automatic synchronization has to be enabled, enough time must
			// have passed and wlan must be connected if it is required
			if (!synchronizeAutomatic()
					|| (System.currentTimeMillis() / 1000 - getLastSyncTimestamp()) <= getSynchronizeAutomaticModeTime()
					|| (synchronizeWlan() && !isWlanConnected())) {
				synchronize = false;
			}
		} else if ((System.currentTimeMillis() / 1000 - getInstance()
				.getLastSyncTimestamp()) <= 86400L) {
			synchronize = false;
		}
		return synchronize;
	}

	/**
	 * Return all product references
	 * 
	 * @return all product references
	 */
	public List<ProductReference> getProductReferences() {
		return new Select("ProductReference.*").from(
				ProductReference.class)
				.orderBy("ProductReference.orderId").execute();
	}

	/**
	 * Returns all references for given productUid
	 * 
	 * @param productUid
	 *            uid of the product for which references should be retrieved
	 * @return list of references
	 */
	public List<Reference> getReferencesForProductUid(long productUid) {
		// This requires a current locale: with none stored, getCurrentLocale() returns null and
		// this line throws, because nothing here catches it.
		return new Select("Reference.*")
				.from(Reference.class)
				.join(ProductReference.class)
				.on("Reference.uid = ProductReference.referenceId")
				.where("ProductReference.productId = "
						+ productUid + " AND (Reference.localeIso = '"
						+ getCurrentLocale().getIso() + "')")
				// need prefix here because ref table has the field orderId too
				.orderBy("ProductReference.orderId").execute();
	}

	/**
	 * Return where clause which includes current locale
	 * 
	 * @return locale where clause
	 */
	private String getLocaleWhere() {
		return getLocaleWhere(null);
	}

	/**
	 * Return where clause which includes current locale
	 * 
	 * @param table
	 *            JudoModel table which has locale to be filtered
	 * @return locale where clause
	 */
	private String getLocaleWhere(String table) {
		// The table prefix is needed when the query joins tables that both have a localeIso
		// column, as in the Product/ProductCategoryLink and Attachment/AttachmentModuleLink joins.
		String completeTable = table == null ? "" : table + ".";

		String where = "";
		// With no current locale stored, getCurrentLocale returns null, the resulting
		// NullPointerException is caught here, and the method returns an empty clause instead of a
		// locale filter.
		try {
			where = "(" + completeTable + "localeIso = '"
					+ getCurrentLocale().getIso() + "')";
		} catch (Exception e) {
			DebugLog.e("no current locale found", e);
		}
		return where;
	}

	/**
	 * Returns locales which are availabe in application
	 * 
	 * @return list of available locales
	 */
	public List<Locale> getAvailableLocales() {
		return new Select().from(Locale.class)
				.orderBy("defaultLanguage").execute();
	}

	/**
	 * Returns locale which is configured as default locale
	 * 
	 * @return locale which has default language
	 */
	public Locale getDefaultLocale() {
		Locale defaultLocale = new Select().from(Locale.class)
				.where("defaultLanguage = 1").executeSingle();
		// When no locale is flagged as default, an unsaved Locale with iso "de_DE" is returned, so
		// callers always get a non-null object with an iso.
		if (defaultLocale == null) {
			defaultLocale = new Locale();
			defaultLocale.setIso("de_DE");
		}
		return defaultLocale;
	}

	/**
	 * Returns locale which is inside configuration stored as current locale
	 * 
	 * @return locale which is stored as current locale
	 */
	public Locale getCurrentLocale() {
		// The current locale is kept only as a uid in the preferences. The default -1 is used when
		// none is stored, and the method returns null when no Locale row has that uid.
		return new Select()
				.from(Locale.class)
				.where("uid = ?",
						DataManager
								.getInstance()
								.getSettings()
								.getLong(KEY_PREFERENCES_CURRENT_LOCALE,
										-1L)).executeSingle();
	}

	/**
	 * Store argument as current locale to settings
	 * 
	 * @param locale
	 *            locale which should be stored as current locale
	 */
	public void setCurrentLocale(Locale locale) {
		SharedPreferences.Editor editor = getSettingsEditor();
		// Passing null stores -1, which getCurrentLocale then looks up as the uid.
		editor.putLong(KEY_PREFERENCES_CURRENT_LOCALE,
				locale != null ? locale.getUid() : -1L);
		editor.commit();
	}

	/**
	 * Checks whether the locale stored as current locale is still one of the
	 * available locales. If not, its entries are deleted and the current
	 * locale is reset.
	 * 
	 * @return true if locale currently stored as current locale is still
	 *         available in available locales
	 */
	public boolean currentLocaleAvailable() {
		// Returns false both when no current locale is stored and when the stored one is no longer
		// available. Only the latter case deletes data and clears the setting.
		if (getCurrentLocale() != null) {
			if (!getAvailableLocales().contains(getCurrentLocale())) {
				// This has to run before setCurrentLocale(null). deleteLocale builds its filters
				// through getLocaleWhere, which reads the stored current locale, so clearing it
				// first would drop the locale condition from every delete.
				deleteLocale(getCurrentLocale());
				setCurrentLocale(null);
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	/**
	 * Deletes all locale dependent entries of the current locale from
	 * database
	 * 
	 * @param locale
	 *            locale which should be deleted
	 */
	private void deleteLocale(Locale locale) {
		new Delete().from(Attachment.class).where(getLocaleWhere()).execute();
		new Delete().from(AttachmentModuleLink.class).where(getLocaleWhere())
				.execute();
		new Delete().from(ProductCategory.class).where(getLocaleWhere())
				.execute();
		new Delete().from(Contact.class).where(getLocaleWhere()).execute();
		new Delete().from(PlanningPump.class).where(getLocaleWhere()).execute();
		new Delete().from(PressRelease.class).where(getLocaleWhere()).execute();
		new Delete().from(Product.class).where(getLocaleWhere()).execute();
		new Delete().from(ProductCategoryLink.class).where(getLocaleWhere())
				.execute();
		new Delete().from(ProductReference.class).where(getLocaleWhere())
				.execute();
		new Delete().from(Reference.class).where(getLocaleWhere()).execute();
		new Delete().from(Topic.class).where(getLocaleWhere()).execute();
		new Delete().from(Tradefair.class).where(getLocaleWhere()).execute();
		new Delete().from(Translation.class).where(getLocaleWhere()).execute();
		new Delete().from(Video.class).where(getLocaleWhere()).execute();
	}

	/**
	 * Stores time where we asked user for user rating for the last time. This
	 * does not indicate how often we asked, but it stores the last time we ask
	 */
	public void setUserRatingLastAsk(long timeStamp) {
		SharedPreferences.Editor editor = getSettingsEditor();
		editor.putLong(KEY_PREFERENCES_USER_RATING_LASTASK, timeStamp);
		editor.commit();
	}

	public void setUserRatingState(boolean state) {
		SharedPreferences.Editor editor = getSettingsEditor();
		editor.putBoolean(KEY_PREFERENCES_USER_RATING_STATE, state);
		editor.commit();
	}

	/**
	 * Returns whether user rating dialog should be shown immediately, if user rate state is not true and if last asking was at least 24h ago
	 * @return true if dialog should be shown
	 */
	public boolean showUserRatingDialog() {
		// A missing last-ask entry defaults to now plus the interval, so the difference is
		// negative and the dialog stays hidden until setUserRatingLastAsk has stored a time. For
		// example, with a stored ask 90,000,000 ms ago, 90,000,000 >= 86,400,000 and the dialog
		// shows, provided the rating state is still false.
		return !getSettings().getBoolean(KEY_PREFERENCES_USER_RATING_STATE,
				false)
				&& System.currentTimeMillis()
						- getSettings().getLong(
								KEY_PREFERENCES_USER_RATING_LASTASK,
								System.currentTimeMillis() + USER_RATING_ASKING_INTERVAL) >= USER_RATING_ASKING_INTERVAL;
	}

	/**
	 * Returns the user profile stored in database
	 * 
	 * @return current user profile
	 */
	public UserProfile getCurrentUserProfile() {
		// The profile is looked up by the row id 1. The result is null if that row does not exist.
		return new Select().from(UserProfile.class)
				.where("id = 1").executeSingle();
	}

	// ============================================================
	// Query Methods
	// ============================================================

	/**
	 * Returns all topics from database which should be shown in application
	 * 
	 * @return list of showable topics
	 */
	public List<Topic> getTopics() {
		List<Topic> topics = null;
		try {
			topics = new Select().from(Topic.class).where(getLocaleWhere())
					.orderBy("orderId").execute();
		} catch (SQLiteException e) {
			DebugLog.e("Exception while trying to select from database: ", e);
			Log.e("Exception while trying to select from database: ",
					e.getMessage());
			topics = new ArrayList<Topic>();
		}
		return topics;
	}

	/**
	 * Returns topic with matching uid
	 * 
	 * @param uid
	 *            of requested topic
	 */
	public Topic getTopicForId(long uid) {
		// Lookups by uid are not restricted to the current locale.
		return new Select().from(Topic.class).where("uid = ?", uid).executeSingle();
	}

	public List<Video> getVideos() {
		List<Video> videos = null;
		try {
			videos = new Select().from(Video.class).where(getLocaleWhere())
					.orderBy("orderId").execute();
		} catch (SQLiteException e) {
			DebugLog.e("Exception while trying to select from database: ", e);
			Log.e("Exception while trying to select from database: ",
					e.getMessage());
		}
		return videos;
	}

	public Video getVideoForId(long uid) {
		return new Select().from(Video.class).where("uid = " + uid).executeSingle();
	}

	public List<Tradefair> getTradefairs() {
		List<Tradefair> tradefairs = null;
		try {
			tradefairs = new Select().from(Tradefair.class)
					.where(getLocaleWhere()).orderBy("orderId")
					.execute();
		} catch (SQLiteException e) {
			DebugLog.e("Exception while trying to select from database: ", e);
			Log.e("Exception while trying to select from database: ",
					e.getMessage());
			tradefairs = new ArrayList<Tradefair>();
		}
		return tradefairs;
	}

	public Tradefair getTradefairForId(long uid) {
		return new Select().from(Tradefair.class).where("uid = ?", uid).executeSingle();
	}

	public List<PressRelease> getPressReleases() {
		List<PressRelease> pressReleases = null;
		try {
			pressReleases = new Select().from(PressRelease.class)
					.where(getLocaleWhere()).orderBy("orderId")
					.execute();
		} catch (SQLiteException e) {
			DebugLog.e("Exception while trying to select from database: ", e);
			Log.e("Exception while trying to select from database: ",
					e.getMessage());
			pressReleases = new ArrayList<PressRelease>();
		}
		return pressReleases;
	}

	public PressRelease getPressReleaseForId(long id) {
		return new Select().from(PressRelease.class)
				.where("uid = ?", id).executeSingle();
	}

	public List<Contact> getContacts() {
		List<Contact> contacts = null;
		try {
			contacts = new Select().from(Contact.class).where(getLocaleWhere())
					.orderBy("orderId").execute();
		} catch (SQLiteException e) {
			DebugLog.e("Exception while trying to select from database: ", e);
			Log.e("Exception while trying to select from database: ",
					e.getMessage());
			contacts = new ArrayList<Contact>();
		}
		return contacts;
	}

	/**
	 * Return PlanningPumps with same properties from {@link PlanningPumpData}
	 * argument
	 * 
	 * @see PlanningPumpData
	 * 
	 * @param planingData
	 *            Object with properties which do define planning data
	 * @return list of PlanningPump objects matching given argument
	 */
	public List<PlanningPump> getPlanningPumpsForPlanningData(
			PlanningPumpData planingData) {
		List<PlanningPump> planningPumps = null;
		try {
			planningPumps = new Select()
					.from(PlanningPump.class)
					.where("materials = ?"
							+ " AND hardnessRange = ?"
							+ " AND residentialUnits = ?"
							+ " AND "
							+ getLocaleWhere(),
							planingData.getMaterial(),
							planingData.getHardeness(),
							planingData.getResidentialUnits()).execute();
		} catch (SQLiteException e) {
			DebugLog.e("Exception while trying to select from database: ", e);
			Log.e("Exception while trying to select from database: ",
					e.getMessage());
			planningPumps = new ArrayList<PlanningPump>();
		}
		return planningPumps;
	}

	/**
	 * Retrieves all residential units for planning calculator form
	 * 
	 * @return List of residential units
	 */
	public List<String> getPlanningPumpResidentialUnits() {
		List<String> residentialUnits = null;
		try {
			// Grouping by the column returns one row per distinct residential unit, sorted. Unlike
			// the other two form lists, no label is put first.
			List<PlanningPump> planningPumps = new Select()
					.from(PlanningPump.class).where(getLocaleWhere())
					.groupBy("residentialUnits")
					.orderBy("residentialUnits").execute();
			residentialUnits = new ArrayList<String>(planningPumps.size());
			for (PlanningPump planningPump : planningPumps) {
				residentialUnits.add(planningPump.getResidentialUnits());
			}
		} catch (SQLiteException e) {
			DebugLog.e("Exception while trying to select from database: ", e);
			Log.e("Exception while trying to select from database: ",
					e.getMessage());
			residentialUnits = new ArrayList<String>();
		}
		return residentialUnits;
	}

	/**
	 * Retrieves all hardness ranges for planning calculator form
	 * 
	 * @return List of hardness ranges
	 */
	public List<String> getPlanningPumpHardnessRanges() {
		List<String> hardnessRanges = null;
		try {
			List<PlanningPump> planningPumps = new Select()
					.from(PlanningPump.class).where(getLocaleWhere())
					.groupBy("hardnessRange")
					.orderBy("hardnessRange").execute();
			hardnessRanges = new ArrayList<String>(planningPumps.size());
			// Index 0 is a translated label rather than a hardness range, so a selected position
			// maps to a database value only from index 1 on. On a database error the list is
			// empty, without this label.
			hardnessRanges.add(getInstance().getTranslationValue(
					"planning_pump_label_hardeness_range"));
			// add hardness_range as first item to ranges
			for (PlanningPump planningPump : planningPumps) {
				hardnessRanges.add(planningPump.getHardnessRange());
			}
		} catch (SQLiteException e) {
			DebugLog.e("Exception while trying to select from database: ", e);
			Log.e("Exception while trying to select from database: ",
					e.getMessage());
			hardnessRanges = new ArrayList<String>();
		}
		return hardnessRanges;
	}

	/**
	 * Retrieves all materials for planning calculator form
	 * 
	 * @return List of materials
	 */
	public List<String> getPlanningPumpMaterials() {
		List<String> materials = null;
		try {
			List<PlanningPump> planningPumps = new Select()
					.from(PlanningPump.class).where(getLocaleWhere())
					.groupBy("materials")
					.orderBy("materials").execute();
			materials = new ArrayList<String>(planningPumps.size());
			// As with hardness ranges, index 0 is the translated label and the real materials
			// start at index 1.
			materials.add(getInstance().getTranslationValue(
					"planning_pump_label_materials"));
			// add materials as first item to spinner
			for (PlanningPump planningPump : planningPumps) {
				materials.add(planningPump.getMaterials());
			}
		} catch (SQLiteException e) {
			DebugLog.e("Exception while trying to select from database: ", e);
			Log.e("Exception while trying to select from database: ",
					e.getMessage());
			materials = new ArrayList<String>();
		}
		return materials;
	}

	public List<ProductCategory> getCategoriesForParentId(long parentId) {
		List<ProductCategory> categories = null;
		try {
			// parentId is a long, so only digits are concatenated into the clause.
			From query = new Select().from(ProductCategory.class)
					.where("parentId = " + parentId
							+ " AND " + getLocaleWhere())
					.orderBy("orderId");

			categories = query.execute();
		} catch (SQLiteException e) {
			DebugLog.e("Exception while trying to select from database: ", e);
			Log.e("Exception while trying to select from database: ",
					e.getMessage());
			categories = new ArrayList<ProductCategory>();
		}
		return categories;
	}

	public ProductCategory getCategoryForId(long id) {
		return new Select()
				.from(ProductCategory.class)
				.where("uid = ?", id)
				.orderBy("orderId").executeSingle();
	}

	public List<Product> getProductsForCategory(long categoryId) {
		List<Product> products = null;
		try {
			// Products are filtered by the locale of the link row, not the product row, and come
			// back in link order.
			From query = new Select("Product.*")
					.from(Product.class)
					.join(ProductCategoryLink.class)
					.on("ProductCategoryLink.productId = Product.uid")
					.where("ProductCategoryLink.categoryId = "
							+ categoryId
							+ " AND "
							+ getLocaleWhere("ProductCategoryLink"))
					.orderBy("ProductCategoryLink.orderId");

			products = query.execute();
		} catch (SQLiteException e) {
			DebugLog.e("Exception while trying to select from database: ", e);
			Log.e("Exception while trying to select from database: ",
					e.getMessage());
			products = new ArrayList<Product>();
		}
		return products;
	}

	public List<Product> getFavouriteProducts() {
		List<Product> favourites = null;
		try {
			favourites = new Select().from(Product.class)
					.where("favourite = 1 AND " + getLocaleWhere())
					.orderBy("orderId").execute();
		} catch (SQLiteException e) {
			DebugLog.e("Exception while trying to select from database: ", e);
			Log.e("Exception while trying to select from database: ",
					e.getMessage());
			favourites = new ArrayList<Product>();
		}
		return favourites;
	}

	public List<Product> getProductsForSearchString(String searchString) {
		// A null searchString throws here, before the try block.
		searchString = searchString.trim();
		List<Product> products = new ArrayList<Product>();
		try {
			// Debug-only: "ref=1" anywhere in the search adds every product of the current locale
			// that has a reference. These are appended before the text matches, so a product can
			// appear twice.
			if (DebugLog.isDebuggable() && searchString.contains("ref=1")) {
				From query = new Select("Product.*")
						.distinct()
						.from(Product.class)
						.leftJoin(ProductReference.class)
						.on("ProductReference.productId = Product.uid")
						.join(Reference.class)
						.on("Reference.uid = ProductReference.referenceId")
						.where(getLocaleWhere());

				products.addAll(query.execute());
			}
			// search term is passed as argument, not as part of the statement
			String likeArgument = "%" + searchString + "%";
			products.addAll(new Select()
					.from(Product.class)
					.where(getLocaleWhere()
							+ " AND "
							+ "(name LIKE ?"
							+ " OR description LIKE ?"
							+ " OR keywords LIKE ?)",
							likeArgument, likeArgument, likeArgument).execute());
		} catch (SQLiteException e) {
			// On a database error the products collected so far are returned, which may be an
			// empty list.
			Log.e("Exception: ", e.getMessage());
		}
		return products;
	}

	/**
	 * QR codes are not filtered by locale and come back ordered by their timestamp.
	 */
	public List<QRCode> getQRCodes() {
		return new Select().from(QRCode.class)
				.orderBy("timestamp").execute();
	}

	public Product getProductForId(long id) {
		return new Select().from(Product.class)
				.where("uid = ?", id).executeSingle();
	}

	/**
	 * Returns null when no translation exists for the key in the current locale, or when the query
	 * fails.
	 */
	public Translation getTranslation(String key) {
		Translation translation = null;
		try {
			translation = new Select().from(Translation.class)
					.where("key = ? AND " + getLocaleWhere(), key).executeSingle();
		} catch (SQLiteException e) {
			DebugLog.e("Exception while trying to select from database: ", e);
			Log.e("Exception while trying to select from database: ",
					e.getMessage());
		}
		return translation;
	}

	public String getTranslationValue(String key) {
		Translation translation = null;
		String value = null;
		// Without a current locale neither the locale lookup nor the default-language fallback
		// runs, and the value comes only from the line below.
		if (DataManager.getInstance().getCurrentLocale() != null) {
			translation = getTranslation(key);
			// A missing translation or a null value falls back to the default locale's entry for
			// the same key.
			if (translation == null || translation.getValue() == null) {
				// fallback to db of default language
				translation = new Select().from(Translation.class)
						.where("key = ? AND (localeIso = '" + DataManager.getInstance().getDefaultLocale().getIso() + "')", key).executeSingle();
			}

			if (translation != null && translation.getValue() != null) {
				value = translation.getValue();
			}
		}

		// An empty string from the database is treated like a missing value.
		if (value == null || value.length() == 0) {
			// Debug builds show the part of the key after its last underscore, so
			// "planning_pump_label_materials" shows "materials". A key without an underscore is
			// shown whole, since lastIndexOf gives -1. Release builds get an empty string.
			value = DebugLog.isDebuggable() ? key.substring(key.lastIndexOf("_") + 1) : "";
		}

		return value;
	}

	/**
	 * Return formatted translation value assigned to key in database
	 * 
	 * @param key
	 *            key from translation table which is used to retrieve value for
	 * @param formatArgs
	 *            arguments for formatting the translation value
	 * @return formatted value from table or last part of key if formatting
	 *         fails
	 */
	public String getTranslationValueWithFormat(String key, Object... formatArgs) {
		String value = null;
		try {
			value = String.format(getTranslationValue(key), formatArgs);
		} catch (Exception e) {
			// A format failure always returns the key suffix, even in release builds, unlike
			// getTranslationValue.
			value = key.substring(key.lastIndexOf("_") + 1);
		}
		return value;
	}

	public List<Attachment> getAttachmentsForCurrentLocale() {
		return new Select().from(Attachment.class)
				.where(getLocaleWhere()).execute();
	}

	public List<AttachmentModuleLink> getAttachmentModuleLinks() {
		// Returns the links of all locales, unlike getAttachmentsForCurrentLocale.
		return new Select().from(AttachmentModuleLink.class).execute();
	}

	public Attachment getAttachmentForId(long id) {
		return new Select().from(Attachment.class)
				.where("uid = ?", id).executeSingle();
	}

	/**
	 * Deletes all entries of given model whose uid is not in the given id
	 * list. Only entries with same locale as current locale will be deleted.
	 * 
	 * @param model
	 *            to be deleted
	 * @param idList
	 *            list of valid ids which will not be deleted
	 * @return true if the delete query returned entries
	 */
	public boolean deleteWithMatchingIds(Class<? extends Model> model,
			String idList) {
		// Blank entries are dropped, so "3, ,5," becomes {"3", "5"}. An empty or blank idList
		// produces no placeholders at all.
		String[] ids = splitIdList(idList);
		StringBuilder placeholders = new StringBuilder();
		for (int i = 0; i < ids.length; i++) {
			if (i > 0) {
				placeholders.append(", ");
			}
			placeholders.append("?");
		}
		// Ids are bound as arguments, one "?" per id, so the placeholder count must stay equal to
		// ids.length. Only rows of the current locale are affected.
		From fromQuery = new Delete().from(model)
				.where("uid NOT IN (" + placeholders + ") AND "
						+ getLocaleWhere(), (Object[]) ids);
		List<Model> deleteQueryResult = fromQuery.execute();
		return deleteQueryResult != null && deleteQueryResult.size() > 0;
	}

	/**
	 * Splits a comma separated id list into its single ids
	 * 
	 * @param idList
	 *            comma separated list of ids
	 * @return array of ids
	 */
	private static String[] splitIdList(String idList) {
		List<String> ids = new ArrayList<String>();
		for (String id : idList.split(",")) {
			String trimmed = id.trim();
			if (trimmed.length() > 0) {
				ids.add(trimmed);
			}
		}
		return ids.toArray(new String[ids.size()]);
	}

	public void deleteProductReferences(ProductReference prodRef) {
		prodRef.delete();
	}

	public void deleteAttachmentModuleLink(AttachmentModuleLink aml) {
		aml.delete();
	}

	public <T extends JudoModel> List<Attachment> getAttachmentsForModule(
			String module, long moduleItemId, Attachment.AttachmentType type) {
		List<Attachment> attachments;
		try {
			// The localeIso filter applies to the link table, so the link decides the locale.
			// type, when given, narrows by menuGroupType using the enum constant's name.
			From reqQuery = new Select("Attachment.*")
					.from(Attachment.class)
					.join(AttachmentModuleLink.class)
					.on("Attachment.uid = AttachmentModuleLink.attachmentId")
					.where("AttachmentModuleLink.module = ?"
							+ " AND AttachmentModuleLink.moduleItemId = "
							+ moduleItemId
							+ " AND "
							+ getLocaleWhere("AttachmentModuleLink")
							+ (type != null ? " AND Attachment.menuGroupType = '"
									+ type.name() + "'" : ""), module)
					.orderBy("AttachmentModuleLink.orderId");

			attachments = reqQuery.execute();
		} catch (SQLiteException e) {
			DebugLog.e("Exception while trying to select from database: ", e);
			Log.e("Exception while trying to select from database: ",
					e.getMessage());
			attachments = new ArrayList<Attachment>();
		}

		return attachments;
	}

	@SuppressWarnings("unchecked")
	public Attachment getAttachmentForModuleAndContentType(String module,
			long moduleItemId, String contentType) {
		Attachment attachment = null;
		try {
			// moduleItemId is a long, so concatenating it only ever inserts digits. The module and
			// content type are bound as arguments.
			String where = "uid IN (SELECT attachmentId FROM AttachmentModuleLink"
					+ " WHERE module = ?"
					+ " AND moduleItemId = " + moduleItemId + ") AND "
					+ getLocaleWhere();
			Object[] args;
			if (contentType != null) {
				where += " AND contentType = ?";
				// The argument order must follow the order of the "?" marks: module first, then
				// contentType.
				args = new Object[] { module, contentType };
			} else {
				args = new Object[] { module };
			}
			// executeSingle returns only the first matching attachment, or null if none matches or
			// the query fails.
			attachment = new Select()
					.from(Attachment.class)
					.where(where, args).executeSingle();

		} catch (SQLiteException e) {
			DebugLog.e("Exception while trying to select from database: ", e);
			Log.e("Exception while trying to select from database: ",
					e.getMessage());
		}
		return attachment;
	}

	/**
	 * @param position
	 *            the gallery position to set
	 */
	public void setCurrentGalleryPosition(int position) {
		this.currentGalleryPosition = position;
	}

	/**
	 * @return the currentGalleryPosition
	 */
	public int getCurrentGalleryPosition() {
		return currentGalleryPosition;
	}

}
