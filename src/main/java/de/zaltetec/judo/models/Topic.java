/*
 * Maps a server topic to a row of the Topic table, keyed by the server id in uid and tied to a
 * parent through parentId. Saving stamps the current locale before the row is written. Images and
 * links are not stored here but fetched from DataManager, either by the stored attachment id or by
 * this topic's uid.
 */
package de.zaltetec.judo.models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.SerializedName;

import de.zaltetec.judo.data.DataManager;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * the model class for the Topics from server.
 */
@Table(name = "Topic")
public class Topic extends JudoModel {

    @Column(name = "uid", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    @SerializedName("id")
    @Getter
    private long uid;
    @Column(name = "orderId")
    @Getter
    @Setter
    private int orderId;
    @Column(name = "parentId")
    @Getter
    private long parentId;
    @Column(name = "title")
    @Getter
    @Setter
    private String title;
    @Column(name = "description")
    @Getter
    @Setter
    private String description;
    @Column(name = "localeIso")
    @Getter
    @Setter
    private String localeIso;
    @Column(name = "thumbImage")
    private long thumbImage;

    @Override
    public void saveModel() {
        this.localeIso = DataManager.getInstance().getCurrentLocale().getIso();
        save();
    }

    /**
     * return true if List contains Topic with uid
     */
    public static boolean containsUid(List<Topic> mTopicList, long uid) {
        boolean uidFound = false;
        for (Topic object : mTopicList) {
            if (object.getUid() == uid) {
                uidFound = true;
                break;
            }
        }
        return uidFound;
    }

    /**
     * gets thumbnail image of this object
     */
    public Attachment getThumbImage() {
        return DataManager.getInstance().getAttachmentForId(thumbImage);
    }

    /**
     * return all links of this object
     */
    public List<Attachment> getLinks() {
        // PDF attachments of this topic come first; link attachments are then appended to the same
        // list, so callers see PDFs before links.
        List<Attachment> links = DataManager.getInstance().getAttachmentsForModule(ModuleNames.topic.name(),
                this.getUid(), Attachment.AttachmentType.pdf);
        links.addAll(DataManager.getInstance().getAttachmentsForModule(ModuleNames.topic.name(), this.getUid(),
                Attachment.AttachmentType.link));
        return links;
    }
}
