package chess.vendo.view.censo.adapters;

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
import chess.vendo.dao.CensoClienteDao;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.censo.widget.CensoDetalleWidget;
import chess.vendo.view.general.adapters.ExpandCollapseAnimation;

import java.util.BitSet;

/**
 * This manager handles the expandables/collapsables views for one or more
 * list/grid items
 */
public class ExpandCollapseManagerCenso {
    /**
     * Keeps at most one item expanded. Opening another item collapses the previous one. Open state
     * and the measured height are remembered per position, so recycled rows are restored.
     */
    private int toggle_button_id;
    private int expandable_view_id;
    private View lastOpen = null;
    private View lastOpenParent = null;
    private int lastOpenPosition = -1;
    private ViewGroup parent;
    /**
     * Milliseconds, used for both the expand/collapse animation and the follow-up scroll.
     */
    private int animationDuration = 330;
    private BitSet openItems = new BitSet ();
    /**
     * Height of each position's expandable, measured once on its first bind. Used as the negative
     * margin while collapsed.
     */
    private final SparseIntArray viewHeights = new SparseIntArray(10);
    private DatabaseManager manager;
    private CensoDetalleWidget mCensoDetalleWidget;
    private Context mContext;
    /**
     * Creates a new instance
     *
     * @param toggle_button_id  id of the toggle button in the list/grid
     *                          element layout
     * @param expandable_view_id id of the expandable/collapsable view
     */
    public ExpandCollapseManagerCenso(int toggle_button_id, int expandable_view_id, Context context, DatabaseManager manager) {
        this.toggle_button_id = toggle_button_id;
        this.expandable_view_id = expandable_view_id;
        this.mContext = context;
        this.manager = manager;
    }

    /**
     * Notify this manager of an expand/collapse action;
     *
     * @param type     type of action (0 = expand, 1 = collapse), see {@link chess.vendo.view.general.adapters.ExpandCollapseAnimation}
     * @param view     view to modify
     * @param position position of the item in the list/grid
     */
    private void notifyExpandCollapseListener(int type, View view, int position, View parent) {
        if(type == 0) {
            onExpand(view, position, parent);
        }
        else if(type == 1) {
            onCollapse(view, position, parent);
        }
    }

    /**
     * Returns the toggle button of the expandable view
     *
     * @param parent list/grid element view
     * @return toggle button view
     */
    public final View getExpandToggleButton(View parent) {
        return parent.findViewById(this.toggle_button_id);
    }

    /**
     * Returns the expandable/collapsable view of a list/grid element
     *
     * @param parent list/grid element view
     * @return expandable/collapsable view
     */
    public final View getExpandableView(View parent) {
        return parent.findViewById(this.expandable_view_id);
    }

    /**
     * Returns the duration of the expand/collapse animation
     *
     * @return duration (msec)
     */
    public int getAnimationDuration() {
        return animationDuration;
    }

    /**
     * Enable/register an expandable/collapsable view in a listview/gridview
     *
     * @param parent   list/grid element view
     * @param position position of the item in the list/grid
     */
    public void enableFor(View parent, CensoClienteDao censoCliente, int position) {
        // The census client travels on the expandable's tag, because onExpand only receives the
        // view.
        parent.findViewById(this.expandable_view_id).setTag(R.id.censoCliente, censoCliente);
        View button = this.getExpandToggleButton(parent);
        View expandable = this.getExpandableView(parent);

        if(button != null && expandable != null) {
            // Measured before binding, so its height is known the first time the position's height
            // is cached.
            expandable.measure(parent.getWidth(), parent.getHeight());
            this.enableFor(parent, button, expandable, position);
            expandable.requestLayout();
        }
    }

    /**
     * @param parent    list/grid element view
     * @param button        toggle button
     * @param expandable    view to expand/collapse
     * @param position      position of the item in the list/grid
     */
    private void enableFor(final View parent, final View button, final View expandable,
                           final int position) {
        // The view was recycled for another position, so it no longer holds the open item.
        // Forgetting it keeps a later collapse from animating the wrong row.
        if(expandable == this.lastOpen && position != this.lastOpenPosition) {
            // reset when expandable goes off sreen
            this.lastOpen = null;
            this.lastOpenParent = null;
        }

        if(position == this.lastOpenPosition) {
            // remember for recycled rows
            this.lastOpen = expandable;
        }
        // Only the first measurement per position is kept. Later content changes do not update the
        // cached height.
        if(this.viewHeights.get(position, -1) == -1) {
            this.viewHeights.put(position, expandable.getMeasuredHeight());
            this.updateExpandable(expandable, position);
        }
        else {
            this.updateExpandable(expandable, position);
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Animation a = expandable.getAnimation();
                // A click during a running animation is deferred and replayed when it ends,
                // replacing any listener set on that animation.
                if(a != null && a.hasStarted() && !a.hasEnded()) {
                    a.setAnimationListener(new Animation.AnimationListener() {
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
                }
                else {
                    expandable.setAnimation(null);
                    if(parent.getParent() instanceof ViewGroup) {
                        ExpandCollapseManagerCenso.this.parent = (ViewGroup) parent.getParent();
                    }
                    // 0 = expand, 1 = collapse
                    int type = expandable.getVisibility() == View.VISIBLE ? 1 : 0;
                    if(type == 0) {
                        ExpandCollapseManagerCenso.this.openItems.set(position, true);
                    } else {
                        ExpandCollapseManagerCenso.this.openItems.set(position, false);
                    }
                    if(type == 0) {
                        // The previous item is animated only while its view is still bound to it,
                        // but its open bit is cleared either way.
                        if(ExpandCollapseManagerCenso.this.lastOpenPosition != -1 && ExpandCollapseManagerCenso.this.lastOpenPosition != position) {
                            if(ExpandCollapseManagerCenso.this.lastOpen != null) {
                                ExpandCollapseManagerCenso.this.animateView(ExpandCollapseManagerCenso.this.lastOpen, 1);
                                ExpandCollapseManagerCenso.this.notifyExpandCollapseListener(1, ExpandCollapseManagerCenso.this.lastOpen, ExpandCollapseManagerCenso.this.lastOpenPosition, ExpandCollapseManagerCenso.this.lastOpenParent);
                            }
                            ExpandCollapseManagerCenso.this.openItems.set(ExpandCollapseManagerCenso.this.lastOpenPosition, false);
                        }
                        ExpandCollapseManagerCenso.this.lastOpen = expandable;
                        ExpandCollapseManagerCenso.this.lastOpenParent = parent;
                        ExpandCollapseManagerCenso.this.lastOpenPosition = position;
                    }
                    else if(ExpandCollapseManagerCenso.this.lastOpenPosition == position) {
                        ExpandCollapseManagerCenso.this.lastOpenPosition = -1;
                    }

                    animateView(expandable, type);
                    notifyExpandCollapseListener(type, expandable, position, parent);
                }
            }
        });
    }

    /**
     * Update the expandable according to its current state (collapsed or
     * expanded)
     *
     * @param expandable expandable view or view to expand/collapse
     * @param position   position of the item in the list/grid
     */
    private void updateExpandable(View expandable, int position) {
        // The cast requires the expandable to sit directly inside a LinearLayout.
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) expandable.getLayoutParams();
        if(this.openItems.get(position)) {
            expandable.setVisibility(View.VISIBLE);
            params.bottomMargin = 0;
        }
        else {
            expandable.setVisibility(View.GONE);
            // Collapsed means a negative bottom margin equal to the cached height, e.g. 120 px
            // gives -120.
            params.bottomMargin = 0 - this.viewHeights.get(position);
        }
    }

    /**
     * @param target view to animate
     * @param type type of action, see {@link chess.vendo.view.general.adapters.ExpandCollapseAnimation}
     */
    private void animateView(final View target, final int type) {
        Animation anim = new ExpandCollapseAnimation(target, type);
        anim.setDuration(getAnimationDuration());
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The scroll only applies when the parent field holds a ListView, and only after
                // an expand.
                if(type == 0 && ExpandCollapseManagerCenso.this.parent instanceof ListView) {
                    ListView listView = (ListView) ExpandCollapseManagerCenso.this.parent;
                    int diff = target.getBottom();
                    // if last => scroll down
                    Rect r = new Rect();
                    boolean visible = target.getGlobalVisibleRect(r);
                    Rect r2 = new Rect();
                    listView.getGlobalVisibleRect(r2);
                    // Scrolls by the target's bottom when it is fully off screen, or when its
                    // visible bottom is flush with the list's bottom edge.
                    if(!visible) {
                        listView.smoothScrollBy(diff, ExpandCollapseManagerCenso.this.getAnimationDuration());
                    }
                    else if(r2.bottom == r.bottom) {
                        listView.smoothScrollBy(diff, ExpandCollapseManagerCenso.this.getAnimationDuration());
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
        target.startAnimation(anim);
    }

    /**
     * Fills the expanded view with the census detail of the tagged client
     */
    public void onExpand(final View itemViewValue, final int positionValue, final View parentView) {
        // With no tag, the widget built on an earlier expand is added again.
        CensoClienteDao censoCliente = (CensoClienteDao) itemViewValue.getTag(R.id.censoCliente);
        if (censoCliente!=null) mCensoDetalleWidget = new CensoDetalleWidget(mContext, censoCliente, manager);
        // The expandable must be a FrameLayout. Its children are cleared, so repeated expands do
        // not stack widgets.
        FrameLayout frame = (FrameLayout) itemViewValue;
        frame.removeAllViews();
        frame.addView(mCensoDetalleWidget);
    }

    /**
     * Nothing is undone on collapse. The detail widget stays in the frame until the next expand
     * replaces it.
     */
    public void onCollapse(View itemViewValue, int positionValue, final View parentView) {

    }
}
