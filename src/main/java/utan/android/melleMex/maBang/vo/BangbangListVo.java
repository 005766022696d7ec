/*
 * Pairs a list of BangIndex threads with one header object.
 */
package utan.android.melleMex.maBang.vo;

import java.util.List;

public class BangbangListVo {

	public List<BangIndex> thread_list;
	public BangbangListHeaderVo mBangbangListHeaderVo;
    
}
