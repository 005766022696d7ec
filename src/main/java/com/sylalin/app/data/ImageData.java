/*
 * Holds either one picture's small and big URLs or an album pick's list of image paths, and
 * exposes the picture to the photo viewer through PhotoUtils.Photoable. On the Photoable side, the
 * URL it reports is bigPic and the resource id is a fixed 0.
 */
package com.sylalin.app.data;

import com.sylalin.app.ui.detailphotoview.PhotoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A picture (small and big URL), or an album pick: its name and the chosen image paths.
 */
public class ImageData extends Entry implements PhotoUtils.Photoable {

	private static final long serialVersionUID = 1L;

	private String smallPic;
	private String bigPic;
	private int imageType;
	/**
	 * Starts as an empty list, so getImages returns null only after setImages(null). setImages
	 * keeps the caller's list itself, so later changes the caller makes show here.
	 */
	private List<String> images = new ArrayList<String>();
	private int count;

	public String getSmallPic() {
		return smallPic;
	}

	public void setSmallPic(String smallPic) {
		this.smallPic = smallPic;
	}

	public String getBigPic() {
		return bigPic;
	}

	public void setBigPic(String bigPic) {
		this.bigPic = bigPic;
	}

	public int getImageType() {
		return imageType;
	}

	public void setImageType(int imageType) {
		this.imageType = imageType;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public String getPhotoUrl() {
		return bigPic;
	}

	/**
	 * Always 0, which Android never uses as a real resource id, so this picture is known only by
	 * its URL.
	 */
	@Override
	public int getResId() {
		return 0;
	}
}
