/*
 * Runs accordion rows in a list, where each row has a toggle button and a FrameLayout that
 * expands. The list calls the public enableFor on each bind. It tags the expandable view with the
 * row's Cabecera, measures the view, caches its height by position, restores the open or closed
 * state from openItems, and installs a click handler. A click toggles the row: expanding it
 * collapses the row recorded as last open, animates with ExpandCollapseAnimation, and fills the
 * FrameLayout with a new CabeceraDetalleWidget. State is keyed by adapter position, not by view,
 * so it survives view recycling.
 */
package chess.vendo.view.pedido.adapters;

import android.content.Context;
import android.graphics.Rect;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import chess.vendo.R;
import chess.vendo.dao.Cabecera;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.adapters.ExpandCollapseAnimation;
import chess.vendo.view.pedido.widget.CabeceraDetalleWidget;

import java.util.BitSet;

public class ExpandCollapseManagerCabecera {
    /**
     * Replaced on each expand whose view carries a Cabecera. When the tag is null, the widget from
     * the previous expand is added again.
     */
    private CabeceraDetalleWidget mProductoDetalleWidget;
    private Context mContext;
    private DatabaseManager manager;
    /**
     * Set only on a click whose row sits directly in a ListView. The scroll that follows an expand
     * runs only after that.
     */
    private ViewGroup parent;

    private int toggle_button_id;
    private int expandable_view_id;
    private View lastOpen = null;
    private View lastOpenParent = null;
    /**
     * A value of -1 means no row is recorded as open.
     */
    private int lastOpenPosition = -1;
    private int animationDuration = 330;
    /**
     * Holds one bit per adapter position; a set bit means that row should show expanded when it is
     * bound again.
     */
    private BitSet openItems = new BitSet();
    /**
     * Holds the first measured height per position and is never overwritten. A closed row uses its
     * height as a negative bottom margin, so a cached 240 gives a bottomMargin of -240.
     */
    private final SparseIntArray viewHeights = new SparseIntArray(10);

    public ExpandCollapseManagerCabecera(int ExpandCollapseToggleButtonViewId,
                                         int ExpandCollapseViewId, Context ctx, DatabaseManager manager) {
        toggle_button_id = ExpandCollapseToggleButtonViewId;
        expandable_view_id = ExpandCollapseViewId;
        mContext = ctx;
        this.manager = manager;
    }

    // type 0 = expand, 1 = collapse
    private void notifyExpandCollapseListener(int ExpandCollapseType,
                                               View expandable_view, int position, View view) {
        // Any other type value is ignored.
        if (ExpandCollapseType == 0)
            onExpand(expandable_view, position, view);
        else if (ExpandCollapseType == 1)
            onCollapse(expandable_view, position, view);
    }

    public void onExpand(View expandable_view, int position, View view) {

        Cabecera obj = (Cabecera) expandable_view.getTag(R.id.pedido);

        if (obj != null) {
            this.mProductoDetalleWidget = new CabeceraDetalleWidget(mContext, obj, this.manager);
        }

        // The expandable view must be a FrameLayout, or this cast throws.
        FrameLayout myLayout = (FrameLayout) expandable_view;

        // Quita los views anteriores antes de meter el nuevo
        myLayout.removeAllViews();

        myLayout.addView(this.mProductoDetalleWidget);
    }

    public void onCollapse(View expandable_view, int position, View view) {

    }

    public final View getExpandToggleButton(View parent) {
        return parent.findViewById(toggle_button_id);
    }

    public final View getExpandableView(View parent) {
        return parent.findViewById(expandable_view_id);
    }

    public int getAnimationDuration() {
        return animationDuration;
    }

    public void enableFor(View parent, Cabecera obj, int position) {
        // The Cabecera is stored on the view first so that onExpand can read it back later.
        parent.findViewById(expandable_view_id).setTag(R.id.pedido, obj);

        View ExpandCollapseToggleButton = getExpandToggleButton(parent);
        View ExpandableView = getExpandableView(parent);
        if (ExpandCollapseToggleButton == null || ExpandableView == null) {
            return;
        }

        // execute before you attach click listeners
        ExpandableView.measure(parent.getWidth(), parent.getHeight());
        enableFor(parent, ExpandCollapseToggleButton, ExpandableView, position);
        // Makes the visibility and margin set by updateExpandable take effect.
        ExpandableView.requestLayout();
    }

    private void enableFor(final View parent, final View ButtonView, final View ExpandableView, final int position) {
        // A recycled view that was last open may now show another position, so those references
        // are dropped to keep a later expand from collapsing an unrelated row. If this position is
        // the open one, lastOpen is pointed at its current view.
        if (ExpandableView == lastOpen && position != lastOpenPosition) {
            lastOpen = null;
            lastOpenParent = null;
        }
        if (position == lastOpenPosition) {
            lastOpen = ExpandableView;
        }

        // Both branches update the view; only the first bind of a position caches its height.
        if (viewHeights.get(position, -1) == -1) {
            viewHeights.put(position, ExpandableView.getMeasuredHeight());
            updateExpandable(ExpandableView, position);
        } else {
            updateExpandable(ExpandableView, position);
        }

        ButtonView.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                Animation animation = ExpandableView.getAnimation();

                // A click during a running animation is deferred, not lost: the view clicks itself
                // again when the animation ends. This replaces the listener that animateView set,
                // so that animation's scroll after an expand does not run.
                if (animation != null && animation.hasStarted() && !animation.hasEnded()) {
                    // Repeat the click once the running animation has finished
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            view.performClick();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }
                    });
                    return;
                } else {
                    // Clears a finished animation so the next click does not see it as running.
                    ExpandableView.setAnimation(null);
                }

                // 0 = expand, 1 = collapse
                int type = ExpandableView.getVisibility() == View.VISIBLE ? 1 : 0;

                if (type == 0) {
                    openItems.set(position, true);
                } else {
                    openItems.set(position, false);
                }

                if (type == 0) {

                    // Collapses the previously open row and clears its bit, so at most one
                    // expanded row is tracked.
                    if (lastOpenPosition != -1 && lastOpenPosition != position) {
                        if (lastOpen != null) {
                            animateView(lastOpen, 1);
                            notifyExpandCollapseListener(1, lastOpen, lastOpenPosition, lastOpenParent);
                        }
                        openItems.set(lastOpenPosition, false);
                    }

                    lastOpen = ExpandableView;
                    lastOpenParent = parent;
                    lastOpenPosition = position;
                } else {
                    // Collapsing the open row clears lastOpenPosition, while lastOpen keeps its
                    // view.
                    if (lastOpenPosition == position) {
                        lastOpenPosition = -1;
                    }
                }
                if (parent.getParent() instanceof ListView) {
                    ExpandCollapseManagerCabecera.this.parent = (ListView) parent.getParent();
                }
                animateView(ExpandableView, type);
                notifyExpandCollapseListener(type, ExpandableView, position, parent);
            }
        });
    }

    private void updateExpandable(View ExpandableView, int position) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ExpandableView.getLayoutParams();

        if (openItems.get(position)) {

            ExpandableView.setVisibility(View.VISIBLE);
            layoutParams.bottomMargin = 0;
        } else {
            ExpandableView.setVisibility(View.GONE);
            layoutParams.bottomMargin = 0 - viewHeights.get(position);
        }
    }

    private void animateView(final View view, final int type) {
        Animation anim = new ExpandCollapseAnimation(view, type);
        anim.setDuration(getAnimationDuration());
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // After an expand, the list scrolls by the view's bottom coordinate when the view
                // is off screen or its visible bottom meets the list's visible bottom. For
                // example, a bottom of 900 gives smoothScrollBy(900, 330).
                if (type == 0 && parent instanceof ListView) {
                    ListView myList = (ListView) parent;
                    int scrollBy = view.getBottom();

                    Rect scrollBounds = new Rect();
                    boolean isVisibleLocal = view.getGlobalVisibleRect(scrollBounds);

                    Rect listBounds = new Rect();
                    myList.getGlobalVisibleRect(listBounds);

                    if (!isVisibleLocal) {
                        myList.smoothScrollBy(scrollBy, getAnimationDuration());
                    } else if (listBounds.bottom == scrollBounds.bottom) {
                        myList.smoothScrollBy(scrollBy, getAnimationDuration());
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        view.startAnimation(anim);
    }
}
