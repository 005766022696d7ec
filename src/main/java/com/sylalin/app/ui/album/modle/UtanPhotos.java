/*
 * Represents one photo keyed by its content Uri, together with a selection flag and two file
 * paths. Instances come from a static map, so the same Uri yields the same object until
 * clearCache() empties it. Paths and flags set on it are therefore seen by every later lookup. The
 * Uri field is transient but its string form is kept, so after deserialization
 * getOriginalPhotoUri() rebuilds it lazily.
 */
package com.sylalin.app.ui.album.modle;

import android.net.Uri;
import android.text.TextUtils;

import com.sylalin.app.data.Entry;

import java.util.HashMap;

public class UtanPhotos extends Entry{


	private static final long serialVersionUID = -8770245270093786757L;

    /**
     * Entries stay until clearCache(), so selection flags and paths persist across lookups of the
     * same Uri.
     */
    private static final HashMap<Uri,UtanPhotos> SELECTION_CACHE = new HashMap<Uri, UtanPhotos>();
    
    private String  mOriginalImagePath;
    
    /**
     * Null after deserialization; getOriginalPhotoUri() restores it from mImageUriString.
     */
    private transient Uri mImageUri;
    
    private String mImagePath;

    private boolean isSelected;
    
    private String mImageUriString;
    
    /**
     * uri must be non-null, since toString() is called on it.
     */
    public UtanPhotos(Uri uri) {
        mImageUri = uri;
        mImageUriString = uri.toString();
    }
    
    public static UtanPhotos getSelection(Uri uri ) {
        UtanPhotos selectedPhotos = SELECTION_CACHE.get(uri);
        
        if(null == selectedPhotos) {
            selectedPhotos = new UtanPhotos(uri);
            SELECTION_CACHE.put(uri, selectedPhotos);
        }
        
        return selectedPhotos;
    }
    
    public static UtanPhotos getSelection(Uri baseUri, long id) {
        return getSelection(Uri.withAppendedPath(baseUri, String.valueOf(id)));
    }
    
    public static void clearCache() {
        SELECTION_CACHE.clear();
    }

    //获取原始图片
    public Uri getOriginalPhotoUri() {
        // Re-parses the saved string only when the Uri was lost, so later calls return the same
        // parsed Uri.
        if(null == mImageUri && !TextUtils.isEmpty(mImageUriString)) {
            mImageUri = Uri.parse(mImageUriString);
        }
        return mImageUri;
    }

    public String getImagePath() {
    	return mImagePath;
    }

	public void setImagePath(String mImagePath) {
		this.mImagePath = mImagePath;
	}
    
    //缩略图缓存的key
    public String getThumbnailImageKey() {
        return "thumb_"+ getOriginalPhotoUri();
    }

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getOriginalImagePath() {
		return mOriginalImagePath;
	}

	public void setOriginalImagePath(String mOriginalImagePath) {
		this.mOriginalImagePath = mOriginalImagePath;
	}



}
