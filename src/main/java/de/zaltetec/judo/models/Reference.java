/*
 * Holds one reference entry as a row of the Reference table, filled from server JSON whose id key
 * lands in uid; saving tags the row with the app's current locale.
 */
package de.zaltetec.judo.models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.SerializedName;

import de.zaltetec.judo.data.DataManager;

import lombok.Getter;
import lombok.Setter;

@Table(name = "Reference")
public class Reference extends JudoModel {

    @Column(name = "title")
    @Getter
    @Setter
    private String title;
    /**
     * Unique with replace on conflict, so a saved row with an existing uid overwrites the stored
     * one.
     */
    @Column(name = "uid", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    @SerializedName("id")
    @Getter
    private long uid;
    @Column(name = "description")
    @Getter
    @Setter
    private String description;
    @Column(name = "thumbImage")
    private long thumbImage;
    @Column(name = "orderId")
    @Getter
    @Setter
    private int orderId;
    @Column(name = "localeIso")
    @Setter
    private String localeIso;

    @Override
    public void saveModel() {
        this.localeIso = DataManager.getInstance().getCurrentLocale().getIso();
        save();

    }

    /**
     * Looks up the attachment whose id is stored in thumbImage.
     */
    public Attachment getThumbImage() {
        return DataManager.getInstance().getAttachmentForId(thumbImage);
    }

}
