/*
 * Keeps a JSON string and an integer offset id as rows of the mabang_list table through the
 * inherited BaseDao helpers. addBangNode inserts a row, clearBangNode empties the table, and the
 * two getters read the first row that the query returns.
 */
package utan.android.melleMex.maBang.dao;

import android.content.ContentValues;
import android.content.Context;

import java.util.List;

import utan.android.melleMex.db.BaseDao;
import utan.android.melleMex.db.UtanDBHelper;

public class MabangDao extends BaseDao{
		public static final String table_name="mabang_list";
		public MabangDao(Context mcontext) {
			super(new  UtanDBHelper(mcontext));
		}
		/**
		 * 添加一条数据
		 */
		public void addBangNode(String data,int maxOffsetid){
			ContentValues mContentValues=new ContentValues();
			mContentValues.put("data", data);//json字符串
			mContentValues.put("maxOffsetid", maxOffsetid);
			insert(table_name, mContentValues);
		}
		/**
		 * 删除数据
		 */
		public void clearBangNode(){
			// A null where clause and null arguments delete every row in the table.
			delete(table_name,null, null);
		}
		/**
		 * 拿出第一条记录的数据
		 */
		public String getBangAllData(){
			  // There is no ORDER BY, so if several rows were added without clearing, which row
			  // comes first is not fixed by the query.
			  List<String[]> lists=rawQuery("select data from  "+table_name, null);
		        if(null!=lists&&lists.size()>0){
		            String[] leave_nums= lists.get(0);
		            return leave_nums[0];
		        }
		        return null;
		}
		public int getMaxOffsetId(){
			List<String[]> lists=rawQuery("select maxOffsetid from  "+table_name, null);
	        if(null!=lists&&lists.size()>0){
	            String[] leave_nums= lists.get(0);
	            String maxid=leave_nums[0];
	            // No rows, a null value or an empty value all give 0, but a non-numeric value
	            // makes parseInt throw NumberFormatException.
	            if(maxid!=null&&!maxid.equals("")){
	            	return Integer.parseInt(maxid)  ;
	            }
	            
	        }
			return 0;
		}

}
