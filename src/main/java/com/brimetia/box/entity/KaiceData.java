/*
 * Models a response with a message, a status code and a data block holding three lists of test
 * entries. The three entry classes have identical private text fields with getters and setters and
 * no logic. Whatever code creates them must fill them through setters or reflection; no parsing
 * happens here. Every level starts with null fields, so callers walk data, then a list, then an
 * entry, checking each one for null.
 */
package com.brimetia.box.entity;

import java.util.List;

/**
 * 本周测试bean
 */

public class KaiceData {

	/**
	 * msg : success
	 * code : 200
	 */

	private String msg;
	/**
	 * code is text, so compare it as a string, not as an int.
	 */
	private String code;
	/**
	 * Null until setData runs; holds the three lists.
	 */
	private DataBean data;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	/**
	 * Static nested, so it can be built without a KaiceData instance. Its getters return the
	 * stored lists directly, so changes made by a caller land here.
	 */
	public static class DataBean {
		/**
		 * todayTest, newTest and oldTest use three separate but identical classes. A value of one
		 * type cannot go into another list without copying its fields.
		 */
		private List<TodayTestBean> todayTest;
		private List<NewTestBean> newTest;
		private List<OldTestBean> oldTest;

		public List<TodayTestBean> getTodayTest() {
			return todayTest;
		}

		public void setTodayTest(List<TodayTestBean> todayTest) {
			this.todayTest = todayTest;
		}

		public List<NewTestBean> getNewTest() {
			return newTest;
		}

		public void setNewTest(List<NewTestBean> newTest) {
			this.newTest = newTest;
		}

		public List<OldTestBean> getOldTest() {
			return oldTest;
		}

		public void setOldTest(List<OldTestBean> oldTest) {
			this.oldTest = oldTest;
		}

		/**
		 * Has the same fields as NewTestBean and OldTestBean. A field added here must also be
		 * added to the other two if they are to stay alike.
		 */
		public static class TodayTestBean {
			/**
			 * id : 144
			 * name : 雷霆突击2
			 * gameid : 16305837240
			 * testtype : 内
			 * testtime : 2017-06-10
			 */

			private String id;
			private String name;
			private String extlink;
			private String logo;
			/**
			 * gameid is a String. A value like 16305837240 exceeds the int maximum of 2147483647
			 * and would not fit in an int.
			 */
			private String gameid;
			private String testtype;
			/**
			 * testtime is free-form text whose format differs between the lists, so it cannot be
			 * parsed with one date pattern.
			 */
			private String testtime;
			private String pname;

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getExtlink() {
				return extlink;
			}

			public void setExtlink(String extlink) {
				this.extlink = extlink;
			}

			public String getLogo() {
				return logo;
			}

			public void setLogo(String logo) {
				this.logo = logo;
			}

			public String getGameid() {
				return gameid;
			}

			public void setGameid(String gameid) {
				this.gameid = gameid;
			}

			public String getTesttype() {
				return testtype;
			}

			public void setTesttype(String testtype) {
				this.testtype = testtype;
			}

			public String getTesttime() {
				return testtime;
			}

			public void setTesttime(String testtime) {
				this.testtime = testtime;
			}

			public String getPname() {
				return pname;
			}

			public void setPname(String pname) {
				this.pname = pname;
			}
		}

		/**
		 * Entry in the newTest list, identical in shape to TodayTestBean.
		 */
		public static class NewTestBean {
			/**
			 * id : 100
			 * name : 忘忧少年
			 * gameid : 11318
			 * testtype : 内
			 * testtime : 2017-06-14
			 */

			private String id;
			private String name;
			private String extlink;
			private String logo;
			private String gameid;
			private String testtype;
			private String testtime;
			private String pname;

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getExtlink() {
				return extlink;
			}

			public void setExtlink(String extlink) {
				this.extlink = extlink;
			}

			public String getLogo() {
				return logo;
			}

			public void setLogo(String logo) {
				this.logo = logo;
			}

			public String getGameid() {
				return gameid;
			}

			public void setGameid(String gameid) {
				this.gameid = gameid;
			}

			public String getTesttype() {
				return testtype;
			}

			public void setTesttype(String testtype) {
				this.testtype = testtype;
			}

			public String getTesttime() {
				return testtime;
			}

			public void setTesttime(String testtime) {
				this.testtime = testtime;
			}

			public String getPname() {
				return pname;
			}

			public void setPname(String pname) {
				this.pname = pname;
			}
		}

		/**
		 * Entry in the oldTest list. It has the same fields as the other two beans but shares no
		 * parent type with them.
		 */
		public static class OldTestBean {
			/**
			 * id : 132
			 * name : 魔法召唤
			 * gameid : 15444
			 * testtype : 内
			 * testtime : 6月1日-6月30日
			 */

			private String id;
			private String name;
			private String extlink;
			private String logo;
			private String gameid;
			private String testtype;
			/**
			 * This testtime may name a span rather than a single day, so treat it as display text.
			 */
			private String testtime;
			private String pname;

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getExtlink() {
				return extlink;
			}

			public void setExtlink(String extlink) {
				this.extlink = extlink;
			}

			public String getLogo() {
				return logo;
			}

			public void setLogo(String logo) {
				this.logo = logo;
			}

			public String getGameid() {
				return gameid;
			}

			public void setGameid(String gameid) {
				this.gameid = gameid;
			}

			public String getTesttype() {
				return testtype;
			}

			public void setTesttype(String testtype) {
				this.testtype = testtype;
			}

			public String getTesttime() {
				return testtime;
			}

			public void setTesttime(String testtime) {
				this.testtime = testtime;
			}

			public String getPname() {
				return pname;
			}

			public void setPname(String pname) {
				this.pname = pname;
			}
		}
	}
}
