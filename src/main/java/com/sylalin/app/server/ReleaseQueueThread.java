/*
 * Worker thread that drains a queue of PublishData posts, uploading each post's images before
 * publishing it. run loops forever: it takes one item per pass, and when the queue is empty it
 * clears isActive and waits on obj until setActive wakes it. setPublishQueue must be called before
 * offer or before run does any work. For each post, uploadImage saves every image again, uploads
 * each one with its own request, and publishes once every upload has returned an id;
 * publishRequest then shows a toast and broadcasts a square refresh.
 */
package com.sylalin.app.server;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.sylalin.ams.account.UploadingImageRequest;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.controller.SnSManager;
import com.sylalin.app.data.PublishData;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

import utan.android.melleMex.R;

public class ReleaseQueueThread extends Thread
{
	/**
	 * Volatile because this thread clears it while callers of setActive on other threads set it.
	 */
	private volatile boolean isActive = true;

	private ArrayBlockingQueue<PublishData> publishQueue;
	/**
	 * Monitor the worker waits on while idle.
	 */
	private Object obj = new Object();
	private Context context;
	
	public ReleaseQueueThread(Context context) {
		super();
		this.context = context;
	}

	@Override
	public void run()
	{
		while (true) 
		{	
			ArrayBlockingQueue<PublishData> queue = getPublishQueue();
			
			if(queue != null)
			{
				// Only one item is handled per pass, so the empty check runs again before any
				// wait.
				if (queue.size() > 0) 
				{
					PublishData publishData = queue.poll();
					uploadImage(publishData);
				}else if(queue.size() == 0){
					isActive = false;
				}
			}
			
			if (!isActive) 
			{
				synchronized (obj) 
				{
					try {
						// Rechecked inside the lock, so a setActive that runs between the outer
						// check and the lock is not missed.
						if (!isActive) obj.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Adding an item does not wake the thread; callers also need setActive(true).
	 */
	public void offer(PublishData publishData){
		publishQueue.offer(publishData);
	}

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		// Acts only while the worker is idle; calls made while it is running change nothing.
		if(!this.isActive){
			this.isActive = isActive;
			synchronized (obj) {
				obj.notifyAll();
			}
		}
		
	}

	public ArrayBlockingQueue<PublishData> getPublishQueue() {
		return publishQueue;
	}

	public void setPublishQueue(ArrayBlockingQueue<PublishData> publishQueue) {
		this.publishQueue = publishQueue;
	}
	
	/**
	 * Reloads the image and saves it again under its own file name, returning the saved path; for
	 * example "/a/b/pic.jpg" is saved as "pic.jpg".
	 */
	private String getPath(String resPath)
	{
		String name = resPath.substring(resPath.lastIndexOf("/") + 1);
		Bitmap bm = ImageUtils.getBitmapWithPath(resPath);
		return ImageUtils.saveBitmap(bm, name);
	}
	
	private void uploadImage(final PublishData publishData) 
	{
		final List<String> imageDatas = new ArrayList<String>();
		if (publishData.getPaths().size() > 0) 
		{
			// Holds one entry per source path.
			final ArrayBlockingQueue<String> pathQueue = new ArrayBlockingQueue<String>(publishData.getPaths().size());
			for (String resPath : publishData.getPaths()) 
			{
				pathQueue.offer(getPath(resPath));
			}

			// Sends one upload request per prepared path, and each poll removes the path it sends.
			do {
				SnSManager.getUploadingImage(context, PsPushUserData.getUserId(context), pathQueue.poll(), new RequestListener() {

					@Override
					public void onResult(int resultCode, Object data) {
						if (resultCode == 0) {
							imageDatas.add(((UploadingImageRequest.UploadingImageContents) data).getId());
							// Ids are collected in callback order; the post is published only when
							// their count equals the number of source paths, so one failed upload
							// means it is never published.
							if (imageDatas.size() == publishData.getPaths().size()) {
								publishData.setImages(imageDatas);
								publishRequest(publishData);
							}
						} else {
							// On a failed upload the data object is shown as the error text and
							// the square is refreshed.
							SylalinToast.toastShow((String) data);
							notifySquare();
						}
					}
				});
			} while (pathQueue.size() != 0);
		} else {
			publishRequest(publishData);
		}
	}

	public void notifySquare() {
		Intent intent = new Intent();
		intent.setAction("com.sylalin.app.intent.action.squarerefresh");
		intent.putExtra("com.sylalin.app.intent.extra.square.refreshtype", "com.sylalin.app.intent.action.square.refresh");
		context.sendBroadcast(intent);
	}
	
	private void publishRequest(PublishData publishData) 
	{
		// Type 1 goes to the question endpoint; every other type goes to the general release
		// endpoint.
		if(publishData.getType() == 1){
			SnSManager.releaseQuestionRequest(context, publishData, new RequestListener() {

				@Override
				public void onResult(int resultCode, Object data) {
					if (resultCode == 0) {
						SylalinToast.toastShow(context, context.getResources().getString(R.string.publish_done));
					} else {
						SylalinToast.toastShow(context, (String) data);
					}
					// The square refresh is sent on success and failure alike.
					notifySquare();
				}
			});      
		 }else{
			 SnSManager.releaseRequest(context, publishData, new RequestListener() {

					@Override
					public void onResult(int resultCode, Object data) {
						if (resultCode == 0) {
							SylalinToast.toastShow(context, context.getResources().getString(R.string.publish_done));
						} else {
							SylalinToast.toastShow(context, (String) data);
						}
						notifySquare();
					}
				}); 
		}
	}
	
}
