/*
 * Favourites a product, or cancels the favourite, through a mode 0 request to the new host with
 * flash_id and goods_id in the URL. setData stores the type before building the URL, because
 * getRequestMethod reads it. FavoriteProductResponse reports success from the status alone.
 */
package com.sylalin.ams.sns;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;

/** 
 * 收藏/取消收藏母婴优品
 *
 */
public class FavoriteProductRequest extends DefaultAmsRequest {

	private String url;
	private int mType;

    public FavoriteProductRequest() {

    }

    /**
     * A type of 0 favourites the product, and any other value cancels it. For example, setData(1,
     * 7, 9) selects flashshop.cancelgoodsfav with flash_id 7 and goods_id 9.
     */
    public void setData(int type, int flashid, int goodsid) {
    	this.mType = type;
    	
        StringBuffer sb = new StringBuffer();
        sb.append(AmsSession.sAmsRequestHostNew);
        sb.append(AmsSession.sAmsRequestMethod);
        sb.append(getRequestMethod());
        sb.append(AmsSession.appendRequestParam("flash_id", flashid));
        sb.append(AmsSession.appendRequestParam("goods_id", goodsid));
       
        url = sb.toString();
    }


    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getPost() {
        return null;
    }

    @Override
    public int getHttpMode() {
        return 0;
    }

    @Override
    public String getPriority() {
        return "high";
    }

    @Override
    public String getRequestMethod() {
    	// Before setData runs, mType is 0, so the method name defaults to flashshop.favgoods.
    	if(this.mType == 0) {
	        return "flashshop.favgoods";
    	} else {
    		 return "flashshop.cancelgoodsfav";
    	}

    }

    public static final class FavoriteProductResponse extends GetBaseResponse {

        private boolean  mIsSuccess = true;

        public FavoriteProductResponse() {

        };
        
        @Override
        public boolean getIsSuccess() {
            return mIsSuccess;
        }


        @Override
        public void parseFrom(AmsResult amsResult) {
            super.parseFrom(amsResult);
            // Only the status is checked; the data payload is never read.
            if (getBaseContents().getStatus() != 0) {
                mIsSuccess = false;
            }
        };
    }
}
