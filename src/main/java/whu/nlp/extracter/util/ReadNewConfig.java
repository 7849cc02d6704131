/*
 * Fills a RegionConfig from two sources: a region table turned into automatic rules, then an XML
 * file of hand-written rules read with dom4j. getResource reads the single distance_default value
 * first, calls readFile so that automatic rules, province maps and per-province contexts exist,
 * then adds named public contexts, and finally walks each province's regions, appending manual
 * Rule objects to the RegionRule that readFile may already have stored. Every src word of every
 * rule is registered in the config through addSrc, which is how conflicts between manual rules of
 * one region are caught. A validation failure prints a message to stderr and returns, leaving the
 * config partly filled.
 */
package whu.nlp.extracter.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

import whu.nlp.extracter.beans.Region;
import whu.nlp.extracter.beans.RegionList;
import whu.nlp.extracter.beans.RegionRule;
import whu.nlp.extracter.beans.Rule;

public class ReadNewConfig {
	/**
	 * Shared properties that supply the XML path and the region table; read by both getResource
	 * and readFile.
	 */
	private static ExtractProperties apro=ExtractProperties.getInstance();
	/**
	 * 此正则表达式用来判断方位是否属于歧义词
	 * 例如：北部、东部、市中区属于歧义词
	 * 关西、西蜀、海南不属于歧义词
	 */
	private final static String ambiguity_regl="(市|县)?(东|南|西|北|中)(区|部)";
	/**
	 * 获取此元素的所有子元素
	 * @param parent 需要操作的元素
	 * @param childName	子元素名称
	 * @return	元素孩子的list
	 */
	private static List<Element> getChildElement(Element parent,String childName){
		List<Element> elments=new ArrayList<Element>();
		// Only direct children with this name are visited, in document order; an element without
		// any yields an empty list, which callers use to test presence and count.
		Iterator<Element> i=parent.elementIterator(childName);
		Element child=null;
		while(i.hasNext()){
			child =i.next();
			elments.add(child);
		}
		return elments;
	}
	
	/**
	 * 读取规则
	 * @param config 实体类RegionConfig 
	 */
	static void getResource(RegionConfig config) {
		SAXReader reader = new SAXReader();
		Document doc;
		try {
			// The path is resolved from the classpath root; a DocumentException from reading or
			// parsing is caught at the end and only its stack trace is printed, while a
			// NumberFormatException from any parseInt below is not caught here.
			doc = reader.read(ExtractProperties.class
					.getResourceAsStream("/" + apro.getRegionConfigPath()));
			Element root=doc.getRootElement();//获取xml的根节点
			//得到default_distance默认上下文的范围
			List<Element> defualt_dis=getChildElement(root,"distance_default");
			if(defualt_dis.size()==0){
				System.err.println("<distance_default>\u5c5e\u6027\u7f3a\u5931\uff01");
				return;
			}
			if(defualt_dis.size()>1){
				System.err.println("<distance_default>\u6761\u6570\u5927\u4e8e1\uff01");
				return;
			}
			// The default distance is set before readFile runs since readFile copies it into
			// ambiguous-place rules; readFile must run before the blocks below because it creates
			// the per-province rule maps and the automatic public contexts they look up.
			config.setDefault_distance(Integer.parseInt(defualt_dis.get(0).getTextTrim()));
			//自动读取文件（自动读取的部分）
			readFile(config);
			
			//得到公共上下文正则规则
			List<Element> public_contexts=getChildElement(root,"context");
			for(Element pub_context:public_contexts){
				// Automatic contexts are stored by readFile under a province id plus a fixed
				// suffix, so a hand-written public context with an existing name is refused rather
				// than overwriting it; a repeated name among the XML contexts is refused the same
				// way.
				if(config.getPublic_context().containsKey(pub_context.attributeValue("name"))){
					System.err.println(pub_context.attributeValue("name")+":");
					System.err.println("\u8bf7\u4e0d\u8981\u53eb\u7528\u7701\u540d+\u81ea\u52a8\u4f5c\u4e3a\u516c\u5171\u4e0a\u4e0b\u6587name\uff01");
					return;
				}
				config.getPublic_context().put(pub_context.attributeValue("name"), pub_context.getTextTrim());
			}
			//得到以省份为单位的规则(复杂、人工的部分)
			List<Element> regionsByProvin=getChildElement(root,"province");
			for(Element province:regionsByProvin){
				int provinceId=Integer.parseInt(province.attributeValue("id"));//得到省的id
				String provinceName=province.attributeValue("name");
				// A province must already have a rule map, created in readFile; an unknown id
				// stops the whole load.
				if(config.getRules().containsKey(provinceId)==false){
					System.err.println("id:"+provinceId+"name:"+province.attributeValue("name")+"\u7701\u4e0d\u5b58\u5728\uff01");
					return;
				}
				//判断上下文的规则
				//(1)得到公共的上下文规则（省内公用，各个地点公用）
				List<Element> publicEles=getChildElement(province,"context_true");
				// Province-level context_true groups are keyed by their name attribute so a rule
				// in any region of this province can borrow both the regex and the distance; load
				// factor 1 with this capacity fits every group without resizing.
				Map<String,Integer> public_true_distance=new HashMap<String,Integer>(publicEles.size(),1);
				Map<String,String> public_true_regl=new HashMap<String,String>(publicEles.size(),1);
				for(Element publicEle:publicEles){
					List<Element> regls=getChildElement(publicEle,"context");
					String reglString="";
					// Each context child is joined as an alternative that wraps what came before:
					// children A, B, C give ((A)|(B))|(C). A child with a name attribute
					// contributes the public context of that name instead of its own text.
					for(Element regl:regls){
						if(regl.attribute("name")==null){
							if(reglString.length()==0)
								reglString=regl.getTextTrim();
							else
								reglString="("+reglString+")|("+regl.getTextTrim()+")";
						}
						else{
							if(reglString.length()==0)
								reglString=config.getPublic_context().get(regl.attributeValue("name"));
							else
								reglString="("+reglString+")|("+config.getPublic_context().get(regl.attributeValue("name"))+")";
						}
					}
					// Without a distance attribute the group uses the default distance.
					if(publicEle.attribute("distance")==null){
						public_true_distance.put(publicEle.attributeValue("name"), config.getDefault_distance());
					}
					else
						public_true_distance.put(publicEle.attributeValue("name"), Integer.parseInt(publicEle.attributeValue("distance")));
					public_true_regl.put(publicEle.attributeValue("name"), reglString);
				}
				List<Element> regionEles=getChildElement(province,"region");
				for(Element regionEle:regionEles){
					int regionId=Integer.parseInt(regionEle.attributeValue("id"));
					RegionRule regionRule;
					//如果RegionRule已经存在，则加上新的，不存在则创建
					if(config.getRules().get(provinceId).containsKey(regionId)){
						regionRule=config.getRules().get(provinceId).get(regionId);
					}
					else
						regionRule=new RegionRule();
					regionRule.setRegionId(regionId);
					regionRule.setProvinceId(provinceId);
					// One Rule per rule child, holding the src entries and checks of that child.
					List<Element> ruleEles=getChildElement(regionEle,"rule");
					
					for(Element ruleEle:ruleEles){
						// Manual rules are flagged non-automatic, which makes addSrc report a
						// repeated src for the same region instead of silently replacing the
						// earlier rule.
						Rule rule=new Rule();
						rule.setRegionId(regionRule.getRegionId());
						rule.setAuto(false);
						//开始获取src（入口词）
						List<Element> srcEles=getChildElement(ruleEle,"src");
						for(Element srcEle:srcEles){
							// The position attribute holds two numbers separated by a comma with
							// one wrapping character on each side, which is cut off: "[2,5]" gives
							// start 2 and end 5, the span inside the src text.
							if(srcEle.attribute("position")!=null){
								String position=srcEle.attributeValue("position");
								int start=Integer.parseInt(position.split(",")[0].substring(1));
								int end=Integer.parseInt(position.split(",")[1].substring(0,position.split(",")[1].length()-1));
								rule.getSrcToStart().put(srcEle.getTextTrim(), start);
								rule.getSrcToEnd().put(srcEle.getTextTrim(), end);
							}
							else{
								// Without a position the span covers the whole src text, from 0 to
								// its length.
								rule.getSrcToStart().put(srcEle.getTextTrim(), 0);
								rule.getSrcToEnd().put(srcEle.getTextTrim(), srcEle.getTextTrim().length());
							}
							// A non-empty result means another manual rule of this region already
							// uses the same src; loading stops there.
							String insertInfo=config.addSrc(srcEle.getTextTrim(), rule);
							if(!insertInfo.equals("")){
								System.err.println(insertInfo);
								return;
							}
						}
						//获取规则规则开始
						List<Element> tempElements;
						//prefix_true
						tempElements=getChildElement(ruleEle,"prefix_true");
						// Each of the six checks below may appear at most once per rule; none
						// leaves the rule's field unset, two or more stop the load.
						if(tempElements.size()>1){
							System.err.println("prefix_true\u6700\u591a\u53ea\u80fd\u6709\u4e00\u6761\uff01");
							System.err.println("\tlocation:province:"+provinceName+"("+provinceId+")"+"region:"+regionEle.attributeValue("name")+"("+regionRule.getProvinceId()+")");
							return;
						}
						else if(tempElements.size()==1){
							rule.setPrefix_true(tempElements.get(0).getTextTrim());
						}
						//prefix_false
						tempElements=getChildElement(ruleEle,"prefix_false");
						if(tempElements.size()>1){
							System.err.println("prefix_false\u6700\u591a\u53ea\u80fd\u6709\u4e00\u6761\uff01");
							System.err.println("\tlocation:province:"+provinceName+"("+provinceId+")"+"region:"+regionEle.attributeValue("name")+"("+regionRule.getProvinceId()+")");
							return;
						}
						else if(tempElements.size()==1){
							rule.setPrefix_false(tempElements.get(0).getTextTrim());
						}
						//suffix_true
						tempElements=getChildElement(ruleEle,"suffix_true");
						if(tempElements.size()>1){
							System.err.println("suffix_true\u6700\u591a\u53ea\u80fd\u6709\u4e00\u6761\uff01");
							System.err.println("\tlocation:province:"+provinceName+"("+provinceId+")"+"region:"+regionEle.attributeValue("name")+"("+regionRule.getProvinceId()+")");
							return;
						}
						else if(tempElements.size()==1){
							rule.setSuffix_true(tempElements.get(0).getTextTrim());
						}
						//suffix_false
						tempElements=getChildElement(ruleEle,"suffix_false");
						if(tempElements.size()>1){
							System.err.println("suffix_false\u6700\u591a\u53ea\u80fd\u6709\u4e00\u6761\uff01");
							System.err.println("\tlocation:province:"+provinceName+"("+provinceId+")"+"region:"+regionEle.attributeValue("name")+"("+regionRule.getProvinceId()+")");
							return;
						}
						else if(tempElements.size()==1){
							rule.setSuffix_false(tempElements.get(0).getTextTrim());
						}
						//context_true
						tempElements=getChildElement(ruleEle,"context_true");
						if(tempElements.size()>1){
							System.err.println("context_true\u6700\u591a\u53ea\u80fd\u6709\u4e00\u6761\uff01");
							System.err.println("\tlocation:province:"+provinceName+"("+provinceId+")"+"region:"+regionEle.attributeValue("name")+"("+regionRule.getProvinceId()+")");
							return;
						}
						else if(tempElements.size()==1){
							// Without a name the context regex is built from the children as in
							// the province-level groups; with a name it refers to one of those
							// groups of this province.
							if(tempElements.get(0).attribute("name")==null){
								List<Element> regls=getChildElement(tempElements.get(0),"context");
								String reglString="";
								for(Element regl:regls){
									if(regl.attribute("name")==null){
										if(reglString.length()==0)
											reglString=regl.getTextTrim();
										else
											reglString="("+reglString+")|("+regl.getTextTrim()+")";
									}
									else{
										if(reglString.length()==0)
											reglString=config.getPublic_context().get(regl.attributeValue("name"));
										else
											reglString="("+reglString+")|("+config.getPublic_context().get(regl.attributeValue("name"))+")";
									}
								}
								rule.setContext_true(reglString);
								if(tempElements.get(0).attribute("distance")==null)
									rule.setDistance_true(config.getDefault_distance());
								else
									rule.setDistance_true(Integer.parseInt(tempElements.get(0).attributeValue("distance")));
							}
							else{
								String public_name=tempElements.get(0).attributeValue("name");
								// The name must match a context_true group of the same province;
								// groups of other provinces are not visible here.
								if(public_true_regl.containsKey(public_name)==false){
									System.err.println("context_true\u7684name\u5c5e\u6027"+public_name+"\u6ca1\u6709\u5bf9\u5e94\u516c\u5171\u503c");
									System.err.println("\tlocation:province:"+provinceName+"("+provinceId+")"+"region:"+regionEle.attributeValue("name")+"("+regionRule.getProvinceId()+")");
									return;
								}
								rule.setContext_true(public_true_regl.get(public_name));
								rule.setDistance_true(public_true_distance.get(public_name));
							}
							
						}
						//context_false
						tempElements=getChildElement(ruleEle,"context_false");
						if(tempElements.size()>1){
							System.err.println("context_false\u6700\u591a\u53ea\u80fd\u6709\u4e00\u6761\uff01");
							System.err.println("\tlocation:province:"+provinceName+"("+provinceId+")"+"region:"+regionEle.attributeValue("name")+"("+regionRule.getProvinceId()+")");
							return;
						}
						else if(tempElements.size()==1){
							// context_false has no name form and is built from its own children,
							// with the same alternation rule.
							List<Element> regls=getChildElement(tempElements.get(0),"context");
							String reglString="";
							for(Element regl:regls){
								if(regl.attribute("name")==null){
									if(reglString.length()==0)
										reglString=regl.getTextTrim();
									else
										reglString="("+reglString+")|("+regl.getTextTrim()+")";
								}
								else{
									if(reglString.length()==0)
										reglString=config.getPublic_context().get(regl.attributeValue("name"));
									else
										reglString="("+reglString+")|("+config.getPublic_context().get(regl.attributeValue("name"))+")";
								}
							}
							System.out.println("\u5426\u5b9a\uff1a"+reglString);
							rule.setContext_false(reglString);
							if(tempElements.get(0).attribute("distance")==null)
								rule.setDistance_false(config.getDefault_distance());
							else
								rule.setDistance_false(Integer.parseInt(tempElements.get(0).attributeValue("distance")));
						}
						// The rule joins the region's list only after all checks pass, although
						// its src words were already registered in the config above.
						regionRule.getRules().add(rule);
					}
					// Putting the RegionRule back is needed when it was newly created; for an
					// existing one it stores the same object again.
					config.getRules().get(provinceId).put(regionId, regionRule);
				}
			}
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 读取地名表，自动生成地名规则
	 * @param config 配置信息
	 */
	static void readFile(RegionConfig config){
		RegionList rl=apro.getReionTable();
		//缺少省份上下文时生成默认上下文，并为每个省份建立规则表
		if(rl.getProvince_context().size()==0){
			// Province maps are created here only when the table had no province contexts and
			// defaults were generated: one empty map per province id in those contexts.
			rl.generateDefaultContext();
			for(Map.Entry<Integer, String> entry:rl.getProvince_context().entrySet()){
				Map<Integer, RegionRule> rules=new HashMap<Integer, RegionRule>();
				config.getRules().put(entry.getKey(), rules);
			}
		}
		
		// A region whose province has no rule map is reported and skipped, not fatal.
		for(Region region : rl.getRegions()){
			if(!config.getRules().containsKey(region.getProvinceID())){
				System.err.println("provinceId"+region.getProvinceID()+"\u4e0d\u5b58\u5728\uff01");
				continue;
			}
			//是省级别的，那么就加入公共的
			if(region.getProvinceID()==region.getRegionID()){
				// A province-level entry publishes its province context under the id plus a fixed
				// suffix, the key that ambiguous places of that province look up below and that
				// the XML may reference by name; the lookup only finds it if the province entry
				// came earlier in the region list.
				config.getPublic_context().put(region.getRegionID()+"\u81ea\u52a8",rl.getProvince_context().get(region.getRegionID()) );
			}
			RegionRule regionRule=new RegionRule();
			regionRule.setProvinceId(region.getProvinceID());
			regionRule.setRegionId(region.getRegionID());
			Rule rule=new Rule();
			rule.setRegionId(region.getRegionID());
			rule.setAuto(true);
			//只要是歧义地名，直接加上自动的规则
			if(region.getRegionAbbr().matches(ambiguity_regl)){
				//根据上下文加真，上下文为所在省份的自动上下文
				rule.setDistance_true(config.getDefault_distance());
				// matches requires the whole abbreviation to fit the pattern; only such ambiguous
				// names get a context check, using the default distance and the province's
				// automatic context.
				rule.setContext_true(config.getPublic_context().get(region.getProvinceID()+"\u81ea\u52a8"));
			}
			//设置src
			rule.getSrcToStart().put(region.getRegionName(), 0);
			// Full name and abbreviation both become src words of one rule spanning their whole
			// length; the abbreviation is added only when it differs, so an equal pair yields a
			// single entry.
			rule.getSrcToEnd().put(region.getRegionName(), region.getRegionName().length());
			//简称、全称区域分开考虑
			//如果简称和全称一样，上面只需要添加一个就可以了,否则需要添加两个
			if(!region.getRegionAbbr().equals(region.getRegionName())){
				rule.getSrcToStart().put(region.getRegionAbbr(), 0);
				rule.getSrcToEnd().put(region.getRegionAbbr(), region.getRegionAbbr().length());
			}
			regionRule.getRules().add(rule);
			// addSrc results are ignored here: for an automatic rule a repeat within the same
			// region id just replaces the earlier rule.
			config.addSrc(region.getRegionName(),rule);
			if(!region.getRegionAbbr().equals(region.getRegionName()))
				config.addSrc(region.getRegionAbbr(),rule);//TODO 万一和其他地名冲突了呢？
			// Any RegionRule already stored for this region id is replaced by this new one.
			config.getRules().get(region.getProvinceID()).put(region.getRegionID(), regionRule);
			
		}
		
	}
	public static void main(String[] args) {
	}
}
