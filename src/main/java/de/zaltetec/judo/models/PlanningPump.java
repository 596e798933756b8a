package de.zaltetec.judo.models;

import com.activeandroid.annotation.Column;
import com.google.gson.annotations.SerializedName;

import de.zaltetec.judo.data.DataManager;

public class PlanningPump extends JudoModel {

	/**
	 * The id.
	 */
	@Column(name = "uid", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
	@SerializedName("id")
	private long uid;

	/**
	 * The planning pump materials.
	 */
	@Column(name = "materials")
	private String materials;

	/**
	 * The planning pump hardness range.
	 */
	@Column(name = "hardnessRange")
	private String hardnessRange;

	/**
	 * The planning pump residential units.
	 */
	@Column(name = "residentialUnits")
	private String residentialUnits;

	/**
	 * The planning pump dosing pump.
	 */
	@Column(name = "dosingPump")
	private String dosingPump;

	/**
	 * The planning pump container size.
	 */
	@Column(name = "containerSize")
	private String containerSize;

	/**
	 * The planning pump mineral solution recommendation.
	 */
	@Column(name = "mineralSolutionRecommendation")
	private String mineralSolutionRecommendation;

	/**
	 * The attachment id for the thumbnail image for the planning pump.
	 */
	@Column(name = "thumbImage")
	private long thumbImage;

	/**
	 * The attachment id for the planning pump information.
	 */
	@Column(name = "info")
	private long info;

	/**
	 * The attachment id for the planning pump posting.
	 */
	@Column(name = "posting")
	private long posting;

	/**
	 * The locale iso name.
	 */
	@Column(name = "localeIso")
	private String localeIso;

	/**
	 * uid is unique with REPLACE on conflict, so saving a pump whose uid is already stored
	 * replaces that row.
	 */
	public long getUid() {
		return uid;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.zaltetec.judo.models.JudoModel#saveModel()
	 */
	@Override
	public void saveModel() {
		// Stamps the current locale on every save and overwrites any value set through
		// setLocaleIso.
		localeIso = DataManager.getInstance().getCurrentLocale().getIso();
		this.save();
	}

	public String getMaterials() {
		return materials;
	}

	public String getHardnessRange() {
		return hardnessRange;
	}

	public String getResidentialUnits() {
		return residentialUnits;
	}

	public String getDosingPump() {
		return dosingPump;
	}

	public String getContainerSize() {
		return containerSize;
	}

	public String getMineralSolutionRecommendation() {
		return mineralSolutionRecommendation;
	}

	/**
	 * thumbImage stores an attachment uid, not an attachment. It is looked up through DataManager
	 * on every call, and nothing is cached here. getInfo and getPosting resolve their ids the same
	 * way.
	 */
	public Attachment getThumbImage() {
		return DataManager.getInstance().getAttachmentForId(thumbImage);
	}

	public Attachment getInfo() {
		return DataManager.getInstance().getAttachmentForId(info);
	}

	public Attachment getPosting() {
		return DataManager.getInstance().getAttachmentForId(posting);
	}

	public String getLocaleIso() {
		return localeIso;
	}

	public void setLocaleIso(String localeIso) {
		this.localeIso = localeIso;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "PlanningPump [uid=" + uid + ", materials=" + materials + ", hardnessRange=" + hardnessRange
				+ ", residentialUnits=" + residentialUnits + ", dosingPump=" + dosingPump + ", containerSize="
				+ containerSize + ", mineralSolutionRecommendation=" + mineralSolutionRecommendation + ", thumbImage="
				+ thumbImage + ", info=" + info + ", posting=" + posting + ", localeIso=" + localeIso + "]";
	}

}
