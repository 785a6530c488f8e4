/*
 * Handles the accordion-style expand and collapse of contact rows in a list, where opening one row
 * closes the previously opened one. enableFor tags each row's expandable view with its
 * ContactosDao and caches the view's measured height for that position. It then restores the row's
 * open or closed state from the openItems bit set and installs a click listener on the toggle. A
 * click flips the state, collapses the row recorded in lastOpen, lastOpenPosition and
 * lastOpenParent, and starts an ExpandCollapseAnimation. Expanding rebuilds the expandable
 * FrameLayout's content as a ContactosDetalleWidget built from the tagged contact.
 */
package chess.vendo.view.contacto.adapters;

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
import chess.vendo.dao.ContactosDao;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.contacto.widget.ContactosDetalleWidget;
import chess.vendo.view.general.adapters.ExpandCollapseAnimation;

import java.util.BitSet;

public class ExpandCollapseContactos {

    /**
     * Target view, row view and position of the row recorded as open, where -1 in lastOpenPosition
     * means none. Row views get recycled, so enableFor re-points or clears lastOpen when a view is
     * rebound to another position.
     */
    private View lastOpen = null;
    private View lastOpenParent = null;
    private int lastOpenPosition = -1;
    private int expandable_view_id;
    private int toggle_button_id;
    /**
     * Length in milliseconds of each expand or collapse animation, and of the list scroll that
     * follows an expand.
     */
    private int animationDuration = 330;
    /**
     * One bit per list position, set while that position is open. It outlives view recycling, so
     * rebinding a row restores its state.
     */
    private BitSet openItems = new BitSet();
    private ContactosDetalleWidget contactoDetalleWidget;
    /**
     * Measured height of each position's expandable view, taken on its first bind and used as a
     * negative bottom margin while the view is collapsed.
     */
    private final SparseIntArray viewHeights = new SparseIntArray(10);
    private DatabaseManager manager;
    private Context mContext;
    private boolean esRepitePedido;
    /**
     * Container of the last clicked row, captured at click time so the end-of-animation handler
     * can scroll it when it is a ListView.
     */
    private ViewGroup parent;

    public ExpandCollapseContactos(int toggle_button_id, int expandable_view_id, Context mContext, DatabaseManager manager, boolean esRepitePedido) {
        this.toggle_button_id = toggle_button_id;
        this.expandable_view_id = expandable_view_id;
        this.mContext=mContext;
        this.manager = manager;
        this.esRepitePedido = esRepitePedido;
    }

    // action: 0 = expand, 1 = collapse
    private void notifyExpandCollapseListener(int action, View view, int position, View parentView) {
        if (action == 0) {
            onExpand(view, position, parentView);
        } else if (action == 1) {
            onCollapse(view, position, parentView);
        }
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

    /**
     * Stores the contact as a tag so onExpand can read it later, measures the expandable view
     * against the row's current size, and wires the toggle. If either the toggle or the expandable
     * view is missing from the row, no listener is set.
     */
    public void enableFor(View parentView, ContactosDao contacto, int position) {
        View v = parentView.findViewById(expandable_view_id);
        v.setTag(R.id.contacto, contacto);
        View toggle = getExpandToggleButton(parentView);
        View target = getExpandableView(parentView);
        if (toggle != null && target != null) {
            // Measuring first gives getMeasuredHeight a value to store in the height cache on the
            // first bind.
            target.measure(parentView.getWidth(), parentView.getHeight());
            enableFor(parentView,toggle, target, position);
            target.requestLayout();
        }
    }

    private void enableFor(final View parentView,final View toggle, final View target, final int position) {
        // A recycled view still recorded as lastOpen now shows another position, so the reference
        // is dropped to keep a later expand from collapsing the wrong row.
        if (target == lastOpen && position != lastOpenPosition) {
            lastOpen = null;
            lastOpenParent = null;
        }
        // When the open position is bound to a new view, lastOpen follows it so it can still be
        // collapsed.
        if (position == lastOpenPosition) {
            lastOpen = target;
        }
        // the height is stored only the first time for each position
        int height = viewHeights.get(position, -1);
        // Both branches apply the stored state. For example, position 3 first bound at a measured
        // height of 120 caches 120, and later binds keep using 120 even if the view measures
        // differently.
        if (height == -1) {
            viewHeights.put(position, target.getMeasuredHeight());
            updateExpandable(target, position);
        } else {
            updateExpandable(target, position);
        }
        toggle.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(final View view) {
                Animation animation = target.getAnimation();
                if (animation != null && animation.hasStarted() && !animation.hasEnded()) {
                    // repeat the click once the running animation ends
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {
                        }
                        public void onAnimationRepeat(Animation animation) {
                        }
                        public void onAnimationEnd(Animation animation) {
                            view.performClick();
                        }
                    });
                }
                else {
                    // Dropping the finished animation means the next click's running-animation
                    // check finds nothing in progress.
                    target.setAnimation(null);
                    if (parentView.getParent() instanceof ViewGroup) {
                        parent = (ViewGroup) parentView.getParent();
                    }
                    // 0 = expand, 1 = collapse
                    int type = target.getVisibility() == View.VISIBLE ? 1 : 0;
                    if (type == 0) {
                        openItems.set(position, true);
                    } else {
                        openItems.set(position, false);
                    }
                    if (type == 0) {
                        // Opening a different row collapses the old one. It is animated only if
                        // its view is still bound, but its bit is cleared either way. For example,
                        // with row 2 open, clicking row 5 collapses row 2, clears bit 2 and
                        // records 5 as open.
                        if ((lastOpenPosition != -1) && (lastOpenPosition != position)) {
                            if (lastOpen != null) {
                                animateView(lastOpen, 1);
                                notifyExpandCollapseListener(1, lastOpen, lastOpenPosition, lastOpenParent);
                            }
                            openItems.set(lastOpenPosition, false);
                        }
                        lastOpen = target;
                        lastOpenParent = parentView;
                        lastOpenPosition = position;
                    } else if (lastOpenPosition == position) {
                        lastOpenPosition = -1;
                    }
                    animateView(target, type);
                    notifyExpandCollapseListener(type, target, position, parentView);
                }
            }
        });
    }

    /**
     * Applies the stored state without animation. Open rows get their content rebuilt through
     * onExpand and are shown with a zero margin. Closed rows are hidden with a bottom margin equal
     * to minus their cached height. The layout params must be LinearLayout.LayoutParams, or the
     * cast throws.
     */
    private void updateExpandable(View target, int position) {
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) target.getLayoutParams();
        if (openItems.get(position)) {
            onExpand(target, position, null);
            target.setVisibility(View.VISIBLE);
            layoutParams.bottomMargin = 0;
        } else {
            target.setVisibility(View.GONE);
            layoutParams.bottomMargin = 0 - viewHeights.get(position);
        }
    }

    private void animateView(final View target, final int type) {
        Animation anim = new ExpandCollapseAnimation(target, type);
        anim.setDuration(getAnimationDuration());
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // do any auto scrolling here

                // if open and listview use case
                if ((type == 0) && (parent instanceof ListView)) {
                    ListView list = (ListView) parent;
                    final int bottom = target.getBottom();
                    final Rect rect = new Rect();
                    final boolean visibleChildFrame = target.getGlobalVisibleRect(rect);
                    final Rect listRect = new Rect();
                    list.getGlobalVisibleRect(listRect);
                    if(!visibleChildFrame){
                        list.smoothScrollBy(bottom, getAnimationDuration());
                    }else{
                        if (listRect.bottom == rect.bottom)
                            list.smoothScrollBy(bottom, getAnimationDuration());
                    }
                }
            }
        });
        target.startAnimation(anim);
    }

    /**
     * Reads the contact that enableFor tagged on the view. Without a tag, the widget from the
     * previous expand is reused. The view must be a FrameLayout, and its children are replaced by
     * that widget.
     */
    public void onExpand(final View itemViewValue, int positionValue, final  View parentView) {
        ContactosDao contactos= (ContactosDao) itemViewValue.getTag(R.id.contacto);
        if(contactos!=null){
            contactoDetalleWidget = new ContactosDetalleWidget(mContext, contactos, manager, esRepitePedido);
        }
        final FrameLayout layout = (FrameLayout) itemViewValue;
        layout.removeAllViews();
        layout.addView(contactoDetalleWidget);
    }

    /**
     * Collapsing changes no content; the animation and visibility alone hide the view.
     */
    public void onCollapse(final View itemViewValue, int positionValue, final View parentView) {
    }
}
