/*
 * Turns each result into one "name[start,end) type ids" string, so that tests can compare whole
 * result lists, order included, with assertEquals.
 */
package whu.nlp.extracter;

import java.util.ArrayList;
import java.util.List;

import whu.nlp.extracter.beans.ResultRegion;

/**
 * Test helper: one "name[start,end) type ids" string per result.
 */
class Results {

	static List<String> describe(List<ResultRegion> results) {
		List<String> lines = new ArrayList<String>();
		for (ResultRegion r : results) {
			lines.add(r.getName() + "[" + r.getStart() + "," + r.getEnd() + ") " + r.getType() + " "
					+ r.getRegion_ID());
		}
		return lines;
	}
}
