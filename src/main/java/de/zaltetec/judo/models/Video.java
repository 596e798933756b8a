/*
 * Maps a server video to a row of the Video table, keyed by the server id in uid and stamped with
 * the current locale on save. The row keeps only attachment ids; getVideo and getThumbImage turn
 * them into Attachment objects through DataManager.
 */
package de.zaltetec.judo.models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.SerializedName;

import de.zaltetec.judo.data.DataManager;

import lombok.Getter;

@Table(name="Video")
public class Video extends JudoModel {

    /**
     * Unique with replace on conflict, so saving a video whose uid is already stored overwrites
     * that row.
     */
    @Column(name="uid", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    @SerializedName("id")
    @Getter
    private long uid;
    
    @Column(name="title")
    @Getter
    private String title;
    
    @Column(name="descripion")
    @Getter
    private String description;
    
    @Column(name="attachmentId")
    private long attachmentId;
    
    @Column(name="thumbImage")
    private long thumbImage;
    
    @Column(name="orderId")
    private int orderId;
    
    @Column(name="localeIso")
    private String localeIso;
 
    @Override
    public void saveModel() {
        this.localeIso = DataManager.getInstance().getCurrentLocale().getIso();
        save();
    }

    /**
     * gets the video object
     */
    public Attachment getVideo() {
        return DataManager.getInstance().getAttachmentForId(this.attachmentId);
    }
    
    /**
     * gets thumbnail image of this object
     */
    public Attachment getThumbImage() {
        return DataManager.getInstance().getAttachmentForId(this.thumbImage);
    }
}
