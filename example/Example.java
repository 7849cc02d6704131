import java.util.List;

import whu.nlp.extracter.ExtractCT;
import whu.nlp.extracter.ExtractRegion;
import whu.nlp.extracter.beans.ResultRegion;

/**
 * Prints, for each text given as an argument, what extractALL, extract and extract with the basic
 * rules find: a line a result with name, span, type and region ids.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		for (String text : args) {
			System.out.println(text);
			print("extractALL", ExtractCT.getInstance().extractALL(text));
			print("extract", ExtractRegion.extract(text));
			print("extract(basic)", ExtractRegion.extract(text, true));
		}
	}

	private static void print(String call, List<ResultRegion> results) {
		for (ResultRegion r : results) {
			System.out.println("  " + call + ": " + r.getName() + "[" + r.getStart() + "," + r.getEnd()
					+ ") " + r.getType() + " " + r.getRegion_ID());
		}
	}
}
