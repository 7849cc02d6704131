/*
 * Checks the region table from ExtractProperties. It looks at the alternation pattern built from
 * one province's regions, and at the per-province context strings that generateDefaultContext
 * fills and getProvince_context returns by province id.
 */
package whu.nlp.extracter.beans;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import whu.nlp.extracter.util.ExtractProperties;

public class RegionListTest {

	@Test
	public void provinceRegionsAndDefaultContext() {
		RegionList table = ExtractProperties.getInstance().getReionTable();
		assertEquals("(济南|市中区|青岛)", table.getRegionListByProvince(37, new Region[1]).generateExp());
		table.generateDefaultContext();
		// 非直辖市跳过 3 级
		assertEquals("山东|济南|青岛", table.getProvince_context().get(37));
	}

	@Test
	public void municipalityContextSkipsLevelTwo() {
		RegionList table = ExtractProperties.getInstance().getReionTable();
		table.generateDefaultContext();
		// Municipality 11 lists its districts directly after 北京.
		assertEquals("北京|东城|朝阳|海淀", table.getProvince_context().get(11));
	}
}
