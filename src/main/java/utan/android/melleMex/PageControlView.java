/*
 * Draws page dots for a ScrollLayout: bindScrollViewGroup reads the page count, draws the dots for
 * the current screen and redraws them whenever the current view changes. Dots come six per window,
 * with the zuo image before the window when earlier pages exist and the you image after it when
 * more follow.
 */
package utan.android.melleMex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class PageControlView extends LinearLayout{

    private Context context;
    private int count;

    public PageControlView(Context context) {
        super(context);
        init(context);
    }

    public PageControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void bindScrollViewGroup(ScrollLayout scrollViewGroup) {
        // count is set only here, so pages added to the layout afterwards do not get dots.
        this.count = scrollViewGroup.getChildCount();
        generatePageControl(scrollViewGroup.getCurScreen());

        scrollViewGroup.setmOnCurrentViewChangedListener(new ScrollLayout.OnCurrentViewChangedListener() {
            @Override
            public void onCurrentViewChanged(View view,int currentview) {
                generatePageControl(currentview);
            }
        });
    }

    private void init(Context context) {
        this.context = context;
    }

    private void generatePageControl(int currentIndex) {
		this.removeAllViews();
		final int pageNum = 6;//显示数字页数，页数不够不显示对应页
		final int pageNo = currentIndex + 1;
		final int pageSum = count;
		if(pageSum>1){//页数小于2不显示小圈
			// Start of the six-page window holding the current page. currentIndex 7 gives pageNo
			// 8, 8 % 6 = 2, 8 / 6 = 1, so the window starts at 6 (pages 7-12); pageNo 6 gives 6 /
			// 6 - 1 = 0 and stays in the first window.
			int currentNum = pageNo % pageNum == 0? (pageNo / pageNum) - 1: (pageNo / pageNum);
			currentNum = currentNum * pageNum;
			// Only pageNo 0 (currentIndex -1) yields -6, clamped to the first window.
			if(currentNum < 0){
				currentNum = 0;
			}
			if(pageNo>pageNum){
				ImageView imageView = new ImageView(context);
				imageView.setImageResource(R.drawable.zuo);
				this.addView(imageView);
			}
			for(int i = 0; i < pageNum; i++){
				if(currentNum+i+1 > pageSum){//超过页数
					break;
				}
				if(pageSum < 2){
					break;
				}
				ImageView imageView = new ImageView(context);
				if (currentNum+i+1 == pageNo) {
					imageView.setImageResource(R.drawable.page_indicator_focused);
				} else {
					imageView.setImageResource(R.drawable.page_indicator);
				}
				this.addView(imageView);
			}
			// With 10 pages and pageNo 8 the window ends at 12, so no trailing image is added.
			if(pageSum > currentNum + pageNum){
				ImageView imageView = new ImageView(context);
				imageView.setImageResource(R.drawable.you);
				this.addView(imageView);
			}
		}
    }

}
