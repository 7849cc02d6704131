/*
 * Holds a serializable list of Region entries and turns their abbreviations into regex
 * alternations: one over all regions, and one per province kept in province_context. It can also
 * split out one province's regions into a new RegionList.
 */
package whu.nlp.extracter.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RegionList implements Serializable {

	public final static int PROVINCE_NUM = 34;

	/**
	 * Province ids whose level-2 regions are left out of the default context; for every other
	 * province, level-3 regions are left out instead.
	 */
	public final static int[] Municipalitys = new int[] { 11, 12, 31, 50 };

	/**
	 * Must equal the value the stored region table was written with, or readObject in
	 * ExtractProperties fails with InvalidClassException.
	 */
	private static final long serialVersionUID = 2L;

	ArrayList<Region> regions = new ArrayList<Region>();

	Map<Integer, String> province_context = new HashMap<Integer, String>(
			PROVINCE_NUM, 1);

	/**
	 * Abbreviations "A", null and "B" give "(A|B)": blank ones are skipped and the trailing "|" is
	 * cut off. An empty list gives null.
	 */
	public String generateExp() {
		if (regions.size() > 0) {
			String exp = "(";
			for (Region p : regions) {
				String s = p.getRegionAbbr();
				if (s == null || s.trim().equals("")) {
					continue;
				}
				exp = new StringBuilder(exp).append(s).append("|").toString();
			}
			exp = exp.substring(0, exp.length() - 1);
			exp = new StringBuilder(exp).append(")").toString();
			return exp;
		}
		return null;
	}

	/**
	 * The province's own entry is left out and handed back in m_region[0]; only regions whose
	 * province id matches are returned.
	 */
	public RegionList getRegionListByProvince(int provinceId,
			Region[] m_region) {
		// m_region needs at least one slot, and it keeps its old content when no region has
		// provinceId as its own id.
		ArrayList<Region> results = new ArrayList<Region>();
		for (Region region : regions) {
			if (region.getRegionID() == provinceId) {
				m_region[0] = region;
				continue;
			}
			if (region.getProvinceID() == provinceId) {
				results.add(region);
			}
		}
		return new RegionList(results);
	}
	
	/**
	 * Appends each kept region's abbreviation to its province's entry with "|", so "A" then "B"
	 * gives "A|B"; entries accumulate, and a second call appends every abbreviation again.
	 */
	public void generateDefaultContext(){
		boolean is_municipality = false;
		for(Region region:regions){
			is_municipality = false;
			for(int i=0;i<Municipalitys.length;i++){
				if(region.getProvinceID()==Municipalitys[i]){
					is_municipality = true;
				}
			}
			
			if(is_municipality && region.getRegionLevel()==2){
				continue;
			}
			if(!is_municipality && region.getRegionLevel()==3){
				continue;
			}
			if(!province_context.containsKey(region.getProvinceID())){
				province_context.put(region.getProvinceID(),region.getRegionAbbr());
			}else{
				province_context.put(region.getProvinceID(),
						new StringBuilder(
								province_context.get(region.getProvinceID())).append("|").append(region.getRegionAbbr()).toString());
			}
		}
	}

	/**
	 * Keeps the given list itself, so later addRegion calls also change the caller's list.
	 */
	public RegionList(ArrayList<Region> regions) {
		super();
		this.regions = regions;
	}

	public ArrayList<Region> getRegions() {
		return regions;
	}

	public void setRegions(ArrayList<Region> regions) {
		this.regions = regions;
	}

	public void addRegion(Region e) {
		this.regions.add(e);
	}

	public Map<Integer, String> getProvince_context() {
		return province_context;
	}

	public void setProvince_context(Map<Integer, String> province_context) {
		this.province_context = province_context;
	}

}
