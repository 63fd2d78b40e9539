/*
 * Carries the login answer: code picks the outcome, msg gives its text and data holds the user.
 * Unlike the rest, DataBean has setters, so the user can be rebuilt without a server answer. Its
 * id is what later requests send, so it must survive that rebuild.
 */
package com.brimetia.box.entity;

/** Answer of the login (User30/userLogin). */
public class UserLogin {
	/** "1" success, "0" failure, "-1" failure explained by msg. */
	private String code;
	private String msg;
	private DataBean data;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public DataBean getData() {
		return data;
	}

	/** The logged-in user. Also rebuilt from the preferences when the app starts. */
	public static class DataBean {
		/** User id, sent as userid by later requests. */
		private String id;
		private String username;
		/** Avatar file name. */
		private String pic;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getPic() {
			return pic;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}
	}
}
