/*
 * Lists the entries of a provinces string array, sorted by pinyin, next to their toneless pinyin
 * spellings for a section-indexing adapter and a side index bar, and returns the tapped name to
 * the caller.
 */
package com.sylalin.app.ui.select;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylalin.app.controller.SectionIndexerAdpter;
import com.sylalin.app.ui.BaseActivity;
import com.sylalin.app.widget.select.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import utan.android.melleMex.R;

public class CitySelectActivity extends BaseActivity {

	private ArrayList<String> cityList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_select);

		ListView list = (ListView) findViewById(R.id.myListView);
		// cityList is sorted before format() converts it, so stringList[i] is the pinyin of
		// cityList[i]; the adapter and the click handler both depend on this index match.
		cityList = initViewData(); 
		
		ArrayList<String> stringList = format(cityList);
		SectionIndexerAdpter adapter = new SectionIndexerAdpter(this,
				cityList, stringList);
		list.setAdapter(adapter);

		SideBar indexBar = (SideBar) findViewById(R.id.sideBar);
		indexBar.setMax(stringList.size());
		indexBar.setListView(list);

		TextView tv = (TextView) findViewById(R.id.current);
		indexBar.setHintView(tv);

		this.setTopBarTitle(R.string.select_city);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent data=new Intent();  
	            data.putExtra("com.sylalin.app.intent.extra.publishcity", cityList.get(position));  		         
	            // The chosen name goes back to the caller under this extra, with result code 9.
	            setResult(9,data);  		        
	            finish();  
			}
			
		});
	}
		
	private ArrayList<String> initViewData() {
		ArrayList<String> cityList = new ArrayList<String>();
		// The entries come from the provinces string array and are then sorted in place by pinyin.
		String[] list = getResources().getStringArray(mellemex.res.R.array.provinces);
		for (String position : list) {
			cityList.add(position);
		}
		Collections.sort(cityList, new PinyinComparator());
		return cityList;
	}

	public class PinyinComparator implements Comparator<String> {
		/*
		 * 重载compare方法来实现比较大小的功能
		 */
		
		private String pinyin(char c) {
			String[] pyarray = PinyinHelper.toHanyuPinyinStringArray(c);
			if (pyarray == null) return null;
	
			// "重" is polyphonic; its second reading ("chong") is used
			return new String(String.valueOf(c).equals("重")?pyarray[1]:pyarray[0]);      
		}
		
		@Override
		public int compare(String lhs, String rhs) {
			// Compares character by character up to the shorter length. Differing characters are
			// ordered by their pinyin, and characters with the same reading pass on to the next
			// position. If either character has no pinyin, raw char codes decide. When every
			// shared position ties, the shorter string sorts first, so 北京 comes before 北京市; for
			// 北京市 against 广东省 the pinyin of 北 starts with b and that of 广 with g, so 北京市 sorts
			// first.
			for (int i = 0; i < lhs.length() && i < rhs.length(); i++) {
				int lhsChar = (int) lhs.charAt(i);
				int rhsChar = (int) rhs.charAt(i);
				
				if (Character.isSupplementaryCodePoint(lhsChar) || Character.isSupplementaryCodePoint(rhsChar)) {
	                ++i;
				}
	
				if (lhsChar != rhsChar) {
					if (Character.isSupplementaryCodePoint(lhsChar) || Character.isSupplementaryCodePoint(rhsChar)) {
	                    return lhsChar - rhsChar;
	                }
					
					String lhspy = pinyin((char)lhsChar);
					String rhspy = pinyin((char)rhsChar);
					
					if (lhspy == null || rhspy == null)
						return lhsChar - rhsChar;
					
					if (!lhspy.equals(rhspy))
						return lhspy.compareTo(rhspy);
				} 
			}
			return (lhs.length() - rhs.length());
		}
	
	}

	// 转换成拼音
	private ArrayList<String> format(ArrayList<String> separateCharacterRow) {
		ArrayList<String> listMain = new ArrayList<String>();
		String text = "";
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// If the output format is rejected, conversion stops and only the names already converted
		// are returned.
		try {
			for (int j = 0; j < separateCharacterRow.size(); j++) {
				if (separateCharacterRow.get(j).equals("重庆市")) {
					// a same-sounding character forces the "chong" reading
					text = PinyinHelper.toHanYuPinyinString("虫庆市", format, " ", true);
					listMain.add(text.replaceAll(" ", ""));
				} else {
					// Produces lowercase syllables without tones, joined by spaces and with
					// non-Chinese characters kept; the spaces are then removed, so 北京市 becomes
					// beijingshi.
					text = PinyinHelper.toHanYuPinyinString(separateCharacterRow
							.get(j), format, " ", true);
					listMain.add(text.replaceAll(" ", ""));
				}

			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			
		}
		return listMain;
	}

	
}
