/*
 * Drives a refresh of the local database from the server: synchronizeInitData stores the locales
 * and the default locale's translations, synchronizeContentData pulls each content type through
 * RESTClient, saves it, then hands the server's id lists to DataManager.deleteWithMatchingIds, and
 * downloadAllAttachmentsToDevice fetches image and pdf files into the external cache. Each list is
 * saved in one ActiveAndroid transaction by saveModelList, and a null list from a failed request
 * is skipped. Progress goes to an OnDownloadProgressUpdateListener, called on the same thread
 * after each step. Shared state lives in DataManager's singleton and RESTClient's static timing
 * counters.
 */
package de.zaltetec.judo.data;

import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mustafaferhan.debuglog.DebugLog;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.zaltetec.judo.models.Attachment;
import de.zaltetec.judo.models.AttachmentModuleLink;
import de.zaltetec.judo.models.Contact;
import de.zaltetec.judo.models.JudoModel;
import de.zaltetec.judo.models.Locale;
import de.zaltetec.judo.models.MatchingIds;
import de.zaltetec.judo.models.PlanningPump;
import de.zaltetec.judo.models.PressRelease;
import de.zaltetec.judo.models.Product;
import de.zaltetec.judo.models.ProductCategory;
import de.zaltetec.judo.models.ProductCategoryLink;
import de.zaltetec.judo.models.ProductReference;
import de.zaltetec.judo.models.Reference;
import de.zaltetec.judo.models.Topic;
import de.zaltetec.judo.models.Tradefair;
import de.zaltetec.judo.models.Translation;
import de.zaltetec.judo.models.Video;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SynchronizationManager is used as a domain layer between the REST server and the rest of the app.
 * It provides methods to download data from the REST server to synchronize the local database.
 */
public class SynchronizationManager {

    /**
     * Joins the ids into comma text, e.g. [5, 7, 9] gives "5,7,9," and the substring cuts the last
     * comma to "5,7,9", which is handed to DataManager.deleteWithMatchingIds for that model class.
     * A null or empty list is only logged, so nothing is passed on for that type, and any
     * exception is logged and swallowed.
     */
    private void checkExistingIds(List<Long> newIds, Class<? extends Model> typeParameter) {
        try {
            if (newIds != null && newIds.size() > 0) {
                String where = "";
                for (Long id : newIds) {
                    where += id + ",";
                }

                where = where.substring(0, where.lastIndexOf(","));
                DataManager.getInstance().deleteWithMatchingIds(typeParameter, where);
            } else {
                DebugLog.e("Ids null or size == 0: " + typeParameter.getName());
            }
        } catch (Exception e) {
            DebugLog.e("Could not match IDs", e);
        }
    }


    /**
     * Runs the id check for twelve model types; a null result from a failed matching request skips
     * all of them.
     */
    private void checkMatchingIds(MatchingIds matchingIds) {
        if (matchingIds != null) {
            checkExistingIds(matchingIds.getAttachment(), Attachment.class);
            checkExistingIds(matchingIds.getProduct(), Product.class);
            checkExistingIds(matchingIds.getTradefair(), Tradefair.class);
            checkExistingIds(matchingIds.getTopic(), Topic.class);
            checkExistingIds(matchingIds.getPressRelease(), PressRelease.class);
            checkExistingIds(matchingIds.getVideo(), Video.class);
            checkExistingIds(matchingIds.getPlanningPump(), PlanningPump.class);
            checkExistingIds(matchingIds.getContact(), Contact.class);
            checkExistingIds(matchingIds.getProductCategories(), ProductCategory.class);
            checkExistingIds(matchingIds.getReference(), Reference.class);
            checkExistingIds(matchingIds.getProductReferenceLink(), ProductReference.class);
            checkExistingIds(matchingIds.getAttachmentModuleLink(), AttachmentModuleLink.class);
        }
    }


    /**
     * Walks the current locale's attachments twice: first to count the image and pdf ones for the
     * progress maximum, then to download them.
     */
    public void downloadAllAttachmentsToDevice(int progressStart, OnDownloadProgressUpdateListener progressUpdateListener) {
        DebugLog.i("starting offline synchronization");
        int totalAttachmentCount = 0;
        for (Attachment attachment : DataManager.getInstance().getAttachmentsForCurrentLocale()) {
            if (attachment.getContentType().equals("image") || attachment.getContentType().equals("pdf"))
                totalAttachmentCount++;
        }

        // Reporting 0 of the total first gives the listener its maximum before any download
        // starts.
        progressUpdateListener.onDownloadProgressUpdate(0, totalAttachmentCount);

        int downloadCount = 0;
        for (Attachment attachment : DataManager.getInstance().getAttachmentsForCurrentLocale()) {
            // The count only rises for image and pdf attachments, but progress is reported after
            // every attachment, so other types repeat the previous value.
            if (attachment.getContentType().equals("image") || attachment.getContentType().equals("pdf"))
                downloadCount++;
            if (attachment.getContentType().equals("image")) {
                DebugLog.i("download image: " + attachment.getTitle());

                String url = attachment.getContent();
                // The cache file name is the last path segment of the URL, e.g. .../media/a.jpg
                // gives a.jpg; two URLs ending in the same name share one file.
                File file = new File(DataManager.getInstance().getContext().getExternalCacheDir(), url.substring(url.lastIndexOf('/') + 1, url.length()));

                String thumbUrl = attachment.getThumbImage();
                File thumbFile = new File(DataManager.getInstance().getContext().getExternalCacheDir(), thumbUrl.substring(thumbUrl.lastIndexOf('/') + 1, thumbUrl.length()));

                RESTClient.downloadFileSync(url, file);
                RESTClient.downloadFileSync(thumbUrl, thumbFile);

                // Both URLs are then also loaded synchronously through ImageLoader, thumbnail
                // first.
                ImageLoader.getInstance().loadImageSync(attachment.getThumbImage());
                ImageLoader.getInstance().loadImageSync(attachment.getContent());
            } else if (attachment.getContentType().equals("pdf")) {
                DebugLog.i("download pdf: " + attachment.getTitle());

                String url = attachment.getContent();
                String pdfName = url.substring(url.lastIndexOf('/') + 1, url.length());
                File file = new File(DataManager.getInstance().getContext().getExternalCacheDir(), pdfName);
                RESTClient.downloadFileSync(url, file);
            }
            progressUpdateListener.onDownloadProgressUpdate(downloadCount, totalAttachmentCount);
        }
    }


    /**
     * Parses the JSONObject of the initial information from the REST server and saves them into the database.
     *
     * @param initialInfo the initial info as JSONObject
     */
    private void saveInitialData(JSONObject initialInfo) {
        try {
            if (initialInfo != null && initialInfo.has("locales")) {
                // The TypeToken keeps the generic List<Locale> type, which Gson needs to build
                // Locale objects instead of plain maps.
                List<Locale> locales = new Gson().fromJson(initialInfo.getJSONArray("locales").toString(), new TypeToken<List<Locale>>() {
                }.getType());
                for (Locale locale : DataManager.getInstance().getAvailableLocales()) {
                    // Stored locales missing from the server list are deleted before the new ones
                    // are saved; the check relies on Locale.equals through contains.
                    if (!locales.contains(locale)) locale.delete();
                }
                saveModelList(locales);
            }
        } catch (JSONException e) {
            Log.e("SynchronizationTask", "error parsing locales from initial data", e);
        }
    }

    /**
     * Saves all models of one type in a single transaction.
     *
     * @param modelList the list of models.
     * @param <T>       the type of the models.
     */

    private <T extends JudoModel> void saveModelList(List<T> modelList) {
        long startTime = System.currentTimeMillis();
        // A null list from a failed request is skipped without opening a transaction, but its time
        // is still logged and added.
        if (modelList != null) {
            ActiveAndroid.beginTransaction();
            try {
                for (T model : modelList) {
                    model.saveModel();
                }
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
        DebugLog.i("saving-time: " + (System.currentTimeMillis() - startTime) + "ms");
        // This is the only place the saving total in RESTClient is increased.
        RESTClient.OVERALL_SAVING_TIME += System.currentTimeMillis() - startTime;
    }

    /**
     * Synchronize all content data including translations and the matching endpoint.
     *
     * @param progressStart          the number to start the progress at. used when between step progress tracking.
     * @param progressTotal          the upper boundary of the progress. used when inbetween step progress tracking.
     * @param progressUpdateListener the progress listener.
     */
    public void synchronizeContentData(int progressStart, int progressTotal, OnDownloadProgressUpdateListener progressUpdateListener) {
        // Fifteen steps each advance progress by (progressTotal - progressStart) / 15, computed in
        // integer division before the multiply; e.g. 0 to 100 gives steps of 6, so the last report
        // is 90, not 100.
        int prog = 1;
        int maxProg = 15;
        // Translations are fetched for the current locale here; unlike synchronizeDefaultLocale,
        // their locale iso is not set before saving.
        saveModelList(RESTClient.getTranslations(DataManager.getInstance().getCurrentLocale()));
        progressUpdateListener.onDownloadProgressUpdate(progressStart + ((progressTotal - progressStart) / maxProg) * prog++, progressTotal);

        List<AttachmentModuleLink> links = RESTClient.getAttachmentModuleLinks();
        saveModelList(links);
        progressUpdateListener.onDownloadProgressUpdate(progressStart + ((progressTotal - progressStart) / maxProg) * prog++, progressTotal);

        saveModelList(RESTClient.getModelList("attachment", Attachment.class));
        progressUpdateListener.onDownloadProgressUpdate(progressStart + ((progressTotal - progressStart) / maxProg) * prog++, progressTotal);

        saveModelList(RESTClient.getModelList("topic", Topic.class));
        progressUpdateListener.onDownloadProgressUpdate(progressStart + ((progressTotal - progressStart) / maxProg) * prog++, progressTotal);

        saveModelList(RESTClient.getModelList("planningPump", PlanningPump.class));
        progressUpdateListener.onDownloadProgressUpdate(progressStart + ((progressTotal - progressStart) / maxProg) * prog++, progressTotal);

        saveModelList(RESTClient.getModelList("pressRelease", PressRelease.class));
        progressUpdateListener.onDownloadProgressUpdate(progressStart + ((progressTotal - progressStart) / maxProg) * prog++, progressTotal);

        saveModelList(RESTClient.getModelList("product", Product.class));
        progressUpdateListener.onDownloadProgressUpdate(progressStart + ((progressTotal - progressStart) / maxProg) * prog++, progressTotal);

        saveModelList(RESTClient.getModelList("productCategory", ProductCategory.class));
        progressUpdateListener.onDownloadProgressUpdate(progressStart + ((progressTotal - progressStart) / maxProg) * prog++, progressTotal);

        saveModelList(RESTClient.getModelList("productCategoryLink", ProductCategoryLink.class));
        progressUpdateListener.onDownloadProgressUpdate(progressStart + ((progressTotal - progressStart) / maxProg) * prog++, progressTotal);

        saveModelList(RESTClient.getModelList("reference", Reference.class));
        progressUpdateListener.onDownloadProgressUpdate(progressStart + ((progressTotal - progressStart) / maxProg) * prog++, progressTotal);

        List<ProductReference> newProdRefs = RESTClient.getModelList("productReferenceLink", ProductReference.class);
        saveModelList(newProdRefs);

        progressUpdateListener.onDownloadProgressUpdate(progressStart + ((progressTotal - progressStart) / maxProg) * prog++, progressTotal);
        saveModelList(RESTClient.getModelList("tradefair", Tradefair.class));
        progressUpdateListener.onDownloadProgressUpdate(progressStart + ((progressTotal - progressStart) / maxProg) * prog++, progressTotal);

        saveModelList(RESTClient.getModelList("video", Video.class));
        progressUpdateListener.onDownloadProgressUpdate(progressStart + ((progressTotal - progressStart) / maxProg) * prog++, progressTotal);

        saveModelList(RESTClient.getModelList("contact", Contact.class));
        progressUpdateListener.onDownloadProgressUpdate(progressStart + ((progressTotal - progressStart) / maxProg) * prog++, progressTotal);

        // Matching runs last, after every list has been saved, so the id lists are handed over
        // once the freshly stored rows are in place.
        checkMatchingIds(RESTClient.getMatchingIds());
        progressUpdateListener.onDownloadProgressUpdate(progressStart + ((progressTotal - progressStart) / maxProg) * prog++, progressTotal);

        // The totals are cumulative over the process, so a second sync logs the sum of both runs.
        DebugLog.i("complete-response-time: " + RESTClient.OVERALL_RESPONSE_TIME + "ms");
        DebugLog.i("complete-encoding-time: " + RESTClient.OVERALL_ENCODING_TIME + "ms");
        DebugLog.i("complete-serializing-time: " + RESTClient.OVERALL_SERIALIZING_TIME + "ms");
        DebugLog.i("complete-saving-time: " + RESTClient.OVERALL_SAVING_TIME + "ms");
    }


    /**
     * Synchronize the translations of the default locale.
     */
    private void synchronizeDefaultLocale() {
        // Each translation of the default locale gets that locale's iso set before saving, all in
        // one transaction; a failed request returning null saves nothing.
        List<Translation> translations = RESTClient.getTranslations(DataManager.getInstance().getDefaultLocale());
        if (translations != null) {
            ActiveAndroid.beginTransaction();
            try {
                for (Translation translation : translations) {
                    translation.setLocaleIso(DataManager.getInstance().getDefaultLocale().getIso());
                    translation.saveModel();
                }
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
    }

    /**
     * Synchronize the initial information.
     */
    public void synchronizeInitData() {
        // Locales are saved before currentLocaleAvailable is checked, so the check sees the
        // server's current list.
        saveInitialData(RESTClient.getInitialInfo());
        synchronizeDefaultLocale();
        // When the chosen locale is no longer available, it is reset to null on DataManager.
        if (!DataManager.getInstance().currentLocaleAvailable())
            DataManager.getInstance().setCurrentLocale(null);
    }

    /**
     * Called synchronously on the syncing thread with a current and a maximum count.
     */
    public interface OnDownloadProgressUpdateListener {
        public void onDownloadProgressUpdate(int currentProgress, int maxProgress);
    }
}
