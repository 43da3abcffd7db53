/*
 * Holds the ad set for the launch, home and secondary screens as a Serializable bean whose @Expose
 * fields Gson maps. It has one start ad, a list of home ads and string-keyed lists of ads.
 * toString flattens all three into one line for logging and calls each AD's own toString.
 */
package com.branoro.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * APP启动页，广告页，引导页
 */
public class ADInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	@Expose
	private AD start;
	@Expose
	private ArrayList<AD> home;
	/**
	 * Each key maps to its own list of ads; the keys themselves never appear in the toString
	 * output.
	 */
	@Expose
	private HashMap<String, ArrayList<AD>> second;

	public AD getStart() {
		return start;
	}

	public void setStart(AD start) {
		this.start = start;
	}

	public ArrayList<AD> getHome() {
		return home;
	}

	public void setHome(ArrayList<AD> home) {
		this.home = home;
	}

	public HashMap<String, ArrayList<AD>> getSecond() {
		return second;
	}

	public void setSecond(HashMap<String, ArrayList<AD>> second) {
		this.second = second;
	}

	@Override
	public String toString() {
		// A missing start prints as "null"; a missing home or second prints nothing.
		StringBuilder builder = new StringBuilder();
		builder.append("start").append(start).append("home");
		// A null home list is swapped for an empty one, so the loop prints nothing instead of
		// throwing.
		for (AD ad : home != null ? home : new ArrayList<AD>()) {
			builder.append(" ").append(ad);
		}
		builder.append("home");

		// The same guard applies to second: for a null map the empty iterator skips the loop, so
		// second.get below is never reached on null.
		Iterator<String> iterator = second != null ? second.keySet().iterator() : new ArrayList<String>().iterator();
		while (iterator.hasNext()) {
			builder.append(" ").append(second.get(iterator.next()));
		}
		return builder.toString();
	}

	/**
	 * Non-static inner class, so every AD instance holds a reference to an enclosing ADInfo.
	 */
	public class AD implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * 广告ID
		 */
		@Expose
		private String id;

		/**
		 * 图片URL
		 */
		@Expose
		private String image;

		/**
		 * 描述
		 */
		@Expose
		private String title;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		@Override
		public String toString() {
			return new StringBuilder().append("AD [id=").append(id).append(", image=").append(image)
					.append(", title=").append(title).append("]").toString();
		}
	}

}
