/*
 * Plain holder for an update check result: an update flag as text and a description in Chinese and
 * in English, filled in by UpdateXmlHandler.
 */
package com.cydalin.evletro.setting.update;

public class UpdateInfo {
	public String isUpdate;
	public String descriptionCn;
	public String descriptionEn;

	public void setIsUpdate(String isUpdate) {
		this.isUpdate = isUpdate;
	}

	public String getDescriptionCn() {
		return descriptionCn;
	}

	public void setDescriptionCn(String descriptionCn) {
		this.descriptionCn = descriptionCn;
	}

	public String getDescriptionEn() {
		return descriptionEn;
	}

	public void setDescriptionEn(String descriptionEn) {
		this.descriptionEn = descriptionEn;
	}
}
