/*
 * Holds one post together with its author's Driver details and the list of Comments on it. Each
 * part is a plain nested class with fields and getters and setters only, and nothing ties the
 * three together beyond this container.
 */
package com.lornera.wuliubaodriver.domain;

import java.util.List;

public class MorePostParserBean {
	private Post post;
	private Driver driver;
	/**
	 * Null until set, which is different from an empty comment list.
	 */
	private List<Comments> comments;

	public Post getPost() {
		return post;
	}
	public void setPost(Post post) {
		this.post = post;
	}
	public Driver getDriver() {
		return driver;
	}
	public void setDriver(Driver driver) {
		this.driver = driver;
	}
	public List<Comments> getComments() {
		return comments;
	}
	public void setComments(List<Comments> comments) {
		this.comments = comments;
	}
	/**
	 * One post: an int id, the content, nine separate image fields, a time, and counts for
	 * favours, shares and top level.
	 */
	public static class Post {
		private int id;
		private String content;
		/**
		 * image1 to image9 are separate fields rather than a list, so each slot is read on its
		 * own, and unused slots stay null.
		 */
		private String image1;
		private String image2;
		private String image3;
		private String image4;
		private String image5;
		private String image6;
		private String image7;
		private String image8;
		private String image9;
		/**
		 * Primitive long, so it reads 0 when unset.
		 */
		private long time;
		private int favourCount;
		private int shareCount;
		/**
		 * An int; like the two counts it reads 0 until set.
		 */
		private int topLevel;

		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public String getImage1() {
			return image1;
		}
		public void setImage1(String image1) {
			this.image1 = image1;
		}
		public String getImage2() {
			return image2;
		}
		public void setImage2(String image2) {
			this.image2 = image2;
		}
		public String getImage3() {
			return image3;
		}
		public void setImage3(String image3) {
			this.image3 = image3;
		}
		public String getImage4() {
			return image4;
		}
		public void setImage4(String image4) {
			this.image4 = image4;
		}
		public String getImage5() {
			return image5;
		}
		public void setImage5(String image5) {
			this.image5 = image5;
		}
		public String getImage6() {
			return image6;
		}
		public void setImage6(String image6) {
			this.image6 = image6;
		}
		public String getImage7() {
			return image7;
		}
		public void setImage7(String image7) {
			this.image7 = image7;
		}
		public String getImage8() {
			return image8;
		}
		public void setImage8(String image8) {
			this.image8 = image8;
		}
		public String getImage9() {
			return image9;
		}
		public void setImage9(String image9) {
			this.image9 = image9;
		}
		public long getTime() {
			return time;
		}
		public void setTime(long time) {
			this.time = time;
		}
		public int getFavourCount() {
			return favourCount;
		}
		public void setFavourCount(int favourCount) {
			this.favourCount = favourCount;
		}
		public int getShareCount() {
			return shareCount;
		}
		public void setShareCount(int shareCount) {
			this.shareCount = shareCount;
		}
		public int getTopLevel() {
			return topLevel;
		}
		public void setTopLevel(int topLevel) {
			this.topLevel = topLevel;
		}
	}
	/**
	 * The post author's avatar and plate number, both as strings.
	 */
	public static class Driver {
		private String avatar;
		private String plateNumber;

		public String getAvatar() {
			return avatar;
		}
		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}
		public String getPlateNumber() {
			return plateNumber;
		}
		public void setPlateNumber(String plateNumber) {
			this.plateNumber = plateNumber;
		}
	}
	/**
	 * One comment: the commenter's plate number, the content and a long time that reads 0 when
	 * unset.
	 */
	public static class Comments {
		private String plateNumber;
		private String content;
		private long time;

		public String getPlateNumber() {
			return plateNumber;
		}
		public void setPlateNumber(String plateNumber) {
			this.plateNumber = plateNumber;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public long getTime() {
			return time;
		}
		public void setTime(long time) {
			this.time = time;
		}
	}
}
