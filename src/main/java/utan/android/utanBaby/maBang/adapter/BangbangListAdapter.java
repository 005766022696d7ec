package utan.android.utanBaby.maBang.adapter;

import utan.android.utanBaby.common.adapter.CommonAdapter;
import utan.android.utanBaby.maBang.vo.BangIndex;

/**
 * All behaviour comes from CommonAdapter, typed to BangIndex items.
 */
public class BangbangListAdapter extends CommonAdapter<BangIndex> {

}
