/*
 * Holds a snapshot of device hardware details for server requests. The default constructor leaves
 * every field null; init copies each value once from the given LocalConfigManager, and the getters
 * then return those copies. Nothing refreshes them later, so another init call is needed to pick
 * up changed values.
 */
package com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.server;

import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.config.local.LocalConfigManager;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.util.TLog;

public class HardEnvironment {

	private String cpu_abi1;
	
	private String cpu_abi2;
	
	private String deviceModel;
	
	private String did;
	
	private String didType;
	
	private String dpi;
	
	private String imei;
	
	private String imsi;
	
	private String mac;
	
	private String manufacturer;
	
	private String memory;
	
	private String resolution;
	
	private String sn;
	
	private String storage;
	
	public HardEnvironment(){
		
	}
	

	public String getCpu_abi1() {
		return cpu_abi1;
	}

	public String getCpu_abi2() {
		return cpu_abi2;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public String getDid() {
		return did;
	}

	public String getDidType() {
		return didType;
	}

	public String getDpi() {
		return dpi;
	}

	public String getImei() {
		return imei;
	}

	public String getImsi() {
		return imsi;
	}

	public String getMac() {
		return mac;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public String getMemory() {
		return memory;
	}

	public String getResolution() {
		return resolution;
	}

	public String getSn() {
		return sn;
	}

	public String getStorage() {
		return storage;
	}
	
	/**
	 * Must run before the getters are read, or they return null; localCfgMgr must not be null,
	 * since it is dereferenced on the first copy.
	 */
	public void init(LocalConfigManager localCfgMgr){
		TLog.d("HardEnvironment","init()");
		cpu_abi1 = localCfgMgr.getCPUABI1();
		cpu_abi2 = localCfgMgr.getCPUABI2();
		deviceModel = localCfgMgr.getDeviceModel();
		didType = localCfgMgr.getDeviceIdType();
		did = localCfgMgr.getDeviceId();
		dpi = localCfgMgr.getDPI();
		imei = localCfgMgr.getIMEI();
		imsi = localCfgMgr.getIMSI();
		mac = localCfgMgr.getMAC();
		manufacturer = localCfgMgr.getManufacture();
		resolution = localCfgMgr.getResolution();
		sn = localCfgMgr.getSN();
		
		// Memory and storage are not reported
		memory ="";
		// Set to empty strings rather than left null, so after init these two read as empty.
		storage = "";
	}

}
