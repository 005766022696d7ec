/*
 * Gathers what a post needs while it is written and sent: its type and bang, the text, several
 * image lists and, for goods, the price, level, picture and product link. The four collection
 * fields start empty rather than null, so a new post can be filled by adding to them directly. The
 * list setters store the given list itself, not a copy.
 */
package com.sylalin.app.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A post being written: its type, bang id, text, the uploaded image ids and, for goods, the product fields.
 */
public class PublishData extends Entry {

	private static final long serialVersionUID = 1L;

	private int type;
	private int id;
	private String content;
	private int contentType;
	private String bangName;
	/**
	 * Image ids after upload. The list starts empty and is replaced as a whole by setImages.
	 */
	private List<String> images = new ArrayList<String>();
	/**
	 * Created once per post and never reassigned, because there is no setter, so every
	 * getImageEntry call returns the same object to fill in place.
	 */
	private ListEntry imageEntry = new ListEntry();
	/**
	 * paths and uriStrings are separate lists, and nothing here keeps them the same length as each
	 * other or as images.
	 */
	private List<String> paths = new ArrayList<String>();
	private List<String> uriStrings = new ArrayList<String>();
	private int status;
	private int threadId;
	private int udouCount;
	private String pic;
	private String productUrl;
	private int newLevel;
	/**
	 * Prices are whole ints, so a caller must scale any fractional amount before storing it here.
	 */
	private int originPrice;
	private int price;
	private String submitCity;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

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

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public String getBangName() {
		return bangName;
	}

	public void setBangName(String bangName) {
		this.bangName = bangName;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public ListEntry getImageEntry() {
		return imageEntry;
	}

	public List<String> getPaths() {
		return paths;
	}

	public void setPaths(List<String> paths) {
		this.paths = paths;
	}

	public List<String> getUriStrings() {
		return uriStrings;
	}

	public void setUriStrings(List<String> uriStrings) {
		this.uriStrings = uriStrings;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getThreadId() {
		return threadId;
	}

	public void setThreadId(int threadId) {
		this.threadId = threadId;
	}

	public int getUdouCount() {
		return udouCount;
	}

	public void setUdouCount(int udouCount) {
		this.udouCount = udouCount;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getProductUrl() {
		return productUrl;
	}

	public void setProductUrl(String productUrl) {
		this.productUrl = productUrl;
	}

	public int getNewLevel() {
		return newLevel;
	}

	public void setNewLevel(int newLevel) {
		this.newLevel = newLevel;
	}

	public int getOriginPrice() {
		return originPrice;
	}

	public void setOriginPrice(int originPrice) {
		this.originPrice = originPrice;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getSubmitCity() {
		return submitCity;
	}

	public void setSubmitCity(String submitCity) {
		this.submitCity = submitCity;
	}
}
