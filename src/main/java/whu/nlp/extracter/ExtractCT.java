/*
 * Finds Chinese place mentions in a text and returns them as ResultRegion entries, each with a
 * name, a start offset, an exclusive end offset and a NORMAL or SHORT type. One instance is built
 * through getInstance, whose init call loads the region table and the XML rule maps into instance
 * fields, so extractALL must run only after that. extractALL runs three steps over one list. The
 * first collects candidates from province names, city names, aliases, plate-style codes and
 * railway, school and highway abbreviations. The second and third attach region IDs and drop
 * candidates that the before/after rules or the context noise rules reject.
 */
package whu.nlp.extracter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import whu.nlp.extracter.beans.Region;
import whu.nlp.extracter.beans.RegionList;
import whu.nlp.extracter.beans.ResultRegion;
import whu.nlp.extracter.util.ExtractProperties;
import whu.nlp.extracter.util.RegionXML;

public class ExtractCT {
	/**
	 * Created lazily by getInstance and null until the first call.
	 */
	private static ExtractCT instance = null;
	/**
	 * Loaded with the class, so it is ready before getInstance passes its region config path to
	 * init and before get_PR_Region reads the region table from it.
	 */
	static ExtractProperties apro = ExtractProperties.getInstance();

	/**
	 * Synchronized so that concurrent first calls build only one instance; later calls return it
	 * without running init again.
	 */
	public static synchronized ExtractCT getInstance() {
		if (instance == null) {
			instance = new ExtractCT();
			// The instance is assigned before init runs, so if init throws, a later call returns
			// this instance without retrying init.
			instance.init(apro.getRegionConfigPath());
		}
		return instance;
	}

	/**
	 * Set only when get_PR_Region gets a real region code; init passes -1, so here it keeps its
	 * initial null when it is handed to the RegionXML getters.
	 */
	String regionname = null;
	/**
	 * Maps each region abbreviation to the IDs of every region that has it; a list longer than one
	 * marks an ambiguous abbreviation, which the second step leaves alone.
	 */
	Map<String, List<Integer>> regionAbbrName_ID_map = null;
	/**
	 * Same as the abbreviation map but keyed by full region name; get_PR_Region rebuilds both maps
	 * from scratch on each call.
	 */
	Map<String, List<Integer>> regionName_ID_map = null;
	/**
	 * Rule maps loaded from RegionXML in init. Each key is a short form searched for in the text,
	 * and each value lists region names that extractShort places position by position under that
	 * key.
	 */
	Map<String, ArrayList<String>> RailwayMap;
	Map<String, ArrayList<String>> SchoolMap;
	Map<String, ArrayList<String>> HighwayMap;
	/**
	 * Before and after rule maps used by SecondStep_extract. Keys are region names, and values
	 * hold the strings whose presence just before or just after a candidate removes it.
	 */
	Map<String, ArrayList<String>> Before_restrict;
	Map<String, ArrayList<String>> After_restrict;
	/**
	 * Context noise rules used by ThirdStep_extract. Each key is a regex searched for in the text
	 * before a candidate, and each value lists the region names the rule applies to.
	 */
	Map<String, ArrayList<String>> Context_restrict;
	/**
	 * Region ID to a two-element list of name then abbreviation; built with -1, it leaves out
	 * top-level regions.
	 */
	Map<Integer, ArrayList<String>> region_map;
	/**
	 * Static, so all instances share it and each init call replaces it; test reads from it.
	 */
	static List<String> RegionNameList;
	/**
	 * Maps the first character of each region name to all names that start with it; extractCity
	 * builds its search pattern from these keys.
	 */
	Map<String, ArrayList<String>> CharIndex;

	/**
	 * Pairs of full province name and one-character abbreviation; getCommonName maps an
	 * abbreviation back through it for the plate-style codes found by extractPR.
	 */
	static String table[][] = {{"北京", "京"}, {"天津", "津"}, {"上海", "沪"}, {"黑龙江", "黑"}, {"吉林", "吉"}, {"辽宁", "辽"},
			{"山东", "鲁"}, {"山西", "晋"}, {"河北", "冀"}, {"河南", "豫"}, {"湖北", "鄂"}, {"湖南", "湘"}, {"江苏", "苏"}, {"安徽", "徽"},
			{"陕西", "陕"}, {"甘肃", "甘"}, {"宁夏", "宁"}, {"新疆", "新"}, {"青海", "青"}, {"西藏", "藏"}, {"四川", "川"}, {"重庆", "渝"},
			{"贵州", "贵"}, {"江西", "赣"}, {"浙江", "浙"}, {"福建", "闽"}, {"广东", "粤"}, {"广西", "桂"}, {"云南", "云"}, {"海南", "琼"},
			{"台湾", "台"}, {"香港", "港"}, {"澳门", "澳"}, {"内蒙古", "蒙"}};

	/**
	 * Scans the second column in order and returns the first full name whose abbreviation equals
	 * sht, or the empty string when none does; for example "粤" gives "广东".
	 */
	static String getCommonName(String[][] t, String sht) {
		String value = "";
		for (int i = 0; i < t.length; i++) {
			if (t[i][1].equals(sht)) {
				value = t[i][0];
				return value;
			}
		}
		return value;
	}

	/**
	 * Decodes the whole file as GBK and joins the lines with no separator, so line breaks are
	 * lost; an empty file gives the empty string, and a missing file throws from FileInputStream.
	 */
	static String getContent(String path) throws IOException {
		String text = "";
		File Fr = new File(path);
		try (BufferedReader bfReader = new BufferedReader(
				new InputStreamReader(new FileInputStream(Fr), "GBK"))) {
			String tmp = "";
			while ((tmp = bfReader.readLine()) != null) {
				text += tmp;
			}
		}
		return text;
	}

	/**
	 * 抽取所有PR信息
	 * 
	 * @param regioncode
	 *            地区码，-1 表示全国
	 */
	private Map<Integer, ArrayList<String>> get_PR_Region(int regioncode) {
		// Builds the map from ID to name and abbreviation, and as a side effect replaces both
		// name-to-ID maps. With -1 it covers the whole region table; otherwise it covers only the
		// regions returned for the given province code.
		Map<Integer, ArrayList<String>> Result = new HashMap<Integer, ArrayList<String>>();
		regionAbbrName_ID_map = new HashMap<String, List<Integer>>();
		regionName_ID_map = new HashMap<String, List<Integer>>();
		if (regioncode == -1) {
			// 由于没有传递地区码，所以收录全国的地区信息
			RegionList rl = apro.getReionTable();
			for (Region r : rl.getRegions()) {
				// Regions with parent ID -1 stay out of the result map, so extractCity does not
				// index them by first character, but they are still added to both ID maps below.
				if (r.getParentID() != -1) {
					// 下面是不包含顶级区域的结果集
					ArrayList<String> al = new ArrayList<String>();
					al.add(r.getRegionName());
					al.add(r.getRegionAbbr());
					Result.put(r.getRegionID(), al);
				}
				// A repeated abbreviation appends its ID to the existing list rather than
				// replacing it, so two regions sharing one abbreviation give a two-element list.
				if (regionAbbrName_ID_map.containsKey(r.getRegionAbbr())) {
					regionAbbrName_ID_map.get(r.getRegionAbbr()).add(
							r.getRegionID());
				} else {
					List<Integer> tmp = new ArrayList<Integer>();
					tmp.add(r.getRegionID());
					regionAbbrName_ID_map.put(r.getRegionAbbr(), tmp);
				}
				if (regionName_ID_map.containsKey(r.getRegionName())) {
					regionName_ID_map.get(r.getRegionName()).add(
							r.getRegionID());
				} else {
					List<Integer> tmp = new ArrayList<Integer>();
					tmp.add(r.getRegionID());
					regionName_ID_map.put(r.getRegionName(), tmp);
				}
			}
			return Result;

		} else {
			// 传递了地区码
			Region[] m_region = new Region[1];
			// getRegionListByProvince fills the one-element array with the province region, whose
			// abbreviation becomes regionname; no parent filter is applied in this branch, so
			// every returned region enters the result.
			RegionList rl = apro.getReionTable().getRegionListByProvince(
					regioncode, m_region);
			regionname = m_region[0].getRegionAbbr();

			for (Region r : rl.getRegions()) {
				// 下面是包含所有区域的结果集
				ArrayList<String> al = new ArrayList<String>();
				al.add(r.getRegionName());
				al.add(r.getRegionAbbr());
				Result.put(r.getRegionID(), al);

				if (regionAbbrName_ID_map.containsKey(r.getRegionAbbr())) {
					regionAbbrName_ID_map.get(r.getRegionAbbr()).add(
							r.getRegionID());
				} else {
					List<Integer> tmp = new ArrayList<Integer>();
					tmp.add(r.getRegionID());
					regionAbbrName_ID_map.put(r.getRegionAbbr(), tmp);
				}
				if (regionName_ID_map.containsKey(r.getRegionName())) {
					regionName_ID_map.get(r.getRegionName()).add(
							r.getRegionID());
				} else {
					List<Integer> tmp = new ArrayList<Integer>();
					tmp.add(r.getRegionID());
					regionName_ID_map.put(r.getRegionName(), tmp);
				}
			}
			return Result;
		}

	}

	/**
	 * Collects the name at index 0 of every value in HashMap iteration order, so the order of the
	 * list carries no meaning.
	 */
	private static List<String> GetRegionNameList(
			Map<Integer, ArrayList<String>> RegionMap) {
		List<String> result = new ArrayList<String>();
		Iterator<Map.Entry<Integer, ArrayList<String>>> iterator = RegionMap
				.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, ArrayList<String>> entry = iterator.next();
			List<String> tmpList = entry.getValue();
			result.add(tmpList.get(0));
		}
		return result;
	}

	/**
	 * Groups names by their first character, for example "武汉" and "武昌" both go under "武"; each
	 * name must be non-empty, since substring(0, 1) is taken on it.
	 */
	private static Map<String, ArrayList<String>> CreateCharIndex(
			List<String> region_set) {
		Map<String, ArrayList<String>> result = new HashMap<String, ArrayList<String>>();
		Iterator<String> iterator = region_set.iterator();
		while (iterator.hasNext()) {
			String tmpString = iterator.next();
			if (!result.containsKey(tmpString.substring(0, 1))) {
				ArrayList<String> al = new ArrayList<String>();
				al.add(tmpString);
				result.put(tmpString.substring(0, 1), al);
			} else
				result.get(tmpString.substring(0, 1)).add(tmpString);
		}
		return result;

	}

	/**
	 * Scans every result collected so far and reports whether the position falls inside any of
	 * them.
	 */
	private static boolean checkexist(List<ResultRegion> exist, int position) {
		Iterator<ResultRegion> it = exist.iterator();
		while (it.hasNext()) {
			ResultRegion tmp = it.next();
			// The end is exclusive, as in substring, so a position equal to an existing result's
			// end is not covered.
			if (position >= tmp.getStart() && position < tmp.getEnd()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the length of the longest string with 1 as the floor, so an empty list gives 1.
	 */
	private static int getmaxStringLength(ArrayList<String> al) {
		int max = 1;
		Iterator<String> it = al.iterator();
		while (it.hasNext()) {
			String m_s = it.next();
			if (m_s.length() > max) {
				max = m_s.length();
			}
		}
		return max;
	}

	// 按首字索引匹配城市全名或去掉后缀的名称
	private static List<ResultRegion> extractCity(
			List<ResultRegion> Outcome, Map<String, ArrayList<String>> citys,
			String text) {

		// Joins every first-character key into one character class such as "[武长]", so each match
		// is a single character that begins some known name.
		String First_pat = "";
		Iterator<Map.Entry<String, ArrayList<String>>> it = citys.entrySet()
				.iterator();

		while (it.hasNext()) {
			Map.Entry<String, ArrayList<String>> entry = it.next();
			String key = entry.getKey();
			First_pat += key;
		}
		First_pat = First_pat + "]";
		First_pat = "[" + First_pat;

		Pattern pat = Pattern.compile(First_pat);
		Matcher mat = pat.matcher(text);

		// For each matched character, tries prefixes from the longest name length in that group
		// down to two characters. An exact name ends the length loop once checkexist finds no
		// earlier result covering the start. Otherwise the prefix is compared with each full name
		// cut before its ethnic autonomous suffix, before 自治县 or 自治州, or before its first 县, 市 or
		// 区, so "黄冈" can match "黄冈市".
		while (mat.find()) {

			ArrayList<String> tmpCT = citys.get(mat.group());
			if (tmpCT == null)
				continue;
			int length = getmaxStringLength(tmpCT);
			int distance = 0;
			// Caps the prefix length at the characters left in the text; for example, a longest
			// name of 4 with the match two characters from the end gives a distance of 2.
			if (length > text.length() - mat.start()) {
				distance = text.length() - mat.start();
			} else
				distance = length;
			// Single-character prefixes are not tried, since i stops at 2.
			for (int i = distance; i >= 2; i--) {
				String s_tmp = text.substring(mat.start(), mat.start() + i);
				if (tmpCT != null) {
					// 证明在城市表里
					if (!tmpCT.contains(s_tmp)) {
						// 在城市表里没找到关键词
						Iterator<String> m_it = tmpCT.iterator();
						boolean IsFind = false;
						while (m_it.hasNext() && !IsFind) {
							// For names with an ethnic group followed by 自治县 or 自治州, the name is
							// cut where the first ethnic word starts, so "恩施土家族苗族自治州" is compared
							// as "恩施".
							String filter1 = "(蒙古族|回族|藏族|维吾尔族|苗族|彝族|壮族|布依族|朝鲜族|满族|侗族|瑶族|白族|土家族|哈尼族|哈萨克族|傣族|黎族|僳僳族|佤族|畲族|高山族|拉祜族|水族|东乡族|纳西族|景颇族|柯尔克孜族|土族|达斡尔族|仫佬族|羌族|布朗族|撒拉族|毛南族|仡佬族|锡伯族|阿昌族|普米族|塔吉克族|怒族|乌孜别克族|俄罗斯族|鄂温克族|德昂族|保安族|裕固族|京族|塔塔尔族|独龙族|鄂伦春族|赫哲族|门巴族|珞巴族|基诺族)+(自治县|自治州)";
							Pattern BF_pat1 = Pattern.compile(filter1);

							String tmp = m_it.next();
							Matcher BF_mat1 = BF_pat1.matcher(tmp);
							if (BF_mat1.find()) {

								if (tmp.substring(0, BF_mat1.start()).equals(
										s_tmp)) {
									IsFind = true;
									ResultRegion a = new ResultRegion(s_tmp,
											mat.start(), mat.start() + i,
											"NORMAL");
									Outcome.add(a);
									// This break ends only the scan of the name list; the outer
									// length loop goes on with shorter prefixes and can add more
									// results at the same start, and these suffix-cut matches skip
									// the checkexist test used for exact names.
									break;
								}
							} else {
								// 处理自治县和自治州
								String filter2 = "(自治县|自治州)";
								Pattern BF_pat2 = Pattern.compile(filter2);

								Matcher BF_mat2 = BF_pat2.matcher(tmp);
								if (BF_mat2.find()) {

									if (tmp.substring(0, BF_mat2.start())
											.equals(s_tmp)) {
										IsFind = true;
										ResultRegion a = new ResultRegion(
												s_tmp, mat.start(), mat.start()
														+ i, "NORMAL");
										Outcome.add(a);
										break;
									}
								} else {
									// Used only for names without 自治县 or 自治州; the name is cut at
									// the first 县, 市 or 区 anywhere in it.
									String filter3 = "(县|市|区)";
									Pattern BF_pat3 = Pattern.compile(filter3);
									Matcher BF_mat3 = BF_pat3.matcher(tmp);
									if (BF_mat3.find()) {
										if (tmp.substring(0, BF_mat3.start())
												.equals(s_tmp)) {
											IsFind = true;
											ResultRegion a = new ResultRegion(
													s_tmp, mat.start(),
													mat.start() + i, "NORMAL");
											Outcome.add(a);
											break;
										}
									}
								}
							}

						}

					} else {
						// An exact match is skipped when an earlier result, such as one from
						// extractPR, already covers this start; the loop then keeps trying shorter
						// prefixes.
						if (!checkexist(Outcome, mat.start())) {
							ResultRegion a = new ResultRegion(s_tmp,
									mat.start(), mat.start() + i, "NORMAL");
							System.out.println("extractCity:" + a.getName());
							Outcome.add(a);
							break;
						}
					}
				}
			}

		}
		// 城市别称处理
		String tab[][] = {{"北京", "京城"}, {"上海", "申城"}, {"广州", "羊城"},
				{"深圳", "鹏城"}, {"哈尔滨", "冰城"}, {"呼和浩特", "呼市"}, {"天津", "津门"},
				{"太原", "龙城"}, {"济南", "泉城"}, {"南京", "石头城"}, {"福州", "榕城"},
				{"厦门", "鹭城"}, {"重庆", "山城"}, {"昆明", "春城"}, {"拉萨", "日光城"},
				{"乌鲁木齐", "乌市"}};
		// Each alias found is looked up in tab and recorded under the full city name as a SHORT
		// result that spans the alias, so "羊城" gives "广州"; aliases are added without an overlap
		// check.
		String filterA = "京城|申城|羊城|鹏城|冰城|呼市|津门|龙城|泉城|石头城|山城|春城|日光城|乌市";
		Pattern patA = Pattern.compile(filterA);

		Matcher matA = patA.matcher(text);
		while (matA.find()) {
			for (int i = 0; i < tab.length; i++) {
				if (tab[i][1].equals(matA.group())) {
					ResultRegion a = new ResultRegion(tab[i][0], matA.start(),
							matA.end(), "SHORT");
					Outcome.add(a);
				}
			}

		}

		return Outcome;
	}

	/**
	 * 所有省级行政单位
	 * 
	 * @param source
	 *            文本
	 * @return 结果集
	 */
	private static List<ResultRegion> extractPR(String source) {
		// Each province match is kept or skipped according to the character right after it.
		List<ResultRegion> position = new ArrayList<ResultRegion>();

		String locale = "北京|天津|上海|黑龙江|吉林|辽宁|山东|山西|河北|河南|湖北|湖南|"
				+ "江苏|安徽|陕西|甘肃|宁夏|新疆|青海|西藏|四川|重庆|贵州|江西|浙江|福建|广东|广西|云南|海南|台湾|香港|澳门|内蒙古";
		Pattern pat = Pattern.compile(locale);
		Matcher mat = pat.matcher(source);
		while (mat.find()) {
			// A match that ends the text is recorded, and the loop stops because no later match
			// can follow.
			if (source.length() == mat.end()) {
				ResultRegion a = new ResultRegion(mat.group(), mat.start(),
						mat.end(), "NORMAL");
				position.add(a);
				break;
			} else if ((source.substring(mat.end(), mat.end() + 1).equals("路"))
					|| (source.substring(mat.end(), mat.end() + 1).equals("街"))
					|| (source.substring(mat.end(), mat.end() + 1).equals("面"))
					|| (source.substring(mat.end(), mat.end() + 1).equals("岸"))) {
				// A following 路, 街, 面 or 岸 marks the name as part of a longer word such as a road
				// name, so the name is skipped.
				continue;
			} else if ((source.substring(mat.end(), mat.end() + 1).equals("市"))
					|| (source.substring(mat.end(), mat.end() + 1).equals("省"))) {
				// A following 市 or 省 confirms the name as a province-level unit.
				ResultRegion a = new ResultRegion(mat.group(), mat.start(),
						mat.end(), "NORMAL");
				position.add(a);
				continue;
			} else {
				// ==============加入正则表达式来处理自治区============
				String sub = "";
				// For any other following character, up to seven characters after the match are
				// searched for an autonomous-region or 行政区 ending; the match is recorded as NORMAL
				// whether or not that ending is found.
				if (source.length() - mat.end() > 0) {
					if ((mat.end() + 7) > source.length())
						sub = source.substring(mat.end(), source.length());
					else
						sub = source.substring(mat.end(), mat.end() + 7);

					Pattern m_p = Pattern
							.compile("[一-龥]{0,4}自治区|行政区");
					Matcher m_mat = m_p.matcher(sub);
					if (m_mat.find()) {
						ResultRegion a = new ResultRegion(mat.group(),
								mat.start(), mat.end(), "NORMAL");
						position.add(a);
						continue;
					} else {
						ResultRegion a = new ResultRegion(mat.group(),
								mat.start(), mat.end(), "NORMAL");
						position.add(a);
						continue;
					}

				} else
					continue;
				// ==============自治区正则处理结束=======================

			}

		}
		// A province abbreviation character, one or two letters, then digits. Only the first
		// character is recorded, with end start+1.
		String PR_short = "[京津沪黑吉辽鲁晋冀豫鄂湘苏徽甘宁新陕青藏川渝贵赣浙闽粤桂云琼台港澳][a-zA-Z][a-zA-z]?[0-9]+";
		// For example "鄂A12345" records 湖北 as a SHORT result.
		Pattern s_pat = Pattern.compile(PR_short);
		Matcher s_mat = s_pat.matcher(source);
		while (s_mat.find()) {
			String commonname = getCommonName(
					table,
					source.substring(s_mat.start(), s_mat.start() + 1));
			ResultRegion a = new ResultRegion(commonname, s_mat.start(),
					s_mat.start() + 1, "SHORT");
			position.add(a);
		}

		return position;
	}

	/**
	 * 对于简写的地名
	 * 
	 * @param Outcome
	 *            输出结果集
	 * @param result
	 *            要检查的临时Map
	 * @param text
	 *            文本
	 * @param type
	 *            铁路（railway），高速（highway），学校（school），特殊（special）
	 */

	private static void extractShort(List<ResultRegion> Outcome,
			Map<String, ArrayList<String>> result, String text, String type) {

		// Builds an alternation of all keys in HashMap order, such as "京沪|沪宁", so at any position
		// the first key in that order that matches wins; an empty map ends the method with nothing
		// added.
		String First_pat = "";

		Iterator<Map.Entry<String, ArrayList<String>>> it = result.entrySet()
				.iterator();

		while (it.hasNext()) {
			Map.Entry<String, ArrayList<String>> entry = it.next();
			String key = entry.getKey();
			First_pat = First_pat.concat((key + "|"));
		}

		if (First_pat.equals(""))
			return;

		String S_pat = First_pat.substring(0, First_pat.length() - 1);
		Pattern pat = Pattern.compile(S_pat);
		Matcher mat = pat.matcher(text);

		// Each accepted key yields one SHORT result per name in its list, with the i-th name
		// placed at start+i and a width of one, so a key like "京沪" listing 北京 and 上海 ties each
		// character to its own name. Entries equal to "空" are skipped but still use up their
		// offset; the school branch has no such check.
		while (mat.find()) {
			if (type.equals("railway")) {
				// A railway key counts only when followed by 铁路, 高铁 or 客运, or by 线; the length
				// checks keep substring inside the text.
				if ((mat.end() + 2 <= text.length())
						&& ((text.substring(mat.end(), mat.end() + 2))
								.equals("铁路")
								|| (text.substring(mat.end(), mat.end() + 2))
										.equals("高铁") || (text.substring(
								mat.end(), mat.end() + 2)).equals("客运"))) {

					ArrayList<String> tmpCT = result.get(mat.group());
					if (tmpCT == null)
						continue;

					for (int i = 0; i < tmpCT.size(); i++) {
						if (tmpCT.get(i).equals("空"))
							continue;
						ResultRegion a = new ResultRegion(tmpCT.get(i),
								mat.start() + i, mat.start() + i + 1, "SHORT");
						Outcome.add(a);
					}
				}
				if ((mat.end() + 1 <= text.length())
						&& (text.substring(mat.end(), mat.end() + 1))
								.equals("线")) {
					ArrayList<String> tmpCT = result.get(mat.group());
					if (tmpCT == null)
						continue;

					for (int i = 0; i < tmpCT.size(); i++) {
						if (tmpCT.get(i).equals("空"))
							continue;
						ResultRegion a = new ResultRegion(tmpCT.get(i),
								mat.start() + i, mat.start() + i + 1, "SHORT");
						Outcome.add(a);
					}
				}

			} else if (type.equals("school")) {
				// A school key at the very end of the text is always accepted; otherwise a
				// following 道, 楼, 坝, 厦 or 师 rejects it.
				if (mat.end() + 1 > text.length()) {
					ArrayList<String> tmpCT = result.get(mat.group());
					if (tmpCT == null)
						continue;
					for (int i = 0; i < tmpCT.size(); i++) {
						ResultRegion a = new ResultRegion(tmpCT.get(i),
								mat.start() + i, mat.start() + i + 1, "SHORT");
						Outcome.add(a);
					}
					continue;
				} else {
					String tmp = text.substring(mat.end(), mat.end() + 1);
					if (tmp.equals("道") || tmp.equals("楼") || tmp.equals("坝")
							|| tmp.equals("厦") || tmp.equals("师")) {
						continue;
					} else {
						ArrayList<String> tmpCT = result.get(mat.group());
						if (tmpCT == null)
							continue;
						for (int i = 0; i < tmpCT.size(); i++) {
							ResultRegion a = new ResultRegion(tmpCT.get(i),
									mat.start() + i, mat.start() + i + 1,
									"SHORT");
							Outcome.add(a);
						}
					}

				}

			} else if (type.equals("highway")) {

				// Highway keys are accepted wherever they occur, with no context check.
				ArrayList<String> tmpCT = result.get(mat.group());
				if (tmpCT == null)
					continue;
				for (int i = 0; i < tmpCT.size(); i++) {
					if (tmpCT.get(i).equals("空"))
						continue;
					ResultRegion a = new ResultRegion(tmpCT.get(i),
							mat.start() + i, mat.start() + i + 1, "SHORT");
					Outcome.add(a);
				}

			} else if (type.equals("special")) {
				System.out.println(mat.group() + "  hello");
				ArrayList<String> tmpCT = result.get(mat.group());
				if (tmpCT == null)
					continue;
				System.out.println(tmpCT.size());
				for (int i = 0; i < tmpCT.size(); i++) {
					if (tmpCT.get(i).equals("空"))
						continue;
					ResultRegion a = new ResultRegion(tmpCT.get(i),
							mat.start() + i, mat.start() + i + 1, "SHORT");
					Outcome.add(a);
				}

			}

		}
	}

	/**
	 * 执行第一步抽取
	 * 
	 * @param text
	 *            文本
	 * @return result 初步抽取结果
	 */
	private List<ResultRegion> FirstStep_extract(String text) {

		// extractPR's list is the starting point and each later call appends to that same list, so
		// results come in the order provinces, cities and aliases, railway, school, highway; the
		// special type is not run here.
		List<ResultRegion> result = ExtractCT.extractPR(text);
		result = ExtractCT.extractCity(result, CharIndex, text);

		/*
		 * 主要是对于简称地名的处理如：J303；S202
		 */
		ExtractCT.extractShort(result, RailwayMap, text, "railway");
		ExtractCT.extractShort(result, SchoolMap, text, "school");
		ExtractCT.extractShort(result, HighwayMap, text, "highway");

		return result;
	}

	/**
	 * 前后文进行第二步准确抽取
	 * 
	 * @param result
	 *            第一步抽取的结果集
	 * @param text
	 *            文本
	 * @return 第二步结果抽取集
	 */
	private List<ResultRegion> SecondStep_extract(List<ResultRegion> result,
			String text) {
		// templist gathers candidates to drop, and the removal waits until after the loop because
		// removing from result while iterating it would break the iterator.
		Iterator<ResultRegion> iterator = result.iterator();
		List<ResultRegion> templist = new ArrayList<ResultRegion>();
		while (iterator.hasNext()) {
			ResultRegion tmpCity = iterator.next();

			// 检查名字在不在
			if (regionAbbrName_ID_map.containsKey(tmpCity.getName())) {
				// 检查ID是否唯一
				if (regionAbbrName_ID_map.get(tmpCity.getName()).size() == 1) {
					// Only names with exactly one ID go through the rules; names with several IDs,
					// and names in neither map, pass through unchanged. The ID list attached here
					// is looked up in regionName_ID_map under the same name.
					tmpCity.region_ID = regionName_ID_map.get(tmpCity.getName());
					// 是唯一存在的全名或者是简称--->>>>开始前置词和后置词规则

					Iterator<Map.Entry<String, ArrayList<String>>> itB = Before_restrict
							.entrySet().iterator();

					// A before rule compares the candidate's text span, not its name, with the key
					// and fires when the character just before the span is in the rule's list; a
					// candidate at offset 0 cannot be removed by it.
					while (itB.hasNext()) {
						Map.Entry<String, ArrayList<String>> entry = itB.next();
						ArrayList<String> al = entry.getValue();
						String str = text.substring(tmpCity.getStart(),
								tmpCity.getEnd());

						// 如果比对上了并且前面还有字符
						if (str.equals(entry.getKey()) && tmpCity.getStart() - 1 >= 0) {
							if (al.contains(text.substring(
									tmpCity.getStart() - 1,
									tmpCity.getStart())))

								templist.add(tmpCity);
							
						}

					}

					// An after rule compares the name; it tries the next one character first and
					// then the next two, so a rule listing "路" removes a candidate that is
					// directly followed by 路.
					Iterator<Map.Entry<String, ArrayList<String>>> itA = After_restrict
							.entrySet().iterator();
					/** 处理AFTER含有的结束词操作 */
					while (itA.hasNext()) {
						Map.Entry<String, ArrayList<String>> entry = itA.next();
						ArrayList<String> al = entry.getValue();
						if (tmpCity.getName().equals(entry.getKey())
								&& (tmpCity.getEnd() + 1 <= text.length())) {
							if (al.contains(text.substring(tmpCity.getEnd(),
									tmpCity.getEnd() + 1))) {
								
								templist.add(tmpCity);
							} else if ((tmpCity.getEnd() + 2 <= text.length())
									&& al.contains(text.substring(
											tmpCity.getEnd(),
											tmpCity.getEnd() + 2))) {
								
								templist.add(tmpCity);
							}
						}

					}

				}

			} else if (regionName_ID_map.containsKey(tmpCity.getName())) {
				// Reached only for names absent from the abbreviation map; unique full names get
				// the same before and after rules.
				if (regionName_ID_map.get(tmpCity.getName()).size() == 1) {
					tmpCity.region_ID = regionName_ID_map.get(tmpCity.getName());
					// 是唯一存在的全名或者是简称--->>>>开始前置词和后置词规则

					Iterator<Map.Entry<String, ArrayList<String>>> itB = Before_restrict
							.entrySet().iterator();

					while (itB.hasNext()) {
						Map.Entry<String, ArrayList<String>> entry = itB.next();
						ArrayList<String> al = entry.getValue();
						String str = text.substring(tmpCity.getStart(),
								tmpCity.getEnd());

						// 如果比对上了并且前面还有字符
						if (str.equals(entry.getKey()) && tmpCity.getStart() - 1 >= 0) {
							if (al.contains(text.substring(
									tmpCity.getStart() - 1,
									tmpCity.getStart())))

								templist.add(tmpCity);
							
						}

					}

					Iterator<Map.Entry<String, ArrayList<String>>> itA = After_restrict
							.entrySet().iterator();
					/** 处理AFTER含有的结束词操作 */
					while (itA.hasNext()) {
						Map.Entry<String, ArrayList<String>> entry = itA.next();
						ArrayList<String> al = entry.getValue();
						if (tmpCity.getName().equals(entry.getKey())
								&& (tmpCity.getEnd() + 1 <= text.length())) {
							if (al.contains(text.substring(tmpCity.getEnd(),
									tmpCity.getEnd() + 1))) {
								
								templist.add(tmpCity);
							} else if ((tmpCity.getEnd() + 2 <= text.length())
									&& al.contains(text.substring(
											tmpCity.getEnd(),
											tmpCity.getEnd() + 2))) {
								
								templist.add(tmpCity);
							}
						}

					}

				}

			}

		}

		// A candidate added to templist by several rules causes no trouble, since removeAll drops
		// every matching element of result in one pass and keeps the order of the rest.
		result.removeAll(templist);

		return result;
	}

	/**
	 * 利用上下文噪音规则进行第三步抽取，如 北京金融 海淀大街 朝阳科技 朝阳大学
	 * 
	 * @param result
	 *            第二步的结果集
	 * @param text
	 *            文本
	 * @return 第三步抽取结果
	 */
	private List<ResultRegion> ThirdStep_extract(List<ResultRegion> result,
			String text) {
		// A candidate named in a noise rule is removed unless a suffix right after it confirms it
		// as a place or the rule's trigger regex appears in the text shortly before it.
		Iterator<ResultRegion> iterator = result.iterator();
		List<ResultRegion> templist = new ArrayList<ResultRegion>();
		while (iterator.hasNext()) {
			ResultRegion tmpCity = iterator.next();
			// 检查名字在不在简称中
			if (regionAbbrName_ID_map.containsKey(tmpCity.getName())) {
				// 检查噪音规则
				tmpCity.region_ID = regionAbbrName_ID_map.get(tmpCity.getName());
				Iterator<Map.Entry<String, ArrayList<String>>> it = Context_restrict
						.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, ArrayList<String>> entry = it.next();
					ArrayList<String> al = entry.getValue();
					// The rule applies only when its value list contains this candidate's name;
					// each matching rule is judged on its own.
					if (al.contains(tmpCity.getName())) {
						// 进入了规则修正库
						if (tmpCity.getEnd() < text.length()) {
							String sub_BKString = text.substring(
									tmpCity.getEnd(), tmpCity.getEnd() + 1);
							// A following 市, 县, 区 or 州 keeps the candidate under this rule.
							if (sub_BKString.equals("市")
									|| sub_BKString.equals("县")
									|| sub_BKString.equals("区")
									|| sub_BKString.equals("州")) {
								// do noting, but keep the city
							} else {
								// When three or more characters follow, 自治州 or 自治县 right after the
								// name keeps it. Otherwise the ethnic autonomous pattern is
								// searched in the next three and then the next five characters,
								// and the trigger is checked only when both searches fail.
								if (tmpCity.getEnd() + 3 <= text.length()) {
									String sub_BKString1 = text.substring(
											tmpCity.getEnd(),
											tmpCity.getEnd() + 3);
									if (sub_BKString1.equals("自治州")
											|| sub_BKString1.equals("自治县")) {
										// do noting,就是个城区地名
									} else {
										String filter = "(蒙古族|回族|藏族|维吾尔族|苗族|彝族|壮族|布依族|朝鲜族|满族|侗族|瑶族|白族|土家族|哈尼族|哈萨克族|傣族|黎族|僳僳族|佤族|畲族|高山族|拉祜族|水族|东乡族|纳西族|景颇族|柯尔克孜族|土族|达斡尔族|仫佬族|羌族|布朗族|撒拉族|毛南族|仡佬族|锡伯族|阿昌族|普米族|塔吉克族|怒族|乌孜别克族|俄罗斯族|鄂温克族|德昂族|保安族|裕固族|京族|塔塔尔族|独龙族|鄂伦春族|赫哲族|门巴族|珞巴族|基诺族)+(自治县|自治州)";
										Pattern patA = Pattern.compile(filter);
										Matcher matA = patA.matcher(sub_BKString1);
										if (matA.find()) {
											// 还是自治县地名
										} else {
											// When fewer than five characters follow, the trigger
											// check runs directly.
											if (tmpCity.getEnd() + 5 <= text
													.length()) {
												String sub_BKString2 = text
														.substring(
																tmpCity.getEnd(),
																tmpCity.getEnd() + 5);
												Matcher matB = patA
														.matcher(sub_BKString2);
												if (matB.find()) {
													// 还是自治县地名
												} else {
													String substr = new String();
													// The look-back window is up to 20 characters before
													// the candidate: a start of 5 gives text[0,5), and a
													// start of 30 gives text[10,30).
													if (tmpCity.getStart() < 20)
														substr = text
																.substring(
																		0,
																		tmpCity.getStart());
													else
														substr = text
																.substring(
																		tmpCity.getStart() - 20,
																		tmpCity.getStart());
													String spat = entry.getKey();
													Pattern pat = Pattern
															.compile(spat);
													Matcher mat = pat
															.matcher(substr);
													// 在前文中查找触发词
													boolean findORnot = false;
													// One find is enough, since the loop only records
													// whether the trigger key occurs in the window at
													// all.
													while (mat.find()) {
														findORnot = true;
														break;
													}
													if (findORnot) {
														// 前文中有触发词的地名
													} else {
														// No trigger is near, so the candidate is treated as
														// noise and dropped after the loop.
														templist.add(tmpCity);
													}
												}
											} else {
												String substr = new String();
												if (tmpCity.getStart() < 20) {
													substr = text.substring(0,
															tmpCity.getStart());
												}
												else
													substr = text
															.substring(
																	tmpCity.getStart() - 20,
																	tmpCity.getStart());
												String spat = entry.getKey();
												Pattern pat = Pattern
														.compile(spat);
												Matcher mat = pat
														.matcher(substr);
												// 在前文中查找触发词
												boolean findORnot = false;
												while (mat.find()) {
													findORnot = true;
													break;
												}
												if (findORnot) {
													// 前文中有触发词的地名
												} else {
													templist.add(tmpCity);
												}

											}

										}

									}

								} else if ((tmpCity.getEnd() + 2 <= text
										.length())
										&& (!(text.substring(
												tmpCity.getEnd(),
												tmpCity.getEnd() + 2)).equals("官员"))
										&& (!(text.substring(
												tmpCity.getEnd(),
												tmpCity.getEnd() + 2)).equals("方向"))
										&& (!(text.substring(
												tmpCity.getEnd(),
												tmpCity.getEnd() + 2)).equals("辖区"))
										&& (!(text.substring(
												tmpCity.getEnd(),
												tmpCity.getEnd() + 2)).equals("境内"))
										&& (!(text.substring(
												tmpCity.getEnd(),
												tmpCity.getEnd() + 2)).equals("路段")
										&& (!(text.substring(
												tmpCity.getEnd(),
												tmpCity.getEnd() + 2))
												.equals("中队")))) {
									// 不是精确地点词。。字段硬过滤
									String substr = new String();
									// Reached when exactly two characters follow the name and they
									// are not 官员, 方向, 辖区, 境内, 路段 or 中队; if they are one of these,
									// the candidate is kept without a trigger check.
									if (tmpCity.getStart() < 20)
										substr = text.substring(0,
												tmpCity.getStart());
									else
										substr = text.substring(
												tmpCity.getStart() - 20,
												tmpCity.getStart());
									String spat = entry.getKey();
									Pattern pat = Pattern.compile(spat);
									Matcher mat = pat.matcher(substr);
									// 在前文中查找触发词
									boolean findORnot = false;
									while (mat.find()) {
										findORnot = true;
										break;
									}
									if (findORnot) {
										// 前文中有触发词的地名
									} else {
										templist.add(tmpCity);
									}

								} else if (tmpCity.getEnd() + 2 > text.length()) {
									String substr = new String();
									// Exactly one character follows the name, so only the trigger
									// check decides.
									if (tmpCity.getStart() < 20)
										substr = text.substring(0,
												tmpCity.getStart());
									else
										substr = text.substring(
												tmpCity.getStart() - 20,
												tmpCity.getStart());
									String spat = entry.getKey();
									Pattern pat = Pattern.compile(spat);
									Matcher mat = pat.matcher(substr);
									// 在前文中查找触发词
									boolean findORnot = false;
									while (mat.find()) {
										findORnot = true;
										break;
									}
									if (findORnot) {
										// 前文中有触发词的地名
									} else {
										templist.add(tmpCity);
									}

								}
							}

						} else {
							// 查找噪音点文字
							String substr = new String();
							// The candidate ends the text, so there is no suffix to test and only
							// the trigger decides.
							if (tmpCity.getStart() < 20)
								substr = text.substring(0, tmpCity.getStart());
							else
								substr = text.substring(
										tmpCity.getStart() - 20,
										tmpCity.getStart());
							String spat = entry.getKey();
							Pattern pat = Pattern.compile(spat);
							Matcher mat = pat.matcher(substr);
							// 在前文中查找触发词
							boolean findORnot = false;
							while (mat.find()) {
								findORnot = true;
								break;
							}
							if (findORnot) {
								// 前文中有触发词的地名
							} else {
								templist.add(tmpCity);
							}

						}
					}
				}
			} else {
				// Reached only for names absent from the abbreviation map; it applies the same
				// suffix and trigger logic, with the ID list taken from regionName_ID_map.
				if (regionName_ID_map.containsKey(tmpCity.getName())) {
					tmpCity.region_ID = regionName_ID_map
							.get(tmpCity.getName());
					Iterator<Map.Entry<String, ArrayList<String>>> it = Context_restrict
							.entrySet().iterator();
					// --------------地名修正！-----------------------------
					while (it.hasNext()) {
						Map.Entry<String, ArrayList<String>> entry = it.next();
						ArrayList<String> al = entry.getValue();
						if (al.contains(tmpCity.getName())) {
							// 进入了规则修正库
							if (tmpCity.getEnd() < text.length()) {
								String sub_BKString = text.substring(
										tmpCity.getEnd(), tmpCity.getEnd() + 1);
								if (sub_BKString.equals("市")
										|| sub_BKString.equals("县")
										|| sub_BKString.equals("区")
										|| sub_BKString.equals("州")) {
									// do noting, but keep the city
								} else {
									if (tmpCity.getEnd() + 3 <= text.length()) {
										String sub_BKString1 = text.substring(
												tmpCity.getEnd(),
												tmpCity.getEnd() + 3);
										if (sub_BKString1.equals("自治州")
												|| sub_BKString1.equals("自治县")) {
											// do noting,就是个城区地名
										} else {
											String filter = "(蒙古族|回族|藏族|维吾尔族|苗族|彝族|壮族|布依族|朝鲜族|满族|侗族|瑶族|白族|土家族|哈尼族|哈萨克族|傣族|黎族|僳僳族|佤族|畲族|高山族|拉祜族|水族|东乡族|纳西族|景颇族|柯尔克孜族|土族|达斡尔族|仫佬族|羌族|布朗族|撒拉族|毛南族|仡佬族|锡伯族|阿昌族|普米族|塔吉克族|怒族|乌孜别克族|俄罗斯族|鄂温克族|德昂族|保安族|裕固族|京族|塔塔尔族|独龙族|鄂伦春族|赫哲族|门巴族|珞巴族|基诺族)+(自治县|自治州)";
											Pattern patA = Pattern.compile(filter);
											Matcher matA = patA
													.matcher(sub_BKString1);
											if (matA.find()) {
												// 还是自治县地名
											} else {
												if (tmpCity.getEnd() + 5 <= text
														.length()) {
													String sub_BKString2 = text
															.substring(
																	tmpCity.getEnd(),
																	tmpCity.getEnd() + 5);
													Matcher matB = patA
															.matcher(sub_BKString2);
													if (matB.find()) {
														// 还是自治县地名
													} else {
														String substr = new String();
														if (tmpCity.getStart() < 20)
															substr = text
																	.substring(
																			0,
																			tmpCity.getStart());
														else
															substr = text
																	.substring(
																			tmpCity.getStart() - 20,
																			tmpCity.getStart());
														String spat = entry
																.getKey();
														Pattern pat = Pattern
																.compile(spat);
														Matcher mat = pat
																.matcher(substr);
														// 在前文中查找触发词
														boolean findORnot = false;
														while (mat.find()) {
															findORnot = true;
															break;
														}
														if (findORnot) {
															// 前文中有触发词的地名
														} else {
															templist
																	.add(tmpCity);
														}
													}
												} else {
													String substr = new String();
													if (tmpCity.getStart() < 20)
														substr = text
																.substring(
																		0,
																		tmpCity.getStart());
													else
														substr = text
																.substring(
																		tmpCity.getStart() - 20,
																		tmpCity.getStart());
													String spat = entry
															.getKey();
													Pattern pat = Pattern
															.compile(spat);
													Matcher mat = pat
															.matcher(substr);
													// 在前文中查找触发词
													boolean findORnot = false;
													while (mat.find()) {
														findORnot = true;
														break;
													}
													if (findORnot) {
														// 前文中有触发词的地名
													} else {
														templist.add(tmpCity);
													}

												}

											}

										}

									} else if ((tmpCity.getEnd() + 2 <= text
											.length())
											&& (!(text.substring(
													tmpCity.getEnd(),
													tmpCity.getEnd() + 2))
													.equals("官员"))
											&& (!(text.substring(
													tmpCity.getEnd(),
													tmpCity.getEnd() + 2))
													.equals("方向"))
											&& (!(text.substring(
													tmpCity.getEnd(),
													tmpCity.getEnd() + 2))
													.equals("辖区"))
											&& (!(text.substring(
													tmpCity.getEnd(),
													tmpCity.getEnd() + 2))
													.equals("境内"))
											&& (!(text.substring(
													tmpCity.getEnd(),
													tmpCity.getEnd() + 2))
													.equals("路段") && (!(text
													.substring(
															tmpCity.getEnd(),
															tmpCity.getEnd() + 2))
													.equals("中队")))) {
										// 不是精确地点词。。字段硬过滤
										String substr = new String();
										if (tmpCity.getStart() < 20)
											substr = text.substring(0,
													tmpCity.getStart());
										else
											substr = text.substring(
													tmpCity.getStart() - 20,
													tmpCity.getStart());
										String spat = entry.getKey();
										Pattern pat = Pattern.compile(spat);
										Matcher mat = pat.matcher(substr);
										// 在前文中查找触发词
										boolean findORnot = false;
										while (mat.find()) {
											findORnot = true;
											break;
										}
										if (findORnot) {
											// 前文中有触发词的地名
										} else {
											templist.add(tmpCity);
										}

									} else if (tmpCity.getEnd() + 2 > text.length()) {
										String substr = new String();
										if (tmpCity.getStart() < 20)
											substr = text.substring(0,
													tmpCity.getStart());
										else
											substr = text.substring(
													tmpCity.getStart() - 20,
													tmpCity.getStart());
										String spat = entry.getKey();
										Pattern pat = Pattern.compile(spat);
										Matcher mat = pat.matcher(substr);
										// 在前文中查找触发词
										boolean findORnot = false;
										while (mat.find()) {
											findORnot = true;
											break;
										}
										if (findORnot) {
											// 前文中有触发词的地名
										} else {
											templist.add(tmpCity);
										}

									}
								}

							} else {
								// 查找噪音点文字
								String substr = new String();
								if (tmpCity.getStart() < 20)
									substr = text.substring(0,
											tmpCity.getStart());
								else
									substr = text.substring(
											tmpCity.getStart() - 20,
											tmpCity.getStart());
								String spat = entry.getKey();
								Pattern pat = Pattern.compile(spat);
								Matcher mat = pat.matcher(substr);
								// 在前文中查找触发词
								boolean findORnot = false;
								while (mat.find()) {
									findORnot = true;
									break;
								}
								if (findORnot) {
									// 前文中有触发词的地名
								} else {
									templist.add(tmpCity);
								}
							}
						}

					}

				}
			}

		}
		// Drops all noise candidates at once after iteration, for the same reason as in the second
		// step.
		result.removeAll(templist);
		return result;
	}

	/**
	 * The order matters: the region maps come first because CharIndex is built from their names,
	 * and RegionXML.init must run before its getters. configPath feeds only RegionXML, while the
	 * region table comes from apro.
	 */
	public void init(String configPath) {
		// ==============初始化===================
		region_map = get_PR_Region(-1);
		RegionNameList = ExtractCT.GetRegionNameList(region_map);
		CharIndex = ExtractCT.CreateCharIndex(RegionNameList);

		// 初始化NLP部分的配置文件读取
		RegionXML.init(configPath);
		// regionname is still null here because get_PR_Region(-1) does not set it, so every getter
		// below receives null.
		HighwayMap = RegionXML.getHighway(regionname);
		RailwayMap = RegionXML.getRailway(regionname);
		SchoolMap = RegionXML.getSchool(regionname);
		Before_restrict = RegionXML.getBeforeRule(regionname);
		After_restrict = RegionXML.getAfterRule(regionname);
		Context_restrict = RegionXML.getNoiseCityRule(regionname);
		// ==============初始化完成================
	}

	/**
	 * Prints the first collected region name; it needs init to have filled RegionNameList, and
	 * which name prints depends on HashMap order.
	 */
	public static void test() {
		System.out.println(ExtractCT.RegionNameList.get(0));
	}

	/**
	 * Each step takes the list from the step before. The second and third only attach region IDs
	 * and remove candidates, so the output is a subset of the first step's candidates in the same
	 * order.
	 */
	public List<ResultRegion> extractALL(String text) throws IOException {
		List<ResultRegion> result = FirstStep_extract(text);

		// 前后文进行第二步准确抽取
		result = SecondStep_extract(result, text);

		// 利用上下文噪音规则进行第三步抽取
		result = ThirdStep_extract(result, text);

		return result;
	}

}
