/*
 * Holds one category's name, uri, icon uri, picture count and image type as plain fields with
 * getters and setters. Each field starts as null or 0, so a category whose plist entry lacks a key
 * keeps that default.
 */
package com.solvanix.android.wallpaper.config;

/**
 * One category of the plist: CategoryConfigXMLHandler fills it, the activities read it.
 */
public class CategoryConfigBean {
	
	private String name = null;
	private String uri = null;
	private String iconUri = null;
	/**
	 * Stays 0 when the entry has no count, and CategoryConfigTest shows it is also 0 when the
	 * count is not a number.
	 */
	private int numberOfPics = 0;
	private String imgType = null;
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getUri() {
		return uri;
	}
	
	public void setUri(String uri) {
		this.uri = uri;
	}
	
	public void setIconUri(String iconUri) {
		this.iconUri = iconUri;
	}
	
	public int getNumberOfPics() {
		return numberOfPics;
	}
	
	public void setNumberOfPics(int numberOfPics) {
		this.numberOfPics = numberOfPics;
	}
	
	public String getImgType() {
		return imgType;
	}
	
	public void setImgType(String imgType) {
		this.imgType = imgType;
	}
}
