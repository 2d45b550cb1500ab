// Stand-in for androidx.constraintlayout.widget.ConstraintLayout: a platform RelativeLayout that
// also sizes children by the dimension ratio a ConstraintSet gives them.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ConstraintLayout extends RelativeLayout {
    /** "H,a:b" or "W,a:b" by child id: the named side follows from the other. */
    final SparseArray<String> ratios = new SparseArray<>();

    public ConstraintLayout(Context context) {
        super(context);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This is empty in this stub, so a set passed here is never applied. The real ConstraintLayout
     * keeps the set and applies it at its next layout.
     */
    public void setConstraintSet(ConstraintSet set) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            String ratio = ratios.get(child.getId());
            if (ratio == null) continue;
            String value = ratio.substring(2);
            int colon = value.indexOf(':');
            float widthByHeight = colon < 0 ? Float.parseFloat(value)
                : Float.parseFloat(value.substring(0, colon)) / Float.parseFloat(value.substring(colon + 1));
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (ratio.charAt(0) == 'H') {
                lp.height = Math.round(size(lp.width, widthMeasureSpec, getPaddingLeft() + getPaddingRight()) / widthByHeight);
            } else {
                lp.width = Math.round(size(lp.height, heightMeasureSpec, getPaddingTop() + getPaddingBottom()) * widthByHeight);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private static int size(int fixed, int measureSpec, int padding) {
        return fixed > 0 ? fixed : MeasureSpec.getSize(measureSpec) - padding;
    }
}
