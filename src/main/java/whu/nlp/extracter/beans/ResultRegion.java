package whu.nlp.extracter.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * One place name found in a text: [start, end) like substring, and the ids of the regions it
 * stands for.
 */
public class ResultRegion {

	private String name;

	private int start;

	private int end;

	// NORMAL（全称）或 SHORT（简称、别称）
	private String type;

	public List<Integer> region_ID = new ArrayList<Integer>();

	public ResultRegion(String name, int start, int end) {
		this(name, start, end, null);
	}

	public ResultRegion(String name, int start, int end, String type) {
		super();
		this.name = name;
		this.start = start;
		this.end = end;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

	public String getType() {
		return type;
	}

	public List<Integer> getRegion_ID() {
		return region_ID;
	}

}
