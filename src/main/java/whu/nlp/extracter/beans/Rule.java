/*
 * Describes one extraction rule for ExtractRegion: which source strings trigger it, which slice of
 * each to report, regex fragments tested before, after and around a candidate, and the region id
 * it yields.
 */
package whu.nlp.extracter.beans;

import java.util.HashMap;
import java.util.Map;

public class Rule {

	public boolean isAuto() {
		return auto;
	}

	public void setAuto(boolean auto) {
		this.auto = auto;
	}

	// 源数据
	private Map<String, Integer> srcToStart = new HashMap<String, Integer>();
	/**
	 * Both maps are keyed by source string and give the start and end offsets of the span to
	 * report inside it; 0 and the string's length report the whole source.
	 */
	private Map<String, Integer> srcToEnd = new HashMap<String, Integer>();

	// 正向前/后缀
	private String prefix_true;

	/**
	 * The _true prefix must end the text before the candidate and the _true suffix must begin the
	 * text after it; at the text start, a non-null prefix_true rejects the rule.
	 */
	private String suffix_true;

	// 逆向前/后缀
	private String prefix_false;

	/**
	 * The _false patterns reject the rule when they match in those same places; a null pattern
	 * skips the test.
	 */
	private String suffix_false;

	// 正向上下文
	private String context_true;
	/**
	 * Search radius around the candidate for context_true; 0 searches only the candidate itself.
	 */
	private int distance_true;

	// 逆向上下文
	private String context_false;
	/**
	 * context_false passes when its pattern is absent within this radius, and it is only consulted
	 * if context_true is null or not found.
	 */
	private int distance_false;

	// 真实区域
	private int regionId;

	private boolean auto;

	public Map<String, Integer> getSrcToStart() {
		return srcToStart;
	}

	public void setSrcToStart(Map<String, Integer> srcToStart) {
		this.srcToStart = srcToStart;
	}

	public Map<String, Integer> getSrcToEnd() {
		return srcToEnd;
	}

	public void setSrcToEnd(Map<String, Integer> srcToEnd) {
		this.srcToEnd = srcToEnd;
	}

	public String getPrefix_true() {
		return prefix_true;
	}

	public void setPrefix_true(String prefix_true) {
		this.prefix_true = prefix_true;
	}

	public String getSuffix_true() {
		return suffix_true;
	}

	public void setSuffix_true(String suffix_true) {
		this.suffix_true = suffix_true;
	}

	public String getPrefix_false() {
		return prefix_false;
	}

	public void setPrefix_false(String prefix_false) {
		this.prefix_false = prefix_false;
	}

	public String getSuffix_false() {
		return suffix_false;
	}

	public void setSuffix_false(String suffix_false) {
		this.suffix_false = suffix_false;
	}

	public String getContext_true() {
		return context_true;
	}

	public void setContext_true(String context_true) {
		this.context_true = context_true;
	}

	public int getDistance_true() {
		return distance_true;
	}

	public void setDistance_true(int distance_true) {
		this.distance_true = distance_true;
	}

	public String getContext_false() {
		return context_false;
	}

	public void setContext_false(String context_false) {
		this.context_false = context_false;
	}

	public int getDistance_false() {
		return distance_false;
	}

	public void setDistance_false(int distance_false) {
		this.distance_false = distance_false;
	}

	public int getRegionId() {
		return regionId;
	}

	public void setRegionId(int regionId) {
		this.regionId = regionId;
	}

}
