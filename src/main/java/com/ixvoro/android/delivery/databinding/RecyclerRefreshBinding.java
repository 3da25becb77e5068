/*
 * Binds a layout made of a SwipeRefreshLayout root holding one RecyclerView, and exposes both as
 * public fields. Beyond the two view lookups it tracks only a lock-guarded dirty flag, which
 * construction sets and executeBindings clears without updating any view.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;

import com.ixvoro.android.delivery.R;

public class RecyclerRefreshBinding extends ViewDataBinding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts includes = null;

	/**
	 * One entry: the recyclerView id goes to slot 1, because slot 0 is the root.
	 */
	@Nullable
	private static final SparseIntArray viewIdMap = new SparseIntArray();
	static {
		viewIdMap.put( R.id.recyclerView, 1 );
	}

	@NonNull
	public final RecyclerView recyclerView;

	@NonNull
	public final SwipeRefreshLayout refreshLayout;

	private long dirtyFlags = -1;

	public RecyclerRefreshBinding( @NonNull final DataBindingComponent bindingComponent, @NonNull final View root ) {
		super( bindingComponent, root, 0 );
		// Two slots: the root plus the one mapped id.
		final Object[] bindings = ViewDataBinding.mapBindings( bindingComponent, root, 2, includes, viewIdMap );
		this.recyclerView = (RecyclerView) bindings[ 1 ];
		this.refreshLayout = (SwipeRefreshLayout) bindings[ 0 ];
		// Clears the root's plain tag before setRootTag attaches this binding, so the attached
		// binding is not erased.
		this.refreshLayout.setTag( null );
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
	 * Copies and zeroes dirtyFlags inside one synchronized block, so a concurrent invalidateAll is
	 * either seen before the reset or lands after it.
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
