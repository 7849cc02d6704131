package whu.nlp.extracter.beans;

import java.io.Serializable;

/**
 * One row of the region table. parentID is -1 for a top-level region; regionLevel is 1 for a
 * province, 2 for a prefecture city, 3 for a county or district.
 */
public class Region implements Serializable {

	private static final long serialVersionUID = 1L;

	private int regionID;

	private String regionName;

	// 简称
	private String regionAbbr;

	private int parentID;

	private int provinceID;

	private int regionLevel;

	public Region(int regionID, String regionName, String regionAbbr,
			int parentID, int provinceID, int regionLevel) {
		super();
		this.regionID = regionID;
		this.regionName = regionName;
		this.regionAbbr = regionAbbr;
		this.parentID = parentID;
		this.provinceID = provinceID;
		this.regionLevel = regionLevel;
	}

	public int getRegionID() {
		return regionID;
	}

	public String getRegionName() {
		return regionName;
	}

	public String getRegionAbbr() {
		return regionAbbr;
	}

	public int getParentID() {
		return parentID;
	}

	public int getProvinceID() {
		return provinceID;
	}

	public int getRegionLevel() {
		return regionLevel;
	}

}
