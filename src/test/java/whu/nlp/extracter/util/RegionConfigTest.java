/*
 * Loads different rules files into RegionConfig and checks what the refreshed instance holds. load
 * sets the path, refreshes and then fetches the instance, and restoreRules resets both after each
 * test. The tests cover a reload replacing 江城's region, a file without a distance default loading
 * no sources, and a bad rule ending the load partway.
 */
package whu.nlp.extracter.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class RegionConfigTest {

	private static final String RULES = ExtractProperties.getInstance().getRegionConfigPath();

	private static RegionConfig load(String rulesPath) {
		ExtractProperties.getInstance().setRegionConfigPath(rulesPath);
		RegionConfig.RefreshConfig();
		return RegionConfig.getInstance();
	}

	@After
	public void restoreRules() {
		ExtractProperties.getInstance().setRegionConfigPath(RULES);
		RegionConfig.RefreshConfig();
	}

	@Test
	public void refreshLoadsTheNewRulesFile() {
		assertEquals(4201, load(RULES).getRulesBySrc("江城").get(0).getRegionId());
		RegionConfig config = load("rules/refresh.xml");
		// A reload replaces the old rules rather than adding to them: 江城 now has one rule, with id
		// 4202.
		assertEquals(1, config.getRulesBySrc("江城").size());
		assertEquals(4202, config.getRulesBySrc("江城").get(0).getRegionId());
	}

	@Test
	public void missingDistanceDefaultLoadsNothing() {
		RegionConfig config = load("rules/no_distance.xml");
		assertEquals(0, config.getSrcNum());
		// With no sources loaded, the longest source length is -1.
		assertEquals(-1, config.getMaxSrcLength());
	}

	@Test
	public void badRuleStopsLoadingThere() {
		for (String rulesPath : new String[] { "rules/two_prefix_true.xml", "rules/unknown_context.xml" }) {
			RegionConfig config = load(rulesPath);
			// Sources read before the bad rule stay loaded (武汉), while 石城 is absent.
			assertTrue(rulesPath, config.containSrc("武汉"));
			assertFalse(rulesPath, config.containSrc("石城"));
		}
	}
}
