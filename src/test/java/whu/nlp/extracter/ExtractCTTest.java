/*
 * Checks ExtractCT.extractALL on fixed texts, comparing the result lines from Results.describe.
 * The cases are a full province, city and district chain, province names dropped or kept by the
 * character after them, a plate prefix read as a province, and city stems and nicknames.
 */
package whu.nlp.extracter;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class ExtractCTTest {

	@Test
	public void extractAllFindsProvinceCityAndDistrict() throws Exception {
		// The province span covers only 湖北, [0,2) without 省, while the city and the district keep
		// 市 and 区.
		assertEquals(Arrays.asList("湖北[0,2) NORMAL [42]", "武汉市[3,6) NORMAL [4201]", "武昌区[6,9) NORMAL [420106]"),
				Results.describe(ExtractCT.getInstance().extractALL("湖北省武汉市武昌区发生暴雨")));
	}

	@Test
	public void provinceNamesByWhatFollowsThemAndPlates() throws Exception {
		// 路、街、面、岸 之后的省名是街道名，丢弃
		for (String text : new String[] { "湖北路口", "湖北街口", "湖北面馆", "湖北岸边" }) {
			assertEquals(text, Arrays.asList(), Results.describe(ExtractCT.getInstance().extractALL(text)));
		}
		assertEquals(Arrays.asList("湖北[0,2) NORMAL [42]"),
				Results.describe(ExtractCT.getInstance().extractALL("湖北市场")));
		assertEquals(Arrays.asList("湖北[1,3) NORMAL [42]"),
				Results.describe(ExtractCT.getInstance().extractALL("去湖北")));
		// The single character 鄂 at [0,1) comes back under the full name 湖北 with type SHORT.
		assertEquals(Arrays.asList("湖北[0,1) SHORT [42]"),
				Results.describe(ExtractCT.getInstance().extractALL("鄂A12345")));
	}

	@Test
	public void cityStemsAndNicknames() throws Exception {
		assertEquals(Arrays.asList("恩施[0,2) NORMAL [4228]"),
				Results.describe(ExtractCT.getInstance().extractALL("恩施的茶")));
		// The nickname 羊城 at [1,3) is reported as 广州.
		assertEquals(Arrays.asList("广州[1,3) SHORT [4401]"),
				Results.describe(ExtractCT.getInstance().extractALL("在羊城被查")));
	}
}
