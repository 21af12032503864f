/*
 * Carries a version string, a separate version_test string and a download URL, each stored and
 * returned as given. It extends History.
 */
package com.briverex.yueyang.entry;

public class VersionItem extends History{
	private String version;
	private String version_test;
	public String getversion_test() {
		return version_test;
	}
	public void setversion_test(String version_test) {
		this.version_test = version_test;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public void setDownUrl(String DownUrl) {
		this.DownUrl = DownUrl;
	}
	public String getVersion() {
		return version;
	}
	public String getDownUrl() {
		return DownUrl;
	}
	private String DownUrl;
}
