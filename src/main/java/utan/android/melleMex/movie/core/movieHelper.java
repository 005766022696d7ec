/*
 * Wraps the movie feature's server calls and local data handling. It builds request parameters,
 * sends them through the base action's GET or POST helpers or a multipart upload, and turns JSON
 * replies into entity lists, id strings or status arrays; null marks an empty, failed or
 * unparsable reply. It also reads text from files and raw resources, groups photos by calendar
 * month, and splits photos into frames of one to three random images. Both grouping methods
 * consume the list they are given.
 */
package utan.android.melleMex.movie.core;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import utan.android.melleMex.BaseAction;
import utan.android.melleMex.R;
import utan.android.melleMex.common.net.FilePart;
import utan.android.melleMex.common.net.HttpHelper;
import utan.android.melleMex.common.net.RequestParameters;
import utan.android.melleMex.movie.entity.frameEntity;
import utan.android.melleMex.movie.entity.movieEntity;
import utan.android.melleMex.movie.entity.musicEntity;
import utan.android.melleMex.movie.entity.photoEntity;
import utan.android.melleMex.movie.entity.photosEntity;
import utan.android.melleMex.net.UtanRequestParameters;

/**  
 * Description:movie 业务相关的Api类;
 **/
public class movieHelper extends BaseAction  {
	private String URL_ALL = "http://m.app.example/?requestMethod={requestMethod}&page={page}";
	private String URL_ALL_ID = "http://m.app.example/?requestMethod={requetMethod}&page={page}&&user_id={user_id}";
	private String URL_PHOTOS = "http://m.app.example/?requestMethod={requestMethod}&page={page}&&user_id={user_id}";
	private String URL_IMPORT = "http://m.app.example/?requestMethod={requestMethod}&page={page}&&user_id={user_id}";
	private final static String   TAG = "movieHelper";
	private final static String upload_url = "http://upload.app.example/api/img_up.php?";


	/**
	 * 读取指定路径文件的内容
	 * @param filepath
	 * @return
	 */
	public static String getString(String filepath) {
	    // A missing or unopenable file returns an empty string instead of throwing; otherwise the
	    // overload below reads the stream, and the stream is closed afterwards.
	    File file = new File(filepath);
	    FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return "";
		}
		try {
			return getString(fileInputStream);
		} finally {
			try {
				fileInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Appends "\n" after each line, so every line ending becomes a newline and non-empty input
	 * always ends with one. It uses the platform default charset, and an IOException stops reading
	 * and returns what was read so far.
	 */
	public static String getString(InputStream inputStream) {
		InputStreamReader inputStreamReader = null;
		inputStreamReader = new InputStreamReader(inputStream);
		BufferedReader reader = new BufferedReader(inputStreamReader);
		StringBuffer sb = new StringBuffer("");
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
				sb.append("\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	   }
	
	/**
	 * 获取全部宝宝影集
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public List<movieEntity> getMoives(int pageIndex, int pageSize) {
		RequestParameters mRequestParameters = new UtanRequestParameters();
		mRequestParameters.put("requestMethod", "movie.allmovie");
		mRequestParameters.put("page", "" + pageIndex);
		mRequestParameters.put("size", "" + pageSize);
		String data = this.httpGet(mRequestParameters);
		
		// An empty or missing reply yields null rather than an empty list, so callers must check
		// for null.
		if (data != null && !data.equals("")) {
			return movieParser.getInstance().moviesJsonParser(data);
		}
		return null;
	}

	/**
	 * 根据userid获取宝宝影集
	 * @param userId
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public List<movieEntity> getMoivesById(int userId, int pageIndex, int pageSize) {
		RequestParameters mRequestParameters = new UtanRequestParameters();
		mRequestParameters.put("requestMethod", "movie.allmovie");
		mRequestParameters.put("page", "" + pageIndex);
		mRequestParameters.put("user_id", "" + userId);
		mRequestParameters.put("size", "" + pageSize);
		String data = this.httpGet(mRequestParameters);
		if (data != null && !data.equals("")) {
			return movieParser.getInstance().moviesJsonParser(data);
		}
		return null;
	}
	
	public movieEntity getMovie(int movieId) {
		return null;
	}

	/**
	 * 相框区域片模板
	 * @param data
	 * @return
	 */
	public List<frameEntity> frameParser(String data) {
		List<frameEntity> frames = new ArrayList<frameEntity>();
		if ((data == null)) {
			return null;
		}
		try {
			
			JSONArray jsonList = new JSONArray(data);
			
			for (int i = 0; i < jsonList.length(); i++) {
				
				JSONObject json = jsonList.getJSONObject(i);
				
				frameEntity frame = new frameEntity();
				
				frame.set_title(json.getString("fra_title"));
				
				ArrayList<String> imgs = new ArrayList<String>();
				// The value is read as text and parsed again, so it works whether it arrives as a
				// nested array or as a string holding one; each element must be a string or the
				// cast throws.
				JSONArray imgList = new JSONArray(json.getString("fra_ImgArray"));
				
				for(int j=0;j<imgList.length();j++)
				{
					imgs.add((String) imgList.get(j));
				}
				
				frame.set_images(imgs);
				frames.add(frame);
			}
			
			return frames;

		} catch (Exception e) {
			// Any malformed entry makes the whole result null rather than a partial list.
			e.printStackTrace();
		}

		return null;
	}

	
	/**
	 * 获取相片
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public List<photosEntity> getPhoto(int pageIndex,int pageSize,String user_id) {
		RequestParameters mRequestParameters = new UtanRequestParameters();
		mRequestParameters.put("requestMethod", "movie.userphotos");
		mRequestParameters.put("page", "" +pageIndex);
		mRequestParameters.put("size", "" +pageSize);
		mRequestParameters.put("user_id", user_id);
		
		String data = this.httpGet(mRequestParameters);
		
		if (data != null && !data.equals("")) {
			// Parsed photos are grouped by month before being returned; a reply that parses to
			// null gives null.
			List<photoEntity> list=movieParser.getInstance().photosJsonParser(data);
			if(list!=null){
				return group_photo(list);
			}
		}
		return null;
	}
  
	/**
	 * 提交相片
	 * @return 
	 */
	public String  uploadPhoto(String pics,String user_id){
		RequestParameters mRequestParameters = new UtanRequestParameters();
		mRequestParameters.put("requestMethod", "movie.importphotos");
		mRequestParameters.put("pics",  ""+pics);
		mRequestParameters.put("user_id", user_id);
		String data = this.httpGet(mRequestParameters);
		// Returns the raw reply text unparsed, or null when it is empty.
		if (data != null && !data.equals("")) {
			return data;
		}
		return null;
	}
	
	/**
	 * 相片按年月分组
	 * @param data
	 * @return
	 */
	private List<photosEntity> group_photo(List<photoEntity> data){
		// Builds one group per distinct year and month, in order of first appearance: input months
		// A, B, A give two groups, and the first holds the first and third photos. Each group
		// takes its title from its first photo, and the input list ends up empty.
		List<photosEntity> listPhotos=new ArrayList<photosEntity>();
		for (int i = 0; i < data.size(); i++) {
			photoEntity photo = data.get(i);
			photosEntity group=new photosEntity();
			group.get_photos().add(photo);
			group.set_title(photo.get_pic_title());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
			// The value is a count of seconds since the epoch, hence the factor of 1000. A
			// non-numeric value throws NumberFormatException, and year and month follow the
			// default time zone.
			long  lcc_time= Long.valueOf(photo.get_baby_date_1());
			Date date = new Date(lcc_time*1000);
			group.set_year(date.getYear()+1900);
			group.set_month(date.getMonth()+1);
			for (int j = i+1; j < data.size(); j++) {
				photoEntity  _photo = data.get(j);
				long  lcc_time_j= Long.valueOf(_photo.get_baby_date_1());
				Date date_j = new Date(lcc_time_j*1000);
				if(date_j.getYear()+1900==group.get_year()&&date_j.getMonth()+1==group.get_month()){
					group.get_photos().add(_photo);
					// Removing the matched photo shifts later photos down, so j steps back to
					// recheck the same index.
					if(data.remove(_photo)){
                       j--;
                	}
				}
			}
			// Removing the current photo and stepping i back means the outer loop always restarts
			// at index 0 with the next ungrouped photo.
			if(data.remove(photo)){
				i--;
			}
			listPhotos.add(group);
			if(data.size()==0){
				break;
			}
		}
		return listPhotos;
	};

	/**
	 * 获取相片模板
	 * @param data
	 * @return
	 */
	public List<frameEntity> group_photo_frame(List<photoEntity> data){
		// Splits the photos into frames of one to three randomly chosen small-image URLs each;
		// every photo lands in exactly one frame, and the input list ends up empty.
		List<frameEntity> listFrame=new ArrayList<frameEntity>();
		/*根据设计一个模板1-3张相片 随机分组*/
		for (int i = 0; i < data.size(); i++) {
			// A frame size larger than the number of photos left is drawn again, because the i--
			// cancels the loop's i++; an empty list ends the loop.
			int random=(int)(Math.random()*3)+1;
			if(random>data.size()){
				if(data.size()==0){
					break;
				}else{
					i--;
				}
				continue;
			}else{
				frameEntity frame=new frameEntity();
				ArrayList<String> imgs=new ArrayList<String>(random);	
				
				for(int j=0;j<random;j++){
					// Each picked photo is removed at once, so no photo is used twice, and i drops
					// once per removal so the loop keeps running until the list is empty. For
					// example, five photos with sizes 2 then 3 give two frames and leave the list
					// empty.
					int random_p= new Random().nextInt(data.size());
					imgs.add(data.get(random_p).get_small_url());
					data.remove(data.get(random_p));
					i--;
				}
				frame.set_images(imgs);
				listFrame.add(frame);
			}
		}
		
		return listFrame;
	};
	
	/**
	 * 获取模拟音乐数据
	 * @param context 
	 * @return
	 */
	public List<musicEntity> getMusics(Context context) {
		// Reads the bundled raw resource, closing it even if reading fails, and parses its musics
		// array; the result is never null.
		InputStream ins=context.getResources().openRawResource(R.raw.movie_data);
		String jsonData;
		try {
			jsonData=getString(ins);
		} finally {
			try {
				ins.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		List<musicEntity>mList=new ArrayList<musicEntity>();
		return movieMusicPareser.getInstance().musicJsonParser(jsonData);
	}
	
	/**
	 * 提交文件
	 * @param filePath
	 * @return
	 */
	public String[] postPicture(Context mContext,String filePath,String userId){
		RequestParameters mRequestParameters = new UtanRequestParameters();
		mRequestParameters.put("userid",userId);
		List<FilePart>fileList=new ArrayList<FilePart>();
		FilePart mFilePart=new FilePart("Filedata", filePath, null);
		fileList.add(mFilePart);
		// The user id goes into the query string, and the file is sent as the "Filedata" multipart
		// part.
		String data=HttpHelper.getInstance().httpPostWithFile(upload_url+mRequestParameters.getRquestParam(),null,fileList,null);
		if(data!=null){
			try {
				JSONObject mJSONObject=new JSONObject(data);
				String status=mJSONObject.optString("status");
				// On success the array has three entries (status, picture id and the show1 value);
				// otherwise it has two (status and error text). A null reply or unparsable JSON
				// returns null.
				if(status.equals("success")){
					String picId=mJSONObject.optJSONObject("info").optString("id");
					String showPic=mJSONObject.optJSONObject("showPic").optString("show1");
					return new String[]{status,picId,showPic};
				}else {
					return new String[]{status,mJSONObject.optString("error")};
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
		
		return null;
	}
	
	
	/**
	 * 提交影集
	 * @return
	 */
	public String UploadMovie(String showimgurl,String title,String music_id,String movies){
		RequestParameters mRequestParameters = new UtanRequestParameters();
		mRequestParameters.put("requestMethod", "movie.uploadmovie");
		mRequestParameters.put("showimgurl",  ""+showimgurl);
		mRequestParameters.put("title",  ""+title);
		mRequestParameters.put("music_id",  ""+music_id);
		mRequestParameters.put("movies",  ""+movies);
		String data=this.httpPost(mRequestParameters);
		if (data != null) {
			try {
				JSONObject mJSONObject = new JSONObject(data);
				String status = mJSONObject.optString("status");
				// {"status":0,"msg":"success","data":{"thread_id":374}}
				if (status.equals("0")) {
					return mJSONObject.optJSONObject("data").getString("thread_id");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}


	public String Importphotos(String photoData){
		RequestParameters mRequestParameters = new UtanRequestParameters();
		mRequestParameters.put("requestMethod", "movie.importphotos");
		mRequestParameters.put("pics",  photoData);
		httpPost(mRequestParameters);
		return "";
	}

	
}
