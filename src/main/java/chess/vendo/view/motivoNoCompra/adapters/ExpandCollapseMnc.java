/*
 * Adds expand and collapse behaviour to a detail panel inside each list row, and opening one row
 * collapses the row opened before it. enableFor is called for each row with the row view, its
 * NoCompraCliente and its position. It tags the panel with the record, measures the panel,
 * remembers the panel's height per position, restores the panel's open or closed state and hooks
 * the toggle button. A click animates the panel with ExpandCollapseAnimation. On expand, onExpand
 * fills the panel, which must be a FrameLayout, with an MncDetalleWidget built from the tag.
 * openItems, viewHeights and the lastOpen fields carry row state across binds and clicks.
 */
package chess.vendo.view.motivoNoCompra.adapters;

import android.content.Context;
import android.graphics.Rect;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import chess.vendo.dao.NoCompraCliente;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.adapters.ExpandCollapseAnimation;
import chess.vendo.view.motivoNoCompra.widget.MncDetalleWidget;

import java.util.BitSet;

public class ExpandCollapseMnc {

	/**
	 * The panel view of the row opened most recently. It is dropped when that same view is rebound
	 * to another position.
	 */
	private View lastOpen = null;

	private  View lastOpenParent=null;
	/**
	 * -1 means no row is open.
	 */
	private  int lastOpenPosition=-1;
	/**
	 * Duration of each expand or collapse animation, in milliseconds.
	 */
	private int animationDuration = 330;
	
	private int toggle_button_id;
	private int expandable_view_id;
	/**
	 * One bit per position, set while that row is open. updateExpandable reads it on every bind.
	 */
	private BitSet openItems = new BitSet();
	/**
	 * The panel's measured height per position. Only the first measurement is kept.
	 */
	private final SparseIntArray viewHeights = new SparseIntArray(10);
	private Context mContext;
	/**
	 * Set from the clicked row's parent on every click. animateView's end listener reads it to
	 * scroll when the parent is a ListView.
	 */
	private ViewGroup parent;
	private DatabaseManager manager;

	private MncDetalleWidget mMncDetalleWidget;
	
	public ExpandCollapseMnc(int toggle_button_id, int expandable_view_id,Context context,DatabaseManager mManager) {
		this.toggle_button_id   = toggle_button_id;
		this.expandable_view_id = expandable_view_id;
		this.mContext = context;
		this.manager = mManager;

	}
	
	/**
	 * onButton 0 means expand and 1 means collapse; any other value calls neither method.
	 */
	private void notifyExpandCollapseListener(int onButton, View target, int position, View parentView) {
		if(onButton == 0) {
			onExpand(target, position, parentView);
		} else if(onButton == 1) {
			onCollapse(target, position, parentView);
		}
	}

	public final View getExpandToggleButton(View parentView) {
		return parentView.findViewById(toggle_button_id);
	}
	
	public final View getExpandableView(View parentView) {
		return parentView.findViewById(expandable_view_id);
	}
	
	public int getAnimationDuration() {
		return animationDuration;
	}
	
	/**
	 * The tag is set before anything else because onExpand reads the record back from it. If the
	 * toggle button or the panel is missing, only the tag is set.
	 */
	public void enableFor(View parentView, NoCompraCliente mMnc ,int position) {
		parentView.findViewById(expandable_view_id).setTag(mMnc);
		final View target = getExpandToggleButton(parentView);
		final View mGetExpandableView = getExpandableView(parentView);
		if(target != null && mGetExpandableView != null) {
			mGetExpandableView.measure(parentView.getWidth(),parentView.getHeight());
			enableFor(parentView, target, mGetExpandableView, position);
			mGetExpandableView.requestLayout();
		}
	}
	
	private void enableFor(final View parentView, final View target, final View toExpandView, final int position) {
		// Views get recycled, so when the panel view remembered as open now serves a different
		// position, the reference is dropped and a later expand will not collapse this unrelated
		// row.
		if(toExpandView == lastOpen && position != lastOpenPosition) {
			lastOpen = null;
			lastOpenParent = null;
		}
		// When the open position is rebound, lastOpen follows it to its current panel view.
		if(position == lastOpenPosition){
			lastOpen = toExpandView;
            }

		// get returns -1 when no height is stored, so the height is recorded only the first time a
		// position is seen; both branches then apply the stored state.
		if(viewHeights.get(position, -1) == -1) {
			viewHeights.put(position, toExpandView.getMeasuredHeight());
			updateExpandable(toExpandView, position);
		} else {
			updateExpandable(toExpandView, position);
		} 
		
		target.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				Animation a = toExpandView.getAnimation();
				
				// While an animation is still running, the click is deferred: it is replayed once
				// the animation ends.
				if(a != null && a.hasStarted() && !a.hasEnded()) {
					// Repeat the click once the running animation has finished
					a.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationEnd(Animation animation) {
							v.performClick();
						}
						@Override
						public void onAnimationRepeat(Animation animation) {}
						@Override
						public void onAnimationStart(Animation animation) {}
					});
				} else {
					toExpandView.setAnimation(null);
					int onButton = 0;
					// A visible panel is collapsed (1); a hidden one is expanded (0).
					if(toExpandView.getVisibility() == View.VISIBLE) {
						onButton = 1;
					}
					if(onButton == 0) {
						openItems.set(position, true);
					} else {
						openItems.set(position, false);
					}
					if(onButton == 0) {
						// Example: row 2 is open and row 5 is tapped. Row 2's panel is animated
						// closed, its listener is notified and its bit is cleared, then lastOpen
						// and lastOpenPosition move to row 5.
						if(lastOpenPosition != -1 && (lastOpenPosition != position)) {
							if(lastOpen != null) {
								animateView(lastOpen, 1);
								notifyExpandCollapseListener(1, lastOpen, lastOpenPosition, lastOpenParent);
							}
							openItems.set(lastOpenPosition, false);
						}
						lastOpen = toExpandView;
						lastOpenParent = parentView;
						lastOpenPosition = position;
					} else if(lastOpenPosition == position) {
						lastOpenPosition = -1;
					}
					parent = parentView.getParent() instanceof ViewGroup ? (ViewGroup) parentView.getParent() : null;
					animateView(toExpandView, onButton);
					notifyExpandCollapseListener(onButton, toExpandView, position, parentView);
				}
				
			}
		});
	}

    /**
     * The panel's layout params must be LinearLayout.LayoutParams. A closed panel is set to GONE
     * and pulled up by its own height, so a stored height of 240 gives a bottom margin of -240; an
     * open panel gets margin 0.
     */
    private void updateExpandable(View toExpandView, int position) {
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) toExpandView.getLayoutParams();
        if(openItems.get(position)) {
            toExpandView.setVisibility(View.VISIBLE);
            layoutParams1.bottomMargin = 0;
        } else {
            toExpandView.setVisibility(View.GONE);
            layoutParams1.bottomMargin = 0 - viewHeights.get(position);
        }
    }
	
	/**
	 * type is passed straight to ExpandCollapseAnimation, using the same 0 for expand and 1 for
	 * collapse.
	 */
	private void animateView(final View target, final int type) {
		Animation anim = new ExpandCollapseAnimation(target, type);
		anim.setDuration(getAnimationDuration());
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// After an expand inside a ListView, the list scrolls by the panel's bottom
				// coordinate if the panel is not visible on screen, or if its visible bottom lines
				// up with the list's visible bottom.
				if(type == 0) {
					if(parent instanceof ListView) {
						ListView parent = (ListView) ExpandCollapseMnc.this.parent;
						final int bottomOfTargetView = target.getBottom();
						Rect mViewLastPosition = new Rect();
						boolean mViewIsVisible = target.getGlobalVisibleRect(mViewLastPosition);
						Rect listViewLastPosition = new Rect();
						parent.getGlobalVisibleRect(listViewLastPosition);
						if(!mViewIsVisible){
							parent.smoothScrollBy(bottomOfTargetView,getAnimationDuration());
						} else {
							if(listViewLastPosition.bottom == mViewLastPosition.bottom){
								parent.smoothScrollBy(bottomOfTargetView,getAnimationDuration());
							}
						}
					}
				}
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {}
		});
		target.startAnimation(anim);
	}

	/**
	 * Each expand discards the panel's children and adds a new widget for the tagged record;
	 * mMncDetalleWidget keeps only the most recent one.
	 */
	public void onExpand(final View target, final int position, final View parentView) {
		NoCompraCliente nCC = (NoCompraCliente) target.getTag();
		mMncDetalleWidget = new MncDetalleWidget(mContext,nCC,manager);
		FrameLayout mf = (FrameLayout) target;
		
		
		mf.removeAllViews();
		mf.addView(mMncDetalleWidget);

	}
	
	/**
	 * Collapsing leaves the panel's children in place; the next expand replaces them.
	 */
	public void onCollapse(View target, int position, final View parentView) {
		
		}

}
