/*
 * Lazily creates one shared settings object from the classpath resource /config/extract.properties
 * and uses its recPath to deserialize the stored RegionList.
 */
package whu.nlp.extracter.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.util.Properties;

import whu.nlp.extracter.beans.RegionList;

public class ExtractProperties {
	private static ExtractProperties instance;
	
	private String regionConfigPath;
	private String recPath;
	
	private ExtractProperties(){

	}
	public synchronized static ExtractProperties getInstance(){
		if (instance == null) {
			
			// The properties load only when the instance is first created; if reading fails, the
			// trace is printed and this instance, with null paths, is returned from then on with
			// no new attempt.
			instance = new ExtractProperties();
			Properties props = new Properties(); 
			try (InputStreamReader reader = new InputStreamReader(ExtractProperties.class.getResourceAsStream("/config/extract.properties"), "utf-8")) {
				props.load(reader);
				instance.setRegionConfigPath(props.getProperty("regionConfigPath"));
				instance.setRecPath(props.getProperty("recPath"));
				
			} catch (Exception e) {
				e.printStackTrace();
			}  
		}
		return instance;
	}
	
	public RegionList getReionTable(){
		RegionList rl = null;
		try {
			// The path is resolved from the classpath root and read again on every call, so each
			// call returns a newly deserialized RegionList, or null when the resource is missing
			// or unreadable.
			InputStream in = ExtractProperties.class.getResourceAsStream(new StringBuilder("/").append(instance.getRecPath()).toString());
			if (in == null)
				throw new FileNotFoundException(instance.getRecPath());
			// Closing the ObjectInputStream also closes in.
			try (ObjectInputStream ois = new ObjectInputStream(in)) {
				rl = (RegionList)ois.readObject();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return rl;
	}
	public String getRegionConfigPath() {
		return regionConfigPath;
	}
	public void setRegionConfigPath(String regionConfigPath) {
		this.regionConfigPath = regionConfigPath;
	}
	public String getRecPath() {
		return recPath;
	}
	public void setRecPath(String recPath) {
		this.recPath = recPath;
	}

}
