// Stand-in for androidx.constraintlayout.widget.ConstraintSet: records sizes, ratios and edge
// connections and applies them to a ConstraintLayout as RelativeLayout rules.
package androidx.constraintlayout.widget;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ConstraintSet {
    public static final int PARENT_ID = 0;
    public static final int TOP = 3;
    public static final int BOTTOM = 4;
    public static final int START = 6;
    public static final int END = 7;
    public static final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;
    public static final int MATCH_CONSTRAINT = 0;

    private static class Constraint {
        int width = WRAP_CONTENT;
        int height = WRAP_CONTENT;
        String ratio;
        /** {verb, anchor} by connected side */
        final SparseArray<int[]> rules = new SparseArray<>();
    }

    private final SparseArray<Constraint> constraints = new SparseArray<>();

    private Constraint get(int id) {
        Constraint c = constraints.get(id);
        if (c == null) constraints.put(id, c = new Constraint());
        return c;
    }

    public void constrainWidth(int viewId, int width) {
        get(viewId).width = width;
    }

    public void constrainHeight(int viewId, int height) {
        get(viewId).height = height;
    }

    public void setDimensionRatio(int viewId, String ratio) {
        get(viewId).ratio = ratio;
    }

    public void connect(int startID, int startSide, int endID, int endSide) {
        int verb;
        if (endID == PARENT_ID && startSide == endSide) {
            verb = startSide == TOP ? RelativeLayout.ALIGN_PARENT_TOP
                : startSide == BOTTOM ? RelativeLayout.ALIGN_PARENT_BOTTOM
                : startSide == START ? RelativeLayout.ALIGN_PARENT_START
                : RelativeLayout.ALIGN_PARENT_END;
        } else if (startSide == BOTTOM && endSide == TOP) {
            verb = RelativeLayout.ABOVE;
        } else if (startSide == TOP && endSide == BOTTOM) {
            verb = RelativeLayout.BELOW;
        } else {
            // This stub throws for any other pairing, such as START to END or TOP to a sibling's
            // TOP, which the real ConstraintSet accepts.
            throw new UnsupportedOperationException("connect " + startSide + " to " + endSide);
        }
        get(startID).rules.put(startSide, new int[]{verb, endID == PARENT_ID ? RelativeLayout.TRUE : endID});
    }

    public void applyTo(ConstraintLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            Constraint c = constraints.get(child.getId());
            if (c == null) continue;
            // MATCH_CONSTRAINT becomes MATCH_PARENT here, so that side fills the whole layout
            // whatever it connects to. The real layout sizes it between its anchors.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                c.width == MATCH_CONSTRAINT ? ViewGroup.LayoutParams.MATCH_PARENT : c.width,
                c.height == MATCH_CONSTRAINT ? ViewGroup.LayoutParams.MATCH_PARENT : c.height);
            for (int r = 0; r < c.rules.size(); r++) lp.addRule(c.rules.valueAt(r)[0], c.rules.valueAt(r)[1]);
            // As in ConstraintLayout, a ratio sizes only a side left to the constraints.
            String ratio = c.ratio;
            if (ratio != null && ratio.indexOf(',') < 0) ratio = (c.height == MATCH_CONSTRAINT ? "H," : "W,") + ratio;
            if (ratio != null && (ratio.charAt(0) == 'H' ? c.height : c.width) == MATCH_CONSTRAINT) {
                layout.ratios.put(child.getId(), ratio);
            } else {
                layout.ratios.remove(child.getId());
            }
            child.setLayoutParams(lp);
        }
    }
}
