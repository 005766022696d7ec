/*
 * Holds one gallery entry, used both for a single image and for an album with its photo count and
 * entries.
 */
package utan.android.common.gallary;

import android.graphics.Bitmap;

import java.util.List;

public class ImageInfo {
	public String displayName;
	public String path;
	public boolean isSelect = false;
	public Bitmap icon; // 第一张缩略图
	public int id; // 图片ID
	public String picturecount;
	public List tag;
	public String from;
}
