/*
 * Binds a trace list item: a LinearLayout root with a symbol image plus content and time text
 * views, all as public fields. The root is public as itemLayout. After construction only the
 * lock-guarded dirtyFlags changes, and nothing is written to the views.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;

public class TraceItemBinding extends ViewDataBinding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts includes = null;

	/**
	 * ivSymbol, tvContent and tvTime take slots 1 to 3 and are read back as symbolImage,
	 * detailText and timeText.
	 */
	@Nullable
	private static final SparseIntArray viewIdMap = new SparseIntArray();
	static {
		viewIdMap.put( R.id.ivSymbol, 1 );
		viewIdMap.put( R.id.tvContent, 2 );
		viewIdMap.put( R.id.tvTime, 3 );
	}

	@NonNull
	public final ImageView symbolImage;

	@NonNull
	public final LinearLayout itemLayout;

	@NonNull
	public final TextView detailText;

	@NonNull
	public final TextView timeText;

	/**
	 * A nonzero value means a rebind is pending; -1 marks it from the start, before invalidateAll
	 * sets 1.
	 */
	private long dirtyFlags = -1;

	public TraceItemBinding( @NonNull final DataBindingComponent bindingComponent, @NonNull final View root ) {
		super( bindingComponent, root, 0 );
		// Four slots: the root plus three ids.
		final Object[] bindings = ViewDataBinding.mapBindings( bindingComponent, root, 4, includes, viewIdMap );
		this.symbolImage = (ImageView) bindings[ 1 ];
		this.itemLayout = (LinearLayout) bindings[ 0 ];
		this.itemLayout.setTag( null );
		this.detailText = (TextView) bindings[ 2 ];
		this.timeText = (TextView) bindings[ 3 ];
		setRootTag( root );
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized( this ) {
			dirtyFlags = 0x1L;
		}
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized( this ) {
			if( dirtyFlags != 0 ) {
				return true;
			}
		}
		return false;
	}

	/**
	 * No variable is declared; any id and value, null included, is discarded and true is returned.
	 */
	@Override
	public boolean setVariable( final int variableId, @Nullable final Object variable ) {
		boolean variableSet = true;
		return variableSet;
	}

	@Override
	protected boolean onFieldChange( final int localFieldId, final Object object, final int fieldId ) {
		switch( localFieldId ) {
			default:
				return false;
		}
	}

	/**
	 * Takes the flags and zeroes them in one locked step, so hasPendingBindings then returns
	 * false.
	 */
	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized( this ) {
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
	}
}
