/*
 * Finds region mentions by taking every substring from two characters up to the configured maximum
 * length and looking it up as a rule source in the shared RegionConfig. That source's rules are
 * then filtered with regex tests on the text before, after and around the candidate. Rules that
 * accept the whole candidate add their region ids to one result for that span. Rules whose offsets
 * select a slice each add a separate result straight away. The two-argument extract swaps the
 * static config around a call to the one-argument one.
 */
package whu.nlp.extracter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import whu.nlp.extracter.beans.ResultRegion;
import whu.nlp.extracter.beans.Rule;
import whu.nlp.extracter.util.RegionConfig;

public class ExtractRegion {

	private static RegionConfig config = RegionConfig.getInstance();

	public static synchronized List<ResultRegion> extract(String text) {

		List<ResultRegion> results = new ArrayList<ResultRegion>();
		int end = 0;
		for (int start = 0; start < text.length(); start++) {

			// For text "ABCD" and a maximum length of 3, start 0 tries "AB" then "ABC"; no
			// candidate is shorter than two characters.
			for (end = start + 2; end <= text.length()
					&& end <= start + config.getMaxSrcLength(); end++) {
				String part = text.substring(start, end);
				if (config.containSrc(part)) {// 如果包含此规则源数据

					List<Rule> rules = config.getRulesBySrc(part);
					Iterator<Rule> ruleIterator = rules.iterator();
					boolean isMatched = false;// 标注是否找到真实区域信息

					ResultRegion result = new ResultRegion(part, start, end);
					while (ruleIterator.hasNext()) {
						Rule rule = ruleIterator.next();
						
						ResultRegion part_result = null;// 当地名源部分匹配时封装地名源的一部分

						boolean is_part = false;
						// Offsets other than 0 and part.length() select a slice: offsets 1 and 3
						// on a candidate at 10 give a result from 11 to 13. The Integer values are
						// unboxed here, so each rule returned for part needs part in both maps.
						if (rule.getSrcToStart().get(part) != 0
								|| rule.getSrcToEnd().get(part) != part
										.length()) {
							is_part = true;
							part_result = new ResultRegion(part, start
									+ rule.getSrcToStart().get(part), start
									+ rule.getSrcToEnd().get(part));
						}

						// At the text start nothing precedes the candidate, so a required prefix
						// fails there and a forbidden one passes.
						if (start >= 1) {
							
							if (rule.getPrefix_true() != null) { //前缀正序
								if (!prefixJudge(rule.getPrefix_true(), true,
										text.substring(0, start))) {
									continue;
								}
							}
							if (rule.getPrefix_false() != null) {//前缀逆序
								if (!prefixJudge(rule.getPrefix_false(), false,
										text.substring(0, start))) {
									continue;
								}
							}
						} else if (rule.getPrefix_true() != null) {
							continue;
						}
						if (rule.getSuffix_true() != null) { //后缀正序
							if (!sufixJudge(rule.getSuffix_true(), true,
									text.substring(end))) {
								continue;
							}
						}
						if (rule.getSuffix_false() != null) {//后缀逆序
							if (!sufixJudge(rule.getSuffix_false(), false,
									text.substring(end))) {
								continue;
							}
						}

						if (rule.getContext_true() == null && rule.getContext_false() == null) {//没有上下文信息，简单匹配
							if(is_part){
								part_result.getRegion_ID().add(rule.getRegionId());
								results.add(part_result);
							}else{
								result.getRegion_ID().add(rule.getRegionId());
								isMatched = true;
							}
							continue;
						}

						// The forward context is tried first; the reverse one counts only when
						// there is no forward pattern or the forward pattern was not found.
						if (rule.getContext_true() != null && contextJudge(rule.getContext_true(), true, text, rule.getDistance_true(), start, end)) {

							if(is_part){
								part_result.getRegion_ID().add(rule.getRegionId());
								results.add(part_result);
							}else{
								result.getRegion_ID().add(rule.getRegionId());
								isMatched = true;
							}
							
							continue;
						} else if (rule.getContext_false() != null
								&& contextJudge(rule.getContext_false(), false, text, rule.getDistance_false(), start, end)) {
							
							if(is_part){
								part_result.getRegion_ID().add(rule.getRegionId());
								results.add(part_result);
							}else{
								result.getRegion_ID().add(rule.getRegionId());
								isMatched = true;
							}
						}
					}
					// Partial results never set isMatched. After a full match, no position inside
					// the span is tried as a start: the inner loop goes on from the new start, and
					// the outer increment resumes at end + 1.
					if (isMatched) {
						results.add(result);
						start = end;
					}
				}

			}
		}
		return results;
	}

	/**
	 * 地名抽取函数
	 * 
	 * @param useBasicConfig
	 *            是否使用基础地名规则
	 */
	public static synchronized List<ResultRegion> extract(String text, boolean useBasicConfig) {
		// Swaps the shared static config for this call, then restores the default instance, also
		// when extract throws. Both extract methods hold the class lock, so no other call sees the
		// swap.
		if (useBasicConfig) {
			config = RegionConfig.getBasicConfig();
		}
		try {
			return extract(text);
		} finally {
			config = RegionConfig.getInstance();
		}
	}

	/**
	 * matches() on .*(regular)$ asks whether the text ends with the pattern; the check passes when
	 * that answer equals flag, so false means the pattern must be absent.
	 */
	private static boolean prefixJudge(String regular, boolean flag, String src) {
		regular = new StringBuilder(".*(").append(regular).append(")$")
				.toString();
		Pattern p = Pattern.compile(regular, Pattern.DOTALL);
		Matcher m = p.matcher(src);
		if (m.matches() == flag) {
			return true;
		}
		return false;
	}

	/**
	 * Same as prefixJudge, but tests whether the text after the candidate begins with the pattern.
	 */
	private static boolean sufixJudge(String regular, boolean flag, String src) {
		regular = new StringBuilder("^(").append(regular).append(").*")
				.toString();
		Pattern p = Pattern.compile(regular, Pattern.DOTALL);
		Matcher m = p.matcher(src);
		if (m.matches() == flag) {
			return true;
		}
		return false;
	}

	/**
	 * The window reaches distance characters past each side, clamped to the text: start 5, end 7
	 * and distance 3 in a text of length 8 give 2 to 8. The lazy .*? wrapping makes matches()
	 * succeed when the pattern occurs anywhere in the window, the candidate included.
	 */
	private static boolean contextJudge(String regular, boolean flag,
			String src, int distance, int start, int end) {
		start = start - distance < 0 ? 0 : start - distance;
		end = (src.length() < end + distance ? src.length() : end + distance);
		src = src.substring(start, end);

		Pattern p = Pattern.compile(new StringBuilder(".*?(").append(regular).append(").*?")
				.toString(), Pattern.DOTALL);
		Matcher m = p.matcher(src);
		if (m.matches() == flag) {
			return true;
		}
		return false;
	}

}
