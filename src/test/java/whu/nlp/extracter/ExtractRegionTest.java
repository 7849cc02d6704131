/*
 * Checks ExtractRegion.extract with the configured rules and with other rules files swapped in.
 * Its results carry a null type, and one name can carry several region ids. Each test that swaps
 * files relies on restoreRules to put the configured path back afterwards.
 */
package whu.nlp.extracter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

import whu.nlp.extracter.util.ExtractProperties;
import whu.nlp.extracter.util.RegionConfig;

public class ExtractRegionTest {

	/**
	 * Read once when the class loads, before any test changes the path, so that restoreRules can
	 * return to it.
	 */
	private static final String RULES = ExtractProperties.getInstance().getRegionConfigPath();

	/**
	 * The path must be set before RefreshConfig, because RegionConfigTest shows that a refresh
	 * picks up whatever path is set at that moment; an extract on empty text follows.
	 */
	private static void useRules(String rulesPath) {
		ExtractProperties.getInstance().setRegionConfigPath(rulesPath);
		RegionConfig.RefreshConfig();
		ExtractRegion.extract("", false);
	}

	@After
	public void restoreRules() {
		// Runs after every test, including failing ones, so a swapped rules file does not carry
		// over into later tests.
		useRules(RULES);
	}

	@Test
	public void extractResolvesAmbiguousDistrictByProvince() {
		// 市中区 gets 370103 under 山东, and 济南 matches without 市.
		assertEquals(Arrays.asList("山东[0,2) null [37]", "济南[2,4) null [3701]", "市中区[4,7) null [370103]"),
				Results.describe(ExtractRegion.extract("山东济南市中区")));
	}

	@Test
	public void extractWithBasicConfigThenConfiguredRulesAreBack() {
		useRules("rules/refresh.xml");
		// With the basic flag 江城 gives 4201, although refresh.xml maps it to 4202. The plain call
		// further down gives 4202 again, even after the null call has thrown.
		assertEquals(Arrays.asList("湖北[0,2) null [42]", "江城[2,4) null [4201]"),
				Results.describe(ExtractRegion.extract("湖北江城", true)));
		// 出错时也换回配置的规则
		assertThrows(NullPointerException.class, () -> ExtractRegion.extract(null, true));
		assertEquals(Arrays.asList("湖北[0,2) null [42]", "江城[2,4) null [4202]"),
				Results.describe(ExtractRegion.extract("湖北江城")));
	}

	@Test
	public void prefixAndSuffixRules() {
		// prefix_false：向|太阳；context_false：北京
		assertEquals(Arrays.asList("北京[0,2) null [11, 1101]"), Results.describe(ExtractRegion.extract("北京向朝阳")));
		// suffix_false：群众
		assertEquals(Arrays.asList("辽宁[0,2) null [21]"), Results.describe(ExtractRegion.extract("辽宁朝阳群众")));
		// 鹏城 is accepted after 广东 but yields nothing alone or after 去.
		assertEquals(Arrays.asList("广东[0,2) null [44]", "鹏城[2,4) null [4403]"),
				Results.describe(ExtractRegion.extract("广东鹏城")));
		assertEquals(Arrays.asList(), Results.describe(ExtractRegion.extract("去鹏城")));
		assertEquals(Arrays.asList(), Results.describe(ExtractRegion.extract("鹏城")));
		// 春城 is kept before 晚报 but dropped before 花开.
		assertEquals(Arrays.asList("春城[0,2) null [5301]"), Results.describe(ExtractRegion.extract("春城晚报")));
		assertEquals(Arrays.asList(), Results.describe(ExtractRegion.extract("春城花开")));
	}

	@Test
	public void eachRuleOfARegionKeepsItsOwnChecks() {
		useRules("rules/two_rules.xml");
		// Even with two rules for one region in two_rules.xml, the 广东 context still lets 鹏城
		// through.
		assertEquals(Arrays.asList("广东[0,2) null [44]", "鹏城[2,4) null [4403]"),
				Results.describe(ExtractRegion.extract("广东鹏城")));
	}

	@Test
	public void contextRules() {
		// 朝阳 is resolved by the name before it: 110105 after 北京 and 2113 after 辽宁. 北京 itself
		// carries both 11 and 1101.
		assertEquals(Arrays.asList("北京[0,2) null [11, 1101]", "朝阳[2,4) null [110105]"),
				Results.describe(ExtractRegion.extract("北京朝阳区")));
		assertEquals(Arrays.asList("辽宁[0,2) null [21]", "朝阳[2,4) null [2113]"),
				Results.describe(ExtractRegion.extract("辽宁朝阳")));
		// 江城：省内命名上下文，由字面的 湖北|鄂 和公共上下文 交通 组成
		assertEquals(Arrays.asList("湖北[0,2) null [42]", "江城[2,4) null [4201]"),
				Results.describe(ExtractRegion.extract("湖北江城")));
		assertEquals(Arrays.asList("江城[0,2) null [4201]"), Results.describe(ExtractRegion.extract("江城高速")));
		// With no context word around it, 江城 yields nothing.
		assertEquals(Arrays.asList(), Results.describe(ExtractRegion.extract("江城")));
	}

	@Test
	public void positionRuleAndEmptyText() {
		// The result is named 汉口站, yet its span [1,3) covers two characters.
		assertEquals(Arrays.asList("汉口站[1,3) null [420102]"), Results.describe(ExtractRegion.extract("到汉口站")));
		// Empty text returns an empty list rather than throwing.
		assertTrue(ExtractRegion.extract("").isEmpty());
	}
}
