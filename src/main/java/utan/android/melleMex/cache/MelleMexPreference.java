/*
 * Wraps the app's private SharedPreferences file, named after the package, behind a lazily created
 * singleton. Each store method opens an editor, writes one key and commits it. Each getter returns
 * a fixed default when its key is absent. Callers share one instance, so every key written
 * anywhere in the app lands in the same file.
 */
package utan.android.melleMex.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class MelleMexPreference {

	/**
	 * Created on the first getInstance call; later calls ignore their Context argument and return
	 * this same object.
	 */
	private static MelleMexPreference prefer = null;
	private Context app;
	private String packName = "";
	private SharedPreferences settings;

	/**
	 * The package name doubles as the preferences file name, so all instances built from any
	 * Context of this app read the same data.
	 */
	private MelleMexPreference(Context ctx) {
		this.app = ctx;
		this.packName = ctx.getPackageName();
		settings = app.getSharedPreferences(packName, Context.MODE_PRIVATE);
	}

	public static MelleMexPreference getInstance(Context ctx) {
		if (prefer == null) {
			prefer = new MelleMexPreference(ctx);
		}
		return prefer;
	}

	public void storeString(String key, String value) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		// commit() writes synchronously on the calling thread, so the value is persisted before
		// the method returns.
		editor.commit();
	}

	public String getString(String key) {
		// Missing keys read as an empty string rather than null.
		return settings.getString(key, "");
	}

	public void storeFristVisitBang(boolean flag) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("fristVisitBang", flag);
		editor.commit();
	}

	public boolean getFristVisitBang() {
		return settings.getBoolean("fristVisitBang", false);
	}

	public void storeUserId(String userId) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("userId", userId);
		editor.commit();
	}

	public String getUserId() {
		// Returns "00000" when no user id has been stored.
		return settings.getString("userId", "00000");
	}

	public void storeMaxOffsetId(int maxOffsetId) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("maxOffsetId", maxOffsetId);
		editor.commit();
	}

	public int getMaxOffsetId() {
		return settings.getInt("maxOffsetId", 0);
	}

	public void storeMinOffsetId(int minOffsetId) {
		SharedPreferences.Editor editor = settings.edit();
		// The key is spelled "MinOffsetId" with a capital M, unlike "maxOffsetId"; keys are
		// case-sensitive, so reads and writes must use these exact spellings.
		editor.putInt("MinOffsetId", minOffsetId);
		editor.commit();
	}

	public int getMinOffsetId() {
		return settings.getInt("MinOffsetId", 0);
	}

	public void storeNoticeVisible(boolean flag) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("noticeVisible", flag);
		editor.commit();
	}

	public boolean getNoticeVisible() {
		return settings.getBoolean("noticeVisible", false);
	}

	public void storeAdDelayTime(float value) {
		SharedPreferences.Editor editor = settings.edit();
		// Stored under the key "delay" as a float.
		editor.putFloat("delay", value);
		editor.commit();
	}

	/**
	 * 记录关注状态
	 * 
	 * @param date
	 */
	public void storeFollowingStatus(String date) {
		SharedPreferences.Editor editor = settings.edit();
		// Despite the method name, the stored value is a date string under the key "lastDate".
		editor.putString("lastDate", date);
		editor.commit();
	}

	/**
	 * 获取关注状态
	 * 
	 * @return 记录的日期，未记录时为空串
	 */
	public String getFollowingStatus() {
		return settings.getString("lastDate", "");
	}

	/**
	 * 记录广告地址
	 * 
	 * @param ad_url
	 *            广告地址
	 */
	public void storeAdUrl(String ad_url) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("ad_url", ad_url);
		editor.commit();
	}

	/**
	 * 获取广告地址
	 * 
	 * @return 广告地址，未记录时为空串
	 */
	public String getAdUrl() {
		return settings.getString("ad_url", "");
	}

	/**
	 * 该用户是否为管理员
	 * @param admin
	 */
	public void storeAdmin(String admin){

		SharedPreferences.Editor editor = settings.edit();
		// The admin flag is kept as a string and reads back as empty when never stored.
		editor.putString("admin", admin);
		editor.commit();
		
	}
	public String getAdmin(){
		return settings.getString("admin", "");

	}
	/**
	 * 记录领取的奖券数
	 * @param coup
	 */
	public void storeCoupons(int coup){

		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("coupons", coup);
		editor.commit();
		
	}
	public int getCoupons(){
		// Reads 0 when no coupon count has been stored.
		return settings.getInt("coupons", 0);

	}
		
}
