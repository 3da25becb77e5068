/*
 * Binds a RelativeLayout row holding two text views: the tvBillCode view as billCodeLabel and the
 * tvText view as textLabel. Construction resolves both by slot, attaches the binding to the root
 * and marks it dirty; the lock-guarded dirtyFlags is the one field that changes afterwards.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;

public class TextRowBinding extends ViewDataBinding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts includes = null;

	@Nullable
	private static final SparseIntArray viewIdMap = new SparseIntArray();
	static {
		viewIdMap.put( R.id.tvBillCode, 1 );
		viewIdMap.put( R.id.tvText, 2 );
	}

	@NonNull
	private final RelativeLayout rootLayout;

	@NonNull
	public final TextView billCodeLabel;

	@NonNull
	public final TextView textLabel;

	private long dirtyFlags = -1;

	public TextRowBinding( @NonNull final DataBindingComponent bindingComponent, @NonNull final View root ) {
		super( bindingComponent, root, 0 );
		// Three slots: the root at 0, tvBillCode at 1 and tvText at 2.
		final Object[] bindings = ViewDataBinding.mapBindings( bindingComponent, root, 3, includes, viewIdMap );
		this.rootLayout = (RelativeLayout) bindings[ 0 ];
		// Comes before setRootTag, so clearing the tag cannot wipe the binding that call attaches.
		this.rootLayout.setTag( null );
		this.billCodeLabel = (TextView) bindings[ 1 ];
		this.textLabel = (TextView) bindings[ 2 ];
		setRootTag( root );
		invalidateAll();
	}

	/**
	 * Needed for the first pass: it replaces the -1 start value with 1 and requests a rebind.
	 */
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

	@Override
	public boolean setVariable( final int variableId, @Nullable final Object variable ) {
		boolean variableSet = true;
		return variableSet;
	}

	/**
	 * No observable field exists, so every notification returns false and requests no rebind.
	 */
	@Override
	protected boolean onFieldChange( final int localFieldId, final Object object, final int fieldId ) {
		switch( localFieldId ) {
			default:
				return false;
		}
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized( this ) {
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
	}
}
