/*
 * Update check result: a needUpdate flag, a description, a version string and an app URL.
 * needUpdate is primitive and reads false when never set; the three Strings stay null until set.
 */
package com.lornera.wuliubaodriver.domain;

public class UpdateParserBean {
	private boolean needUpdate;
	private String description;
	private String version;
	private String appUrl;

	public boolean isNeedUpdate() {
		return needUpdate;
	}
	public void setNeedUpdate(boolean needUpdate) {
		this.needUpdate = needUpdate;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getAppUrl() {
		return appUrl;
	}
	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}
}
