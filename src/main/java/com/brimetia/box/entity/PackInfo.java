/*
 * Pairs a package name with its installed version code, both kept as text. The setters store any
 * value unchecked, so a non-numeric version code is kept as it is.
 */
package com.brimetia.box.entity;

/** An installed package whose update is checked. */
public class PackInfo {
	private String packageName;
	/** Version code of the installed package, as text. */
	private String versionCode;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}
}
