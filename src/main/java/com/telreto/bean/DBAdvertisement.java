/*
 * One pooled ad row for FinalDb. id is the lookup key, type is compared with AdView.AdType values,
 * data holds the server JSON that is parsed back into AdServer, imagePath points to the cached
 * image, and createDate picks the newest ad of a type in getFromPool.
 */
package com.telreto.bean;

import java.util.Date;

/**
 * 广告池中保存的一条广告：服务器原始数据和本地缓存的图片
 */
public class DBAdvertisement {

	private String id;
	private int type;
	private String data;
	private String imagePath;
	private Date createDate;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
}
