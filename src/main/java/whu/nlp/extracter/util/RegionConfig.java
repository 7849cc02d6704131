/*
 * Holds the loaded region rules as a lazily built shared instance: getInstance creates an empty
 * RegionConfig and has ReadNewConfig.getResource fill it, RefreshConfig drops it so the next call
 * reloads, and getBasicConfig builds a separate cached config from fixed default paths. During
 * loading, addSrc indexes each src word to the rules that use it and tracks the longest src seen.
 */
package whu.nlp.extracter.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import whu.nlp.extracter.beans.RegionList;
import whu.nlp.extracter.beans.RegionRule;
import whu.nlp.extracter.beans.Rule;

/**
 * 地点信息实体类
 * @description	地点中所有省、市、县的正则表达式信息
 *
 */
public class RegionConfig {
	//单例模式
	private static RegionConfig instance=null;
	//默认配置
	private static RegionConfig basicConfig=null;
	private int default_distance;	//default_distance默认上下文的范围
	private Map<String,String> public_context;//公共上下文正则表达式,建立公共上下文
	/**
	 * Outer key is the province id, inner key the region id.
	 */
	private Map<Integer,Map<Integer,RegionRule>> rules;// province、region:RegionRule
	/**
	 * One src may map to rules of several regions, but holds at most one rule per region id.
	 */
	private Map<String,List<Rule>> srcToRule;//根据src得到这条规则
	/**
	 * Starts at -1 until the first src is added.
	 */
	private int maxSrcLength;//表示src的最大长度
	/**
	 * @description	同步初始化RegionConfig实例
	 */
	private synchronized static void syncInit(){
		// The instance field is set before getResource fills it, so the load runs against the same
		// object that getInstance then returns.
		if(instance==null){
			instance=new RegionConfig();
			ReadNewConfig.getResource(instance);
		}
	}
	public synchronized static RegionConfig getInstance(){
		if(instance==null)
			syncInit();
		return instance;
	}
	
	private RegionConfig(){
		this.maxSrcLength=-1;
		public_context=new HashMap<String,String>();
		// Load factor 1 holds up to PROVINCE_NUM province maps before resizing.
		rules=new HashMap<Integer, Map<Integer,RegionRule>>(RegionList.PROVINCE_NUM,1);
		srcToRule=new HashMap<String,List<Rule>>();
	}
	
	//更新地名规则配置
	private static void updateConfig(String recPath,String regionConfigPath){
		// Clearing the instance makes the next getInstance reload from the new paths.
		instance=null;
		ExtractProperties apro=ExtractProperties.getInstance();
		apro.setRecPath(recPath);
		apro.setRegionConfigPath(regionConfigPath);
	}
	
	//恢复默认配置
	public synchronized static RegionConfig getBasicConfig(){
		if(basicConfig!=null)
			return basicConfig;
		// The current instance and paths are saved, then restored after the default load, so
		// callers of getInstance keep their own config; if none had been built yet, null is
		// restored and the next getInstance loads from the restored paths.
		RegionConfig tempConfig=instance;		
		String tempRecPath=ExtractProperties.getInstance().getRecPath();
		String tempRegionConfigPath=ExtractProperties.getInstance().getRegionConfigPath();
		
		//更新成默认配置文件
		updateConfig("rec/wdyq_region.dat","config/basicProperties.xml");
		//得到默认的RegionConfig
		basicConfig=RegionConfig.getInstance();
		
		//还原为原来的配置
		instance=tempConfig;
		ExtractProperties.getInstance().setRecPath(tempRecPath);
		ExtractProperties.getInstance().setRegionConfigPath(tempRegionConfigPath);
		
		return basicConfig;
	}
	
	public synchronized static void RefreshConfig(){
		instance=null;
	}

	public int getDefault_distance() {
		return default_distance;
	}

	public void setDefault_distance(int default_distance) {
		this.default_distance = default_distance;
	}

	public Map<String, String> getPublic_context() {
		return public_context;
	}

	public void setPublic_context(Map<String, String> public_context) {
		this.public_context = public_context;
	}

	public Map<Integer, Map<Integer, RegionRule>> getRules() {
		return rules;
	}

	public void setRules(Map<Integer, Map<Integer, RegionRule>> rules) {
		this.rules = rules;
	}
	
	/**
	 * 添加src:Rule
	 * @param src Rule中的src
	 * @param rule Rule
	 * @return 如果已存在相同regionId的规则，则用新规则替换：
	 * 		被替换的是自动规则时返回空串
	 * 		被替换的是人工规则时返回提示
	 * 否则返回空串
	 */
	public String addSrc(String src,Rule rule){
		// The old maximum is kept so it can be restored when the src clashes with a manual rule:
		// with a maximum of 3, a clashing src of length 5 leaves it at 3.
		int tempLen=maxSrcLength;
		if(maxSrcLength<src.length())
			maxSrcLength=src.length();
		if(!srcToRule.containsKey(src)){
			List<Rule> rules=new LinkedList<Rule>();
			rules.add(rule);
			srcToRule.put(src, rules);
			return "";
		}
		
		List<Rule> rules=srcToRule.get(src);
		Iterator<Rule> it=rules.iterator();
		Rule temp=null;
		while(it.hasNext()){
			//同一regionId的旧规则被新规则替换
			temp=it.next();
			// Only a rule of the same region id clashes; the first one found is removed and the
			// new rule appended at the end.
			if(rule.getRegionId()!=temp.getRegionId())
				continue;

			String info="regionId\uff1a"+rule.getRegionId()+"\u6709\u76f8\u540c\u7684src\uff1a"+src;
			if(temp.isAuto())//替换的是自动规则
				info="";//不提示
			else
				maxSrcLength=tempLen;
			
			it.remove();
			rules.add(rule);
			return info;
		}
		// A rule of a different region with the same src is kept alongside the others.
		rules.add(rule);
		return "";
	}
	
	
	/**
	 * 根据src查询Rule
	 * @param src检索关键字
	 * @return 返回Rule
	 */
	public List<Rule> getRulesBySrc(String src){
		// Returns null for a src never added.
		return srcToRule.get(src);
	}
	
	/**
	 * 返回srcToRule的个数
	 * @return srcToRule的个数
	 */
	public int getSrcNum(){
		return srcToRule.size();
	}
	/**
	 * 获取src的最大长度
	 * @return src的最大长度
	 */
	public int getMaxSrcLength(){
		return maxSrcLength;
	}
	
	public boolean containSrc(String src){
		return srcToRule.containsKey(src);
	}
	
	
}
