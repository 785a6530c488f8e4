/*
 * Manages the expand and collapse of article rows in an order list, keeping at most one row marked
 * open at a time. The public enableFor must run every time a row view is bound, because list views
 * are recycled: it tags the expandable view with the row's data, caches its height and restores
 * its open or closed state. It then installs click handlers that animate the view and, on expand,
 * collapse the previously open row. State shared across rows lives in openItems, viewHeights and
 * the lastOpen fields, all keyed by list position. On expand, onExpand builds a
 * ProductoDetalleWidget from the tags and places it inside the expandable FrameLayout.
 */
package chess.vendo.view.pedido.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import chess.vendo.R;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.LineaPedido;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.adapters.ExpandCollapseAnimation;
import chess.vendo.view.pedido.widget.ProductoDetalleWidget;

import java.util.BitSet;

//Implementación de la clase que gestiona las expansiones y contracciones de los módulos de artículo
public class ExpandCollapseManagerPedidos {

    private int toggle_button_id;
    private ViewGroup parent;
    private int expandable_view_id;
    /**
     * Expandable view of the open row; it can be null while lastOpenPosition is still set, when
     * that row's view was recycled for another position.
     */
    private View lastOpen = null;
    private View lastOpenParent = null;
    /**
     * A value of -1 means no row is open.
     */
    private int lastOpenPosition = -1;
    /**
     * Milliseconds, used both for the expand or collapse animation and for the scroll that may
     * follow an expand.
     */
    private int animationDuration = 330;
    /**
     * One bit per list position, true while that row is expanded; updateExpandable reads it to
     * restore state when a recycled view is rebound.
     */
    private BitSet openItems = new BitSet();
    /**
     * Height per position, recorded the first time that position is bound, and used as a negative
     * bottom margin to hide collapsed rows.
     */
    private final SparseIntArray viewHeights = new SparseIntArray(10);

    private ProductoDetalleWidget mProductoDetalleWidget;

    private Context mContext;

    private DatabaseManager manager;
    private Activity actividad;

    /**
     * Assigned at the end of each public enableFor call, so the value from the most recent bind is
     * what the next onExpand passes to the widget.
     */
    private boolean isHabilitaControles;

    public ExpandCollapseManagerPedidos(int toggleButtonId, int expandableViewId, Context context, DatabaseManager manager, Activity actividad) {
        this.toggle_button_id = toggleButtonId;
        this.expandable_view_id = expandableViewId;
        this.mContext = context;
        this.manager = manager;
        this.actividad = actividad;
    }

    //Notificación a la interfaz de usuario que hay que expandir (0) o contraer (1) el módulo
    private void notifyExpandCollapseListener(int type, View view) {
        if (type == 0) {
            onExpand(view);
        } else if (type == 1) {
            onCollapse(view);
        }
    }

    public final View getExpandToggleButton(View parent) {
        return parent.findViewById(this.toggle_button_id);
    }

    public final View getExpandableView(View parent) {
        return parent.findViewById(this.expandable_view_id);
    }

    public int getAnimationDuration() {
        return animationDuration;
    }

    /**
     * Tags the row data, measures the expandable view so its height can be cached, and wires both
     * click handlers; nothing is wired when the toggle or expandable view is missing.
     */
    public void enableFor(View parentView, Articulo articulo, int position, boolean isOpened, LineaPedido pedido, Cliente pdv, Cabecera cabecera, boolean isHabilitaControles, View view) {

        // Tags go on the expandable view itself because that view is what onExpand receives and
        // reads them back from.
        parentView.findViewById(expandable_view_id).setTag(R.id.articulo, articulo); // asignamos un tag para poder obtenerlo en onExpand
        parentView.findViewById(expandable_view_id).setTag(R.id.pedido, pedido); // asignamos un tag para poder obtenerlo en onExpand
        parentView.findViewById(expandable_view_id).setTag(R.id.pdv, pdv); // asignamos un tag para poder obtenerlo en onExpand
        parentView.findViewById(expandable_view_id).setTag(R.id.cabecera, cabecera); // asignamos un tag para poder obtenerlo en onExpand

        View toggle = getExpandToggleButton(parentView);
        View target = getExpandableView(parentView);
        if (toggle != null && target != null) {
            target.measure(parentView.getWidth(), parentView.getHeight());
            enableFor(parentView, toggle, target, position, view);
            target.requestLayout();

        }
        this.isHabilitaControles = isHabilitaControles;
    }

    //Método que activa el módulo y asigna los listeners de expandir/contraer
    private void enableFor(final View parent, final View view, final View target, final int position, final View button) {
        if (target == this.lastOpen && position != this.lastOpenPosition) {
            this.lastOpen = null;
            this.lastOpenParent = null;
        }
        if (position == this.lastOpenPosition) {
            this.lastOpen = target;
        }

        // The height is cached only on the first bind of a position, so later binds keep the first
        // measurement.
        int height = viewHeights.get(position, -1);
        if (height == -1) {
            viewHeights.put(position, target.getMeasuredHeight());
            updateExpandable(target, position);
        } else {
            updateExpandable(target, position);
        }

        //la vista adicional también expande/contrae el módulo
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View button) {
                if (button != null) {
                    // Hides the soft keyboard; any failure is swallowed so the toggle still
                    // proceeds.
                    try {
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(button.getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                }

                Animation a = target.getAnimation();
                // While an animation is still running, the click is deferred: the animation's
                // listener is replaced so the click replays when it ends. This also drops the
                // scroll listener set by animateView for that animation.
                if (a != null && a.hasStarted() && !a.hasEnded()) {
                    a.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            //Nothing to do
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                            //Nothing to do
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            button.performClick();
                        }
                    });
                    return;
                } else {
                    // Clears a finished animation before starting a new one.
                    target.setAnimation(null);
                }

                // 1: contraer, 0: expandir
                int type = target.getVisibility() == View.VISIBLE ? 1 : 0;
                if (type == 0) {
                    openItems.set(position, true);
                } else {
                    openItems.set(position, false);
                }
                if (type == 0) {
                    // When expanding a different row, the old view is collapsed only if it is
                    // still held, but its bit is cleared in any case.
                    if (lastOpenPosition != -1 && lastOpenPosition != position) {
                        if (lastOpen != null) {
                            animateView(lastOpen, 1);
                            notifyExpandCollapseListener(1, lastOpen);
                        }
                        openItems.set(lastOpenPosition, false);
                    }
                    lastOpen = target;
                    lastOpenParent = parent;
                    lastOpenPosition = position;
                } else if (lastOpenPosition == position) {
                    lastOpenPosition = -1;
                    lastOpen = null;
                }

                animateView(target, type);
                // For an expand, onExpand fills the FrameLayout as the animation starts.
                notifyExpandCollapseListener(type, target);
            }
        });


        //animación con el Widget de expandir/contraer
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View button) {
                if (button != null) {
                    try {
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(button.getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                }

                Animation a = target.getAnimation();
                if (a != null && a.hasStarted() && !a.hasEnded()) {
                    a.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            //Nothing to do
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                            //Nothing to do
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            button.performClick();
                        }
                    });
                    return;
                } else {
                    target.setAnimation(null);
                }

                // 1: contraer, 0: expandir
                int type = target.getVisibility() == View.VISIBLE ? 1 : 0;
                if (type == 0) {
                    openItems.set(position, true);
                } else {
                    openItems.set(position, false);
                }
                if (type == 0) {
                    if (lastOpenPosition != -1 && lastOpenPosition != position) {
                        if (lastOpen != null) {
                            animateView(lastOpen, 1);
                            notifyExpandCollapseListener(1, lastOpen);
                        }
                        openItems.set(lastOpenPosition, false);
                    }
                    lastOpen = target;
                    lastOpenParent = parent;
                    lastOpenPosition = position;
                } else if (lastOpenPosition == position) {
                    lastOpenPosition = -1;
                    lastOpen = null;
                }

                animateView(target, type);
                notifyExpandCollapseListener(type, target);
            }
        });
    }

    /**
     * Rebuilds the open row's detail widget through onExpand without animating; nothing happens
     * when no open view is held.
     */
    public void refreshIfOpened() {
        if (lastOpen != null) {
            notifyExpandCollapseListener(0, lastOpen);
        }
    }

    /**
     * Shows an open row with a zero margin, or hides a closed row with a margin equal to minus its
     * cached height (200 px cached gives -200). The view's layout params must be
     * LinearLayout.LayoutParams for the cast to succeed.
     */
    private void updateExpandable(View target, int position) {
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) target.getLayoutParams();
        if (openItems.get(position)) {
            target.setVisibility(View.VISIBLE);
            layoutParams.bottomMargin = 0;
        } else {
            target.setVisibility(View.GONE);
            layoutParams.bottomMargin = 0 - viewHeights.get(position);
        }
    }

    private void animateView(final View target, final int type) {
        Animation anim = new ExpandCollapseAnimation(target, type);
        // On expand, lastOpenParent has already been set to the row being expanded, so its parent
        // becomes the list used for scrolling.
        if (type == 0 && lastOpenParent != null && lastOpenParent.getParent() instanceof ViewGroup) {
            parent = (ViewGroup) lastOpenParent.getParent();
        }
        anim.setDuration(getAnimationDuration());
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                //Nothing to do
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                //Nothing to do
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After an expand inside a ListView, the list scrolls by the target's bottom when
                // the target is fully off-screen or its visible bottom meets the list's visible
                // bottom. For example, with a bottom of 900 the list scrolls 900 px over 330 ms.
                if (type == 0 && parent instanceof ListView) {
                    ListView listView = (ListView) parent;
                    int bottom = target.getBottom();
                    Rect targetRect = new Rect();
                    boolean globalVisibleRect = target.getGlobalVisibleRect(targetRect);

                    Rect listViewRect = new Rect();
                    listView.getGlobalVisibleRect(listViewRect);

                    if (globalVisibleRect) {
                        if (listViewRect.bottom == targetRect.bottom) {
                            listView.smoothScrollBy(bottom, getAnimationDuration());
                        }
                    } else {
                        listView.smoothScrollBy(bottom, getAnimationDuration());
                    }
                }
            }
        });
        target.startAnimation(anim);
    }

    //evento del expand con el que pintamos el detalle del producto
    public void onExpand(View view) {

        // Tags set in enableFor; whether an order line is present picks the widget constructor.
        Articulo myEntry = (Articulo) view.getTag(R.id.articulo);
        LineaPedido pedido = (LineaPedido) view.getTag(R.id.pedido);
        Cliente mCliente = (Cliente) view.getTag(R.id.pdv);
        Cabecera mCabecera = (Cabecera) view.getTag(R.id.cabecera);

        // Only the constructor that takes an order line also receives the controls flag.
        if (pedido != null)
            mProductoDetalleWidget = new ProductoDetalleWidget(mContext, myEntry, manager, pedido, mCliente, mCabecera, this.isHabilitaControles, actividad);
        else
            mProductoDetalleWidget = new ProductoDetalleWidget(mContext, myEntry, manager, mCliente, mCabecera, actividad);

        ((FrameLayout) view).removeAllViews();
        ((FrameLayout) view).addView(mProductoDetalleWidget);
    }

    //evento del collapse; solo lee los tags del módulo
    public void onCollapse(View view) {

        Articulo myEntry = (Articulo) view.getTag(R.id.articulo);
        LineaPedido pedido = (LineaPedido) view.getTag(R.id.pedido);

    }

}
