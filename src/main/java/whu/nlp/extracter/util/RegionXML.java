/*
 * Reads and merges region-keyed rule and resource XML, structured as province elements (with a
 * name attribute) holding attribute elements (with a name attribute) holding title elements, whose
 * content children are typed "内容" or "限制". The public getters pass a fixed attribute name to
 * getResource, which loads the XML from the classpath and flattens each title into a map from its
 * "内容" text to its "限制" texts. The write path runs importTxt, RelationMap, HashMapToElement,
 * addProvince and writeXML: it parses a GBK text file into a province element, merges that into an
 * XML file on disk and rewrites the file. init must run before any getter, because the getters
 * read both paths from the static fields that init sets.
 */
package whu.nlp.extracter.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

public class RegionXML{

	/**
	 * Read by the "前限制", "后限制" and "上下文限制" getters; null until init runs.
	 */
	private static String RuleXMLPath;
	/**
	 * Read by the railway, highway and school getters.
	 */
	private static String ResourceXMLPath;
	
	public static void init(String RuleXMLPath, String ResourceXMLPath){
		RegionXML.RuleXMLPath = RuleXMLPath;
		RegionXML.ResourceXMLPath = ResourceXMLPath;
	}
	
	/**
	 * Single-file form: rules and resources come from the same XML, as in main.
	 */
	public static void init(String XMLPath){
		RegionXML.RuleXMLPath = XMLPath;
		RegionXML.ResourceXMLPath = XMLPath;
	}
	/**
	 * 
	 * @param parent  父节点
	 * @param childName  子节点名字
	 * @param attributeName  子节点属性名字
	 * @param attributeValue  子节点属性值
	 * @return list  满足条件的所有子节点的集合
	 */
	@SuppressWarnings("unchecked")
	private static List<Element> getChildElement(Element parent, String childName, String attributeName, String attributeValue){
		// 此集合为当前父节点下满足条件的子节点集合
		List<Element> elments = new ArrayList<Element>();
		Iterator<Element> i = parent.elementIterator(childName);
		while(i.hasNext()){
			Element child = i.next();
			// A child without the attribute is skipped rather than compared, so a null
			// attributeValue argument matches no child.
			if(child.attributeValue(attributeName) != null && child.attributeValue(attributeName).equals(attributeValue))
				elments.add(child);
		}
		return elments;
	}
    /*
     * 以 XML 格式输出文档树，成功返回1，失败返回0
     */
	private static int writeXML(Element root, String filename){
		int returnValue = 0;
		// 生成xml文档
		Document document = DocumentHelper.createDocument();

		try {
			// A clone is added so the passed root stays attached to its own document.
			document.add((Element)root.clone());
			
			OutputFormat format = OutputFormat.createPrettyPrint();
			// The target file is overwritten in full with the pretty-printed tree.
			XMLWriter writer = new XMLWriter(new FileWriter(new File(filename)), format) ;			
			writer.write(document);
			writer.close();
			returnValue = 1;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return returnValue;
	}	
	
	@SuppressWarnings("unchecked")
	private static int addProvince(List<Element> ruleContents, String RegionName, String XMLPath) {
		int returnValue = 0;
		// 创建读取xml的对象
		File f = new File(XMLPath); 
		SAXReader reader = new SAXReader();
		try{
			Document doc = reader.read(f);
			Element root = doc.getRootElement();		//Root节点对象
	
			boolean havaPro = false;		//判断表中是否有该区域名的开关
			// Every province with this name receives the rules, so duplicate provinces are each
			// updated.
			for (Element provinceEle : getChildElement(root, "province", "name", RegionName)) {		//provinceEle为当前所需地域名的对象
				havaPro = true;		//只要有该区域名的对象就为true
				for(Element ruleContent : ruleContents){	//遍历待加入的规则节点
					boolean isExist = false;		//是否已加入到同名规则节点中
					for(Element ruleType : //
						getChildElement(provinceEle, "attribute", "name", ruleContent.attributeValue("name"))){//provinceEle：province节点对象
						for(Element ruleEle : getChildElement(ruleContent, "title")){
							isExist = true;
							ruleType.add((Element)ruleEle.clone());	//将该规则下的所有语句加入其中
						}
					}
					if(!isExist){
						provinceEle.add((Element)ruleContent.clone());		
					}
				}
			}
			if(!havaPro){	//如果没有该省名标签，就新建该province节点
				Element provinceEle = root.addElement("province");		//新增加一个province节点；
				provinceEle.addAttribute("name", RegionName);		//为该新增的省份子节点添加一个名字叫做name的属性
				for(Element ruleContent : ruleContents){
					provinceEle.add((Element)ruleContent.clone());		//将该省份下的全部规则汇入其中
				}
			}
			// The result is 1 only after a successful write; it stays 0 if parsing fails.
			returnValue = writeXML(root, XMLPath);
		}catch(DocumentException e){
			e.printStackTrace();
		}
		return returnValue;
	}


	@SuppressWarnings("unused")
	private static int addProvince(String sourcePath, String RegionName, String ruleName, String XMLPath) {
		int returnValue = 0;
		// 创建读取xml的对象
		File f = new File(sourcePath); 
		SAXReader reader = new SAXReader();
		try{
			Document doc = reader.read(f);
			Element root = doc.getRootElement();		//Root节点对象
			for (Element provinceEle : getChildElement(root, "province", "name", RegionName)) {		//provinceEle为当前所需地域名的对象
				returnValue = addProvince(getChildElement(provinceEle, "attribute", "name", ruleName), RegionName, XMLPath);
			}
		}catch(DocumentException e){
			e.printStackTrace();
		}
		return returnValue;
	}
	
	
	@SuppressWarnings("unused")
	private static Element HashMapToElement(Map<String , ArrayList<String >> map, String RegionName, String ruleName){
		Document document = DocumentHelper.createDocument();		//生成xml文档
		Element result = document.addElement("province");
		result.addAttribute("name", RegionName);
		Element ruleType = result.addElement("attribute");
		ruleType.addAttribute("name", ruleName);
		for (Entry<String, ArrayList<String >> entry: map.entrySet()){
			if(entry.getKey().equals("")){
				continue;		//空内容不应该存
			}
			Element ruleLine = ruleType.addElement("title");
			Element ruleEle = ruleLine.addElement("content");
			ruleEle.addAttribute("type", "内容");
			ruleEle.addText(entry.getKey());
			System.out.println("内容:" + ruleEle.getText());
			for(String value : entry.getValue()){
				ruleEle = ruleLine.addElement("content");
				ruleEle.addAttribute("type", "限制");
				ruleEle.addText(value);
				System.out.println("限制:" + ruleEle.getText());
			}
		}
		return result;
	}

	/**
	 * Each line is split on single spaces: the first token is the key and the rest are values, so
	 * "A B C" gives A→[B, C]. A later line with the same key replaces an earlier one. An empty
	 * line yields key "" with no values, which HashMapToElement skips. "A  B" yields values ["",
	 * "B"]; getResource later drops the blank value.
	 */
	private static void RelationMap(Map<String , ArrayList<String >> result, String path) throws IOException{
		File Fr=new File(path);
		try(BufferedReader bfReader=new BufferedReader(new InputStreamReader(new FileInputStream(Fr),"GBK"))){
			String tmp = null;
			while((tmp=bfReader.readLine())!=null)
			{
				String[] line = tmp.split(" ");
				ArrayList<String> al = new ArrayList<String>();
				for(int i=1;i<line.length;i++){
					al.add(line[i]);
				}			
				result.put(line[0], al);
			}
		}
	}

    /**
	 * 
	 * @param parent  父节点
	 * @param childName  子节点名字
	 * @return list  所有该名字的子节点的集合
	 */
	@SuppressWarnings("unchecked")
	private static List<Element> getChildElement(Element parent, String childName){
		// 此集合为当前父节点下该名字的子节点集合
		List<Element> elments = new ArrayList<Element>();
		Iterator<Element> i = parent.elementIterator(childName);
		while(i.hasNext()){
			Element child = i.next();
				elments.add(child);
		}
		return elments;
	}
	
	@SuppressWarnings("unchecked")
	private static Map<String, ArrayList<String>> getResource(String RegionName, String ruleName, String XMLPath) {
		Map<String, ArrayList<String>> results = new HashMap<String, ArrayList<String>>();
		// 创建读取xml的对象
		try{
			SAXReader reader = new SAXReader();
			Document doc = reader.read(ExtractProperties.class.getResourceAsStream("/" + XMLPath));
			
			
			Element root = doc.getRootElement();		//Root节点对象
			for (Element provinceEle : getChildElement(root, "province", "name", RegionName)) {		//provinceEle为当前所需地域名的对象
				for(Element ruleType : getChildElement(provinceEle, "attribute", "name", ruleName)){
					for(Element ruleLine : getChildElement(ruleType, "title")){
						ArrayList<String> ruleContent = new ArrayList<String>();
						String ruleString = "";
						for(Element ruleEle : getChildElement(ruleLine, "content")){
							if(ruleEle.attributeValue("type") != null && ruleEle.attributeValue("type").equals("内容")){
								ruleString = ruleEle.getText();
							}else if(ruleEle.attributeValue("type") != null && ruleEle.attributeValue("type").equals("限制") && !ruleEle.getText().trim().equals("")){
								ruleContent.add(ruleEle.getText());
							}							
						}
						if(!ruleString.trim().equals("") && ruleContent.size() > 0){
							results.put(ruleString, ruleContent);
						}						
					}
				}
			}
		}catch(DocumentException e){
			e.printStackTrace();
		}
		return results;
	}

	public static Map<String, ArrayList<String>> getBeforeRule(String RegionName){
		return getResource(RegionName, "前限制", RegionXML.RuleXMLPath);
	}
	
	
	public static Map<String, ArrayList<String>> getAfterRule(String RegionName){
		return getResource(RegionName, "后限制", RegionXML.RuleXMLPath);
	}
	
	
	public static Map<String, ArrayList<String>> getNoiseCityRule(String RegionName){
		return getResource(RegionName, "上下文限制", RegionXML.RuleXMLPath);
	}
	

	public static Map<String, ArrayList<String>> getRailway(String RegionName){
		return getResource(RegionName, "铁路", RegionXML.ResourceXMLPath);
	}
	
	
	public static Map<String, ArrayList<String>> getHighway(String RegionName){
		return getResource(RegionName, "高速", RegionXML.ResourceXMLPath);
	}
	

	public static Map<String, ArrayList<String>> getSchool(String RegionName){
		return getResource(RegionName, "大学", RegionXML.ResourceXMLPath);
	}
	
	
	/**
	 * Chains the text parser, the tree builder and the merge. getChildElement pulls the single
	 * attribute element out of the built province so that addProvince receives it as its rule
	 * list. An IOException returns 0.
	 */
	private static int importTxt(String txtPath, String XMLPath, String provinceName, String ruleName){
		int returnValue = 0;
		Map<String , ArrayList<String >> map  = new HashMap<String, ArrayList<String>>();
		try {
			RelationMap(map, txtPath);
			returnValue = addProvince(RegionXML.getChildElement(HashMapToElement(map, provinceName, ruleName), "attribute", "name", ruleName), provinceName, XMLPath);
						
		} catch (IOException e1) {
			e1.printStackTrace();
		} 
		return returnValue;
	}

	/**
	 * Demo: uses one XML for both paths and prints the highway entries for "四川".
	 */
	public static void main(String[] args) {
		RegionXML.init("region/地名消歧.xml");
		Map<String, ArrayList<String>>  map = RegionXML.getHighway("四川");	
		
		for(Entry<String, ArrayList<String>> entry : map.entrySet()){
			System.out.print("规则：" + entry.getKey() + "\t内容：");
			for(String value : entry.getValue()){
				System.out.print(" " + value);
			}		
			System.out.println("");
		}
	}
}
