/*
 * Holds one region's id, its province id and the list of Rule objects that apply to it.
 */
package whu.nlp.extracter.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules of one region.
 */
public class RegionRule {

	private int regionId;

	private int provinceId;

	/**
	 * Created empty; getRules returns this list itself, so callers add rules to it in place.
	 */
	private List<Rule> rules = new ArrayList<Rule>();

	public int getRegionId() {
		return regionId;
	}

	public void setRegionId(int regionId) {
		this.regionId = regionId;
	}

	public int getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public List<Rule> getRules() {
		return rules;
	}

}
