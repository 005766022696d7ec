/*
 * Lists bangs, each with a name, a description, a new-marker and a join toggle, and sends join or
 * leave requests to MaBangService off the main thread. Callers fill the list with addBangData and
 * reset it with clearAdapter. getView inflates one row per position and keeps it in viewMap, so
 * each row's listener is bound only once. Flipping a toggle starts a JoinOrCancelBangTask, which
 * shows a progress dialog, calls the service in the background and then toasts the outcome on the
 * main thread. If the server reports a failure, the task flips the toggle back while the shared
 * reverting flag is set, so that flip starts no second task.
 */
package utan.android.melleMex.maBang.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utan.android.melleMex.R;
import utan.android.melleMex.constants.Constants;
import utan.android.melleMex.maBang.service.MaBangService;
import utan.android.melleMex.maBang.vo.AllBang;

public class AllBangAdapter extends BaseAdapter {

	/**
	 * Row cache keyed by position. getView returns a cached row as it is and ignores convertView,
	 * so a row keeps the values it was first bound with until clearAdapter empties this map.
	 */
	private Map<Integer, View> viewMap = new HashMap<Integer, View>();
	private Context context;
	
	private List<AllBang> allBangs = new ArrayList<AllBang>();
	
	private MaBangService maBangService;
	
	/**
	 * True only while onPostExecute flips a toggle back. The checked-change listener returns early
	 * when it is set, so the revert is not sent as a new request. Both run on the main thread, so
	 * the flag needs no locking.
	 */
	private boolean reverting;
	
	public AllBangAdapter(Context context) {
		this.context = context;
		maBangService = MaBangService.getInstance(); 
	}
	
	/**
	 * Appends items without calling notifyDataSetChanged.
	 */
	public void addBangData(List<AllBang> allBangsTemp){
		this.allBangs.addAll(allBangsTemp);
	}
	
	/**
	 * Clears the row cache along with the data; otherwise getView would return rows still bound to
	 * the old items at the same positions.
	 */
	public void clearAdapter(){
		this.allBangs.clear();
		this.viewMap.clear();
	}

	class MyOnclicListener implements View.OnClickListener {
		private ImageView imageView;
		private String bangId;
		private String joinOrCancelFlag;

		/**
		 * joinOrCancelFlag follows the task's convention: "1" leaves, and any other value joins.
		 */
		public MyOnclicListener(String bangId, String joinOrCancelFlag) {
			this.joinOrCancelFlag = joinOrCancelFlag;
			this.bangId = bangId;
		}

		public void onClick(View v) {
			// Runs the task with no toggle set, so a failure only shows a toast and nothing is
			// flipped back.
			new JoinOrCancelBangTask().execute(bangId,joinOrCancelFlag);
		}
	}
	
	class JoinOrCancelBangTask extends AsyncTask<String, String, String[]>{
		private ProgressDialog dialog;
		
		private String opeType;
		
		CompoundButton toggle;
		
		public JoinOrCancelBangTask(){
			dialog = new ProgressDialog(context);
			dialog.setMessage("请等待...");
		}
		
		@Override
		protected String[] doInBackground(String... params) {
			// params are (bangId, flag). Flag "1" calls leaveBang and any other value calls
			// joinBang; for example ("42", "0") joins bang 42.
			opeType = params[1];
			return opeType.equals("1")?maBangService.leaveBang(params[0]):maBangService.joinBang(params[0]);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}
		
		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			// A null result means no response. When result[0] is "0" the request succeeded;
			// otherwise result[1] holds the message to show.
			if(result != null){
				if(result[0].equals("0")){
					if(opeType.equals("0")){
						// Both success branches set the shared Constants.refresh flag to true.
						Constants.refresh = true;
						Toast.makeText(context, "加入成功", Toast.LENGTH_LONG).show();
					}else{
						Constants.refresh = true;
						Toast.makeText(context, "退出成功", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(context, result[1], Toast.LENGTH_LONG).show();
					if(toggle != null){
						reverting = true;
						// Undoes the user's flip so the toggle again shows the unchanged state.
						toggle.setChecked(!toggle.isChecked());
						reverting = false;
					}
				}
			}else{
				Toast.makeText(context, "操作失败，请重试", Toast.LENGTH_LONG).show();
			}
			// The dialog is cancelled after every outcome, including a null result.
			if(dialog != null){
				dialog.cancel();
			}
		}
		
	}

	@Override
	public int getCount() {
		return allBangs.size();
	}

	@Override
	public Object getItem(int position) {
		return allBangs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AllBang allBang = allBangs.get(position);
		
		View rowView = viewMap.get(position);
		if (rowView == null) {
			rowView = LayoutInflater.from(context).inflate(
					R.layout.about_all_bang_list_item, null);
			ViewHolder holder = getHolder(rowView);
			holder.bangName.setText(allBang.name);
			holder.bangDesc.setText(allBang.desc);
			// An is_add of "1" makes the toggle start checked. This is set before the listener is
			// attached, so the initial state fires no request.
			if(allBang.is_add.equals("1")){
				holder.is_add.setChecked(true);
			}else{
				holder.is_add.setChecked(false);
			}
			holder.is_add.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(reverting){
						return;
					}
					JoinOrCancelBangTask task = new JoinOrCancelBangTask();
					task.toggle = buttonView;
					// Checked sends a join ("0") and unchecked sends a leave ("1").
					if(isChecked){
						task.execute(allBang.id, "0");
					}else{
						task.execute(allBang.id, "1");
					}
				}
			});
			if (allBang.is_new.equals("1")) {
				holder.is_new.setVisibility(View.VISIBLE);
			}else{
				holder.is_new.setVisibility(View.GONE);
			}
			viewMap.put(position, rowView);
		}
		return rowView;
	}

	private ViewHolder getHolder(View view) {
		// Rows reaching here are freshly inflated, so the tag is empty the first time; a new
		// holder is then created and stored on the row.
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		if (viewHolder == null) {
			viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		}
		return viewHolder;
	}
	
	private class ViewHolder{
		TextView bangName;
		
		TextView bangDesc;
		
		ImageView is_new;
		
		ToggleButton is_add;
		
		public ViewHolder(View view) {
			bangName = (TextView) view.findViewById(R.id.txt_bang_name);
			bangDesc = (TextView) view.findViewById(R.id.txt_bang_desc);
			is_new = (ImageView) view.findViewById(R.id.img_is_new);
			is_add = (ToggleButton) view.findViewById(R.id.toggle_is_add);
		}
	}
}
