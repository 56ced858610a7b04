/*
 * Holds device and OS details as plain string properties that other code fills through setters and
 * reads through getters, for example when TokenSubmit builds a push-token request. It does no
 * validation or formatting; each value is stored and returned exactly as given, and every field
 * starts as null, so a getter returns null until its setter has run.
 */
package com.alritra.gamesdk.model;

public class PhoneInfo {
	/**
	 * Kept as a separate value from androidId; TokenSubmit reads both and sends them as distinct
	 * arguments.
	 */
	private String device = null;
	private String phoneType = null;
	private String cpuId = null;
	private String deviceName = null;
	private String mac = null;
	private String IMEI = null;
	private String ICCID = null;
	private String hardwareName = null;
	private String buildName = null;
	private String osVersion = null;
	private String osName = null;
	private String apiLevel = null;
	private String uuid = null;
	private String trackId = null;
	private String IMSI = null;
	// anroid id 需要区别 device id
	private String androidId = null;
	/**
	 * Has no initializer, unlike the fields above, but a Java object field still starts as null,
	 * so getPhoneNum returns null until it is set.
	 */
	private String phoneNum;

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getIMSI() {
		return IMSI;
	}

	/**
	 * The parameter is spelled iMSI but writes the upper-case field IMSI; IMEI and ICCID follow
	 * the same pattern.
	 */
	public void setIMSI(String iMSI) {
		this.IMSI = iMSI;
	}

	public String getPhoneType() {
		return phoneType;
	}

	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}

	public String getCpuId() {
		return cpuId;
	}

	public void setCpuId(String cpuId) {
		this.cpuId = cpuId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getIMEI() {
		return IMEI;
	}

	public void setIMEI(String iMEI) {
		this.IMEI = iMEI;
	}

	public String getICCID() {
		return ICCID;
	}

	public void setICCID(String iCCID) {
		this.ICCID = iCCID;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getAndroidId() {
		return androidId;
	}

	public void setAndroidId(String androidId) {
		this.androidId = androidId;
	}

	public void setHardwareName(String hardwareName) {
		this.hardwareName = hardwareName;
	}

	public String getHardwareName() {
		return hardwareName;
	}

	public void setBuildName(String buildName) {
		this.buildName = buildName;
	}

	public String getBuildName() {
		return buildName;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public void setOsName(String osName) {
		this.osName = osName;
	}

	public  String getOsVersion(){
		return osVersion;
	}

	public String getOsName(){
		return osName;
	}
	public void setApiLevel(String api) {
		this.apiLevel = api;
	}
	public String getApiLevel() {
		return apiLevel;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getUuid() {
		return uuid;
	}
	public void setTrackId(String trackId) {
		this.trackId = trackId;
	}
	public String getTrackId() {
		return trackId;
	}

}
