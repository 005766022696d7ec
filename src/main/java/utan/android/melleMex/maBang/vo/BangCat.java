/*
 * Plain holder: two string fields plus integer index and id.
 */
package utan.android.melleMex.maBang.vo;

public class BangCat {
	 public String title; 
	 public String create_time;     
	 public int index;  
	 public int id;  
}
