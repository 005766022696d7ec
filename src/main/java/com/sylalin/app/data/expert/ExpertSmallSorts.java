/*
 * A list of expert sub-categories linked to their parent ExpertBigsort. Each ExpertSmallSort has
 * an id, a title and a drag flag. The copy constructor passes the source to Entry's constructor
 * and then copies those three fields. Two equality methods match on the same id and an equal,
 * non-null title, and only the Object version falls back to the base comparison.
 */
package com.sylalin.app.data.expert;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;

public class ExpertSmallSorts extends ListEntry {

	private static final long serialVersionUID = -2029696961240706427L;

	private ExpertBigsort mExpertBigsort;

	public ExpertBigsort getExpertBigsort() {
		return mExpertBigsort;
	}

	public void setExpertBigsort(ExpertBigsort mExpertBigsort) {
		this.mExpertBigsort = mExpertBigsort;
	}

	public static class ExpertSmallSort extends Entry {
		private static final long serialVersionUID = -1152326338884672882L;

		private int mId;
		private String mTitle;
		private boolean isDrag;

		public ExpertSmallSort() {
			isDrag = false;
		}

		/**
		 * The source must not be null, since it is passed to super and then read for id, title and
		 * drag flag.
		 */
		public ExpertSmallSort(ExpertSmallSort expertSmallSort) {
			super(expertSmallSort);

			this.mId = expertSmallSort.getId();
			this.mTitle = expertSmallSort.getTitle();
			this.isDrag = expertSmallSort.isDrag();
		}

		public int getId() {
			return mId;
		}

		public void setId(int mId) {
			this.mId = mId;
		}

		public String getTitle() {
			return mTitle;
		}

		public void setTitle(String mTitle) {
			this.mTitle = mTitle;
		}
		
		/**
		 * This overload is picked only when the argument's static type is ExpertSmallSort, so
		 * collections call equals(Object) instead. If the other side's title is null it returns
		 * false even when the ids match.
		 */
		public  Boolean equals(ExpertSmallSort o) {
			return o != null && o.getId() == getId() && o.getTitle() != null && o.getTitle().equals(getTitle()) ? true : false;
		}

		public boolean isDrag() {
			return isDrag;
		}

		public void setDrag(boolean isDrag) {
			this.isDrag = isDrag;
		}
		
		/**
		 * For id 3 "Diet" against id 3 "Diet" the result is true. If the title or id differs, or
		 * the other title is null, the result comes from super.equals. Anything that is not an
		 * ExpertSmallSort, including null, gives false.
		 */
		@Override
		public boolean equals(Object o) {
			boolean flag = false;
			if(o instanceof ExpertSmallSort) {
				int id = ((ExpertSmallSort)o).getId();
				String title = ((ExpertSmallSort)o).getTitle();
				if(title != null && id == this.getId() && title.equals(this.getTitle())) {
					flag = true;
				}else {
					flag = super.equals(o);
				}
			}
			
			return flag;
		}

	}
}
