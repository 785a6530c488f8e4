/*
 * Shows one of two image resources and flips between them on each click; the constructor reads
 * both ids from styled attributes and starts on the off image, while clicks and setState both
 * update the shared flag and image.
 */
package chess.vendo.view.censo.classes;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import chess.vendo.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class ToggleImageLabeledButton extends ImageView {
	private AtomicBoolean on = new AtomicBoolean(false);
	private int imageOn;
	private int imageOff;	
	
	
	public ToggleImageLabeledButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.image_labeled_button,0, 0);		 
			// Index 1 of the first styleable is the on image and index 0 of the second is the off
			// image; an absent attribute yields 0.
			imageOn = a.getResourceId(1, 0);
			a.recycle();
			a = context.obtainStyledAttributes(attrs, R.styleable.toggle_image_labeled_button,0, 0);
			imageOff = a.getResourceId(0,	0);
			a.recycle();
			this.setImageResource(imageOff);
        }	
	}
	
	private void handleNewState(boolean newState) {
        if (newState)
        	this.setImageResource(imageOn);
        else
        	this.setImageResource(imageOff);
    }
	
	@Override
	public void setOnClickListener(final OnClickListener l) {
		super.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag and image change before the caller's listener runs, so that listener
				// sees the new state.
				boolean z = !on.get();
                on.set(z);
                handleNewState(z);
                l.onClick(v);
			}
		});
    }
	
	public void setState(boolean b)
    {
         on.set(b);
         handleNewState(b);
    }
	
}
