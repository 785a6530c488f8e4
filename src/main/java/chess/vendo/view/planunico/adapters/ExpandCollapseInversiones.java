/*
 * Adds expand and collapse behaviour to the rows of a ListView of investment items, where a click
 * on a row's toggle view opens or closes that row's detail panel. The public enableFor must run
 * for each row on every bind. It tags the expandable view with its Comodatos, reapplies the state
 * held in openItems and viewHeights, and wires the toggle's click listener. A click flips the
 * state, closes the row opened before, animates and calls onExpand or onCollapse, which fill or
 * release the FrameLayout holding an InversionDetalleWidget. Each finished animation may scroll
 * the list toward the expanded row, then resizes the list to fit all rows plus the open panel.
 */
package chess.vendo.view.planunico.adapters;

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
import chess.vendo.dao.Comodatos;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.adapters.ExpandCollapseAnimation;
import chess.vendo.view.planunico.activities.Inversiones;
import chess.vendo.view.planunico.widget.InversionDetalleWidget;

import java.util.BitSet;

public class ExpandCollapseInversiones {
    // Animation types passed to ExpandCollapseAnimation
    private static final int ANIMATION_EXPAND = 0;
    private static final int ANIMATION_COLLAPSE = 1;

    private int toggle_button_id;
    private int expandable_view_id;
    /**
     * Expandable view of the last row opened. It is cleared when its view is recycled for a
     * different position, so a later click does not collapse a row showing other data.
     */
    private View lastOpen = null;
    /**
     * Row layout saved with lastOpen; onCollapse only clears expandableContainer when it is
     * non-null.
     */
    private View lastOpenParent = null;
    private Inversiones.CustomAdapter customAdapter;
    /**
     * Adapter position of the open row; -1 means none.
     */
    private int lastOpenPosition = -1;
    /**
     * Milliseconds used for the expand or collapse animation and for the scroll that follows it.
     */
    private int animationDuration = 330;
    /**
     * Per-position open flags that outlive view recycling; updateExpandable reads them on each
     * rebind.
     */
    private BitSet openItems = new BitSet();
    /**
     * Height measured for each position the first time it is bound, cached and never refreshed.
     */
    private final SparseIntArray viewHeights = new SparseIntArray(10);
    private Context mContext;
    private ListView listView;
    /**
     * Container currently showing a detail widget. onExpand sets it, onCollapse clears it, and
     * corrigeAltoSwipe adds its measured height to the list height.
     */
    private FrameLayout expandableContainer;
    /**
     * Same object as listView; animateView tests it with instanceof before scrolling.
     */
    private ViewGroup parent;
    private InversionDetalleWidget comodatoDetalleWidget;
    private DatabaseManager manager;

    public ExpandCollapseInversiones(
            int front_row_Id,
            int expandable_view_layout_id,
            Context context,
            DatabaseManager manager,
            ListView listaCom,
            Inversiones.CustomAdapter customAdapter) {
        this.toggle_button_id = front_row_Id;
        this.expandable_view_id = expandable_view_layout_id;
        mContext = context;
        this.manager = manager;
        this.listView = listaCom;
        this.parent = listaCom;
        this.customAdapter = customAdapter;
    }

    /**
     * Calls onExpand or onCollapse according to the type; other values are ignored.
     */
    private void notifyExpandCollapseListener(int animationType, View itemView, int position, View parentView) {
        if (animationType == ANIMATION_EXPAND)
            onExpand(itemView, position, parentView);
        else if (animationType == ANIMATION_COLLAPSE)
            onCollapse(itemView, position, parentView);
    }

    public final View getExpandToggleButton(View view) {
        return view.findViewById(toggle_button_id);
    }

    public final View getExpandableView(View view) {
        return view.findViewById(expandable_view_id);
    }

    public int getAnimationDuration() {
        return animationDuration;
    }

    /**
     * The tag is stored before the null check, so the row layout must contain the expandable view
     * id. Measuring first matters because the private overload caches getMeasuredHeight when a
     * position is seen for the first time.
     */
    public void enableFor(View mealItemLayout,
                          Comodatos comodatos,
                          int position) {
        View frontRow = getExpandToggleButton(mealItemLayout);
        View expandableChildrenBox = getExpandableView(mealItemLayout);
        mealItemLayout.findViewById(expandable_view_id).setTag(R.id.comodato,comodatos);
        if (frontRow != null && expandableChildrenBox != null) {
            expandableChildrenBox.measure(mealItemLayout.getWidth(), mealItemLayout.getHeight());
            enableFor(mealItemLayout, frontRow, expandableChildrenBox, position);
            expandableChildrenBox.requestLayout();
        }
    }

    /**
     * Brings the shared open-row state in line with a possibly recycled view, reapplies its
     * visibility, and sets a new click listener on the toggle view.
     */
    private void enableFor(final View parentView,
                           final View toggleButtonLayout,
                           final View expandableView, final int position) {
        // This view was lastOpen but now belongs to another position, so both references are
        // dropped.
        if (expandableView == lastOpen && position != lastOpenPosition) {
            lastOpen = null;
            lastOpenParent = null;
        }
        // Rebinding the open position makes lastOpen refer to the view now showing it.
        if (position == lastOpenPosition)
            lastOpen = expandableView;
        // -1 means no height is cached yet for this position; either branch then reapplies the
        // stored state.
        if (viewHeights.get(position, -1) == -1) {
            viewHeights.put(position, expandableView.getMeasuredHeight());
            updateExpandable(expandableView, position);
        } else {
            updateExpandable(expandableView, position);
        }
        toggleButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View buttonView) {
                // A click while an animation is still running is postponed. The listener swapped
                // in here repeats the click when the animation ends, so the visibility check below
                // sees the finished state.
                Animation expandCollapseAni = expandableView.getAnimation();
                if (expandCollapseAni != null && expandCollapseAni.hasStarted() && !expandCollapseAni.hasEnded()) {
                    expandCollapseAni.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {
                        }

                        public void onAnimationRepeat(Animation animation) {
                        }

                        public void onAnimationEnd(Animation animation) {
                            // Repeat the click once the running animation has finished
                            buttonView.performClick();
                        }
                    });
                    return;
                } else {
                    expandableView.setAnimation(null);
                }
                // A VISIBLE view collapses; a GONE or INVISIBLE view expands.
                boolean expand = expandableView.getVisibility() == View.VISIBLE;
                int animationType = expand ? ANIMATION_COLLAPSE : ANIMATION_EXPAND;
                if (animationType == ANIMATION_EXPAND)
                    openItems.set(position, true);
                else
                    openItems.set(position, false);

                if (animationType == ANIMATION_EXPAND) {
                    // Expanding another row closes the earlier one. Its bit is cleared even when
                    // its view is unknown, so it is hidden on its next bind.
                    if (lastOpenPosition != -1 && lastOpenPosition != position) {
                        if (lastOpen != null) {
                            animateView(lastOpen, ANIMATION_COLLAPSE);
                            notifyExpandCollapseListener(ANIMATION_COLLAPSE, lastOpen, lastOpenPosition, lastOpenParent);
                        }
                        openItems.set(lastOpenPosition, false);
                    }
                    lastOpen = expandableView;
                    lastOpenParent = parentView;
                    lastOpenPosition = position;
                } else if (lastOpenPosition == position) {
                    lastOpenPosition = -1;
                }
                // The animation runs asynchronously, so onExpand fills the container during the
                // animation, and the end handler uses the container from the latest notification.
                animateView(expandableView, animationType);
                notifyExpandCollapseListener(animationType, expandableView, position, parentView);
            }
        });
    }

    /**
     * Sets state without animation. Open means VISIBLE with a zero bottom margin. Closed means
     * GONE with a margin of minus the cached height, so an 80 px panel gets -80. The expandable
     * view's layout params must be LinearLayout.LayoutParams.
     */
    private void updateExpandable(final View expandableView, final int position) {
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) expandableView.getLayoutParams();
        if (openItems.get(position)) {
            expandableView.setVisibility(View.VISIBLE);
            layoutParams.bottomMargin = 0;
        } else {
            expandableView.setVisibility(View.GONE);
            layoutParams.bottomMargin = 0 - viewHeights.get(position);
        }
    }

    /**
     * Creates and starts an ExpandCollapseAnimation. The end listener attached here is replaced if
     * a click arrives mid-animation.
     */
    private void animateView(final View view, final int animationType) {
        Animation expandCollapseAnimation = new ExpandCollapseAnimation(view, animationType);
        expandCollapseAnimation.setDuration(getAnimationDuration());
        expandCollapseAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                // After expanding, scroll the list so the expanded view becomes visible
                if (animationType == ANIMATION_EXPAND && parent instanceof ListView) {

                    ListView lv = (ListView) parent;

                    // An expand scrolls the list by the view's bottom coordinate in two cases:
                    // when no part of the view is visible, or when its visible rect's bottom
                    // equals the list's visible bottom.
                    int bottom = view.getBottom();
                    Rect coord = new Rect();
                    boolean globalView = view.getGlobalVisibleRect(coord);

                    Rect listCoord = new Rect();
                    lv.getGlobalVisibleRect(listCoord);

                    if (!globalView)
                        lv.smoothScrollBy(bottom, getAnimationDuration());
                    else if (listCoord.bottom == coord.bottom)
                        lv.smoothScrollBy(bottom, getAnimationDuration());
                }
                // Called for both directions, with the container left by the latest onExpand or
                // onCollapse.
                corrigeAltoSwipe(expandableContainer);
            }
        });
        view.startAnimation(expandCollapseAnimation);
    }

    /**
     * Creates a widget from the Comodatos tag and makes it the container's only child. When the
     * tag is missing, the previously created widget is added again. The expandable view must be a
     * FrameLayout.
     */
    public void onExpand(final View itemViewValue, final int positionValue, final View parentView) {
        Comodatos comodatos = (Comodatos) itemViewValue.getTag(R.id.comodato);
        if (comodatos != null)
            comodatoDetalleWidget = new InversionDetalleWidget(mContext, comodatos, manager);

        expandableContainer = (FrameLayout) itemViewValue;
        expandableContainer.removeAllViews();
        expandableContainer.addView(comodatoDetalleWidget);
    }

    /**
     * Drops the container reference when a parent row is given; the collapsed view keeps its
     * widget.
     */
    public void onCollapse(View view, int position, final View parentView) {
        if (parentView != null)
            expandableContainer = null;
    }

    /**
     * Sets the list height to the total of all adapter rows, each obtained without a convertView
     * and measured with 0 (MeasureSpec.UNSPECIFIED), plus dividers and any open container. For
     * example, 4 rows of 90 px with 1 px dividers and no container give 360 + 3 = 363.
     */
    private void corrigeAltoSwipe(FrameLayout expandableContainer) {

        // set listview height
        int totalHeight = 0;
        int itemsCount = customAdapter.getCount();
        for (int i = 0; i < itemsCount; i++) {
            View listItem = customAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        int totalDividersHeight = listView.getDividerHeight() *
                (itemsCount - 1);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (expandableContainer != null)
            params.height = totalHeight + totalDividersHeight + expandableContainer.getMeasuredHeight();
        else
            params.height = totalHeight + totalDividersHeight;
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
}
