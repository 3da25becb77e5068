/*
 * Holds typed references to the views of one inflated form. The constructor resolves seven views
 * through viewIdMap, binds the root to this object and marks it dirty. After construction only
 * dirtyFlags changes, under the instance lock: invalidateAll sets it, hasPendingBindings reads it,
 * and executeBindings clears it without touching any view.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;

public class BaggingFormBinding extends ViewDataBinding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts includes = null;

	/**
	 * Maps each view id to its slot in the array mapBindings returns; slot 0 holds the root, so
	 * ids start at 1.
	 */
	@Nullable
	private static final SparseIntArray viewIdMap = new SparseIntArray();
	static {
		viewIdMap.put( R.id.tvFinish, 1 );
		viewIdMap.put( R.id.tvBillCode, 2 );
		viewIdMap.put( R.id.etBillCode, 3 );
		viewIdMap.put( R.id.tvBaggingCode, 4 );
		viewIdMap.put( R.id.tvSiteCode, 5 );
		viewIdMap.put( R.id.btnAdd, 6 );
	}

	/**
	 * Filled from slot 6, the btnAdd id.
	 */
	@NonNull
	public final Button btnConfirm;

	@NonNull
	public final EditText etBillCode;

	@NonNull
	private final LinearLayout rootLayout;

	@NonNull
	public final TextView tvBagNumber;

	@NonNull
	public final TextView billLabel;

	/**
	 * Filled from slot 1, the tvFinish id, and typed as a TextView.
	 */
	@NonNull
	public final TextView btnCancel;

	@NonNull
	public final TextView tvSite;

	private long dirtyFlags = -1;

	public BaggingFormBinding( @NonNull final DataBindingComponent bindingComponent, @NonNull final View root ) {
		super( bindingComponent, root, 0 );
		// Seven slots are the highest mapped slot, 6, plus one; mapping a new id to slot 7 needs
		// this count raised to 8.
		final Object[] bindings = ViewDataBinding.mapBindings( bindingComponent, root, 7, includes, viewIdMap );
		this.btnConfirm = (Button) bindings[ 6 ];
		this.etBillCode = (EditText) bindings[ 3 ];
		this.rootLayout = (LinearLayout) bindings[ 0 ];
		this.rootLayout.setTag( null );
		this.tvBagNumber = (TextView) bindings[ 4 ];
		this.billLabel = (TextView) bindings[ 2 ];
		this.btnCancel = (TextView) bindings[ 1 ];
		this.tvSite = (TextView) bindings[ 5 ];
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
	 * Resets the flags under the lock and updates no view, so hasPendingBindings returns false
	 * until the next invalidateAll.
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
