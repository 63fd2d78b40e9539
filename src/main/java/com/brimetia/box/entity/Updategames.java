/*
 * Holds the update answer as one list with an entry per installed game. Fields have only getters,
 * so reflection, such as a JSON mapper, fills them, and a missing key leaves null. An entry is
 * tied to an installed game through name, not id, and only an entry whose vercode is not empty
 * calls for its extlink download.
 */
package com.brimetia.box.entity;

import java.util.List;

/** Updates of the installed games (index.php?m=App&a=getUpdateInfo). */
public class Updategames {
	private List<UpdateListBean> updateList;

	public List<UpdateListBean> getUpdateList() {
		return updateList;
	}

	public static class UpdateListBean {
		private String id;
		/** Package name of the installed game. */
		private String name;
		/** Name of the game. */
		private String gname;
		private String logo;
		/** "" when the installed version is the newest. */
		private String vercode;
		/** APK download address of the newest version. */
		private String extlink;
		private String pkgsize;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getGname() {
			return gname;
		}

		public String getLogo() {
			return logo;
		}

		public String getVercode() {
			return vercode;
		}

		public String getExtlink() {
			return extlink;
		}

		public String getPkgsize() {
			return pkgsize;
		}
	}
}
