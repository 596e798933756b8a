package de.zaltetec.judo.models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.SerializedName;

import de.zaltetec.judo.data.DataManager;
import lombok.Getter;
import lombok.Setter;

/**
 * A product category. parentId 0 marks a top level category, topicId 0 a category without topic.
 */
@Table(name = "ProductCategory")
public class ProductCategory extends JudoModel {

	@Column(name = "uid", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
	@SerializedName("id")
	@Getter @Setter
	private long uid;

	@Column(name = "orderId")
	private int orderId;

	@Column(name = "parentId")
	@Getter
	private long parentId;

	@Column(name = "topicId")
	@Getter
	private long topicId;

	@Column(name = "name")
	@Getter
	private String name;

	@Column(name = "description")
	@Getter
	private String description;

	/**
	 * The attachment id of the thumb image, resolved through DataManager when read.
	 */
	@Column(name = "thumbImage")
	private long thumbImage;

	@Column(name = "localeIso")
	private String localeIso;

	public Attachment getThumbImage() {
		return DataManager.getInstance().getAttachmentForId(thumbImage);
	}

	@Override
	public void saveModel() {
		localeIso = DataManager.getInstance().getCurrentLocale().getIso();
		save();
	}
}
