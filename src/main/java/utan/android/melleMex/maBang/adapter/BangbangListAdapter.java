package utan.android.melleMex.maBang.adapter;

import utan.android.melleMex.common.adapter.CommonAdapter;
import utan.android.melleMex.maBang.vo.BangIndex;

/**
 * All behaviour comes from CommonAdapter, typed to BangIndex items.
 */
public class BangbangListAdapter extends CommonAdapter<BangIndex> {

}
