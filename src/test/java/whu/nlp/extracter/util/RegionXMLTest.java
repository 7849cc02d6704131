/*
 * Initialises the static RegionXML from a resource file and reads its per-province rule maps by
 * province name: highways, railways, schools, before and after word rules, and noise city rules.
 */
package whu.nlp.extracter.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class RegionXMLTest {

	@Test
	public void gettersReadTheProvinceRules() {
		RegionXML.init("region/地名消歧.xml");
		// Each getter returns a map from a key to a list of names, here 成乐 to [成都, 乐山].
		assertEquals(Collections.singletonMap("成乐", Arrays.asList("成都", "乐山")), RegionXML.getHighway("四川"));
		assertEquals(Collections.singletonMap("成渝", Arrays.asList("成都", "重庆")), RegionXML.getRailway("四川"));
		assertEquals(Collections.singletonMap("川大", Arrays.asList("四川")), RegionXML.getSchool("四川"));
		assertEquals(Collections.singletonMap("乐山", Arrays.asList("快", "欢")), RegionXML.getBeforeRule("四川"));
		assertEquals(Collections.singletonMap("成都", Arrays.asList("路", "大道")), RegionXML.getAfterRule("四川"));
		// The noise rule key keeps its | as written: 四川|成都.
		assertEquals(Collections.singletonMap("四川|成都", Arrays.asList("锦江")), RegionXML.getNoiseCityRule("四川"));
	}

	@Test
	public void blankLimitsAndUnknownProvince() {
		RegionXML.init("region/blank.xml");
		assertEquals(Collections.singletonMap("成雅", Arrays.asList("成都")), RegionXML.getHighway("四川"));
		// A province missing from the file yields an empty map, not null.
		assertTrue(RegionXML.getHighway("湖北").isEmpty());
	}
}
