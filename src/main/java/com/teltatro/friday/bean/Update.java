/*
 * Holds a version check answer: a force flag, a version with its link, a map of last-update times,
 * a service contact and a love entry. The nested Version, Service and Love classes are
 * serializable too, so the whole answer can be stored in one piece. Of the top-level values, only
 * service and love have getters.
 */
package com.teltatro.friday.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * Version check answer: force flag, android version, last-update times, service and love entries.
 */
public class Update implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * A primitive boolean, so it reads false when never set, while the object fields default to
	 * null.
	 */
	private boolean forceUpdate;
	private Version version;
	/**
	 * Last-update times as text keyed by text; the setter stores the map by reference as passed.
	 */
	private Map<String, String> lastUpdateTime;
	private Service service;
	private Love love;

	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public void setVersion(Version version) {
		this.version = version;
	}

	public void setLastUpdateTime(Map<String, String> lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public Service getService() {
		return service;
	}

	public void setService(Service service) {
		this.service = service;
	}

	public Love getLove() {
		return love;
	}

	public void setLove(Love love) {
		this.love = love;
	}

	/**
	 * The offered version string and its link, both as text.
	 */
	public static class Version implements Serializable {

		private static final long serialVersionUID = 1L;
		private String version;
		private String url;

		public void setVersion(String version) {
			this.version = version;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}

	/**
	 * The service phone, with its own last-update time kept apart from the top-level map.
	 */
	public static class Service implements Serializable {

		private static final long serialVersionUID = 1L;
		private String phone;
		private String lastUpdateTime;

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public void setLastUpdateTime(String lastUpdateTime) {
			this.lastUpdateTime = lastUpdateTime;
		}
	}

	/**
	 * The love entry's code and name, with its own last-update time.
	 */
	public static class Love implements Serializable {

		private static final long serialVersionUID = 1L;
		private String code;
		private String name;
		private String lastUpdateTime;

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setLastUpdateTime(String lastUpdateTime) {
			this.lastUpdateTime = lastUpdateTime;
		}
	}
}
