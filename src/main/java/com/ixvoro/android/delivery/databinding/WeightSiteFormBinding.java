/*
 * Resolves eleven views of an entry form into public typed fields: a count label, a RecyclerView,
 * weight and site input rows with their labels, and delete and save buttons. The constructor maps
 * ids to slots, casts each slot, attaches the binding to the LinearLayout root and marks it dirty.
 * After that only the lock-guarded dirtyFlags changes.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;

public class WeightSiteFormBinding extends ViewDataBinding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts includes = null;

	/**
	 * Ten ids fill slots 1 to 10; for example, etWeight at slot 4 becomes weightInput and
	 * tvSiteName at slot 8 becomes siteNameLabel.
	 */
	@Nullable
	private static final SparseIntArray viewIdMap = new SparseIntArray();
	static {
		viewIdMap.put( R.id.countText, 1 );
		viewIdMap.put( R.id.recyclerView, 2 );
		viewIdMap.put( R.id.vWeight, 3 );
		viewIdMap.put( R.id.etWeight, 4 );
		viewIdMap.put( R.id.vSite, 5 );
		viewIdMap.put( R.id.tvSite, 6 );
		viewIdMap.put( R.id.etSite, 7 );
		viewIdMap.put( R.id.tvSiteName, 8 );
		viewIdMap.put( R.id.deleteBtn, 9 );
		viewIdMap.put( R.id.saveBtn, 10 );
	}

	@NonNull
	public final TextView countText;

	@NonNull
	public final Button deleteButton;

	@NonNull
	public final EditText siteInput;

	@NonNull
	public final EditText weightInput;

	@NonNull
	private final LinearLayout rootLayout;

	@NonNull
	public final RecyclerView recyclerView;

	@NonNull
	public final Button saveButton;

	@NonNull
	public final TextView siteLabel;

	@NonNull
	public final TextView siteNameLabel;

	/**
	 * Both container fields come from id slots: siteLayout from vSite at slot 5 and weightLayout
	 * from vWeight at slot 3.
	 */
	@NonNull
	public final LinearLayout siteLayout;

	@NonNull
	public final LinearLayout weightLayout;

	private long dirtyFlags = -1;

	public WeightSiteFormBinding( @NonNull final DataBindingComponent bindingComponent, @NonNull final View root ) {
		super( bindingComponent, root, 0 );
		// Eleven slots: ten ids plus the root at 0.
		final Object[] bindings = ViewDataBinding.mapBindings( bindingComponent, root, 11, includes, viewIdMap );
		this.countText = (TextView) bindings[ 1 ];
		this.deleteButton = (Button) bindings[ 9 ];
		this.siteInput = (EditText) bindings[ 7 ];
		this.weightInput = (EditText) bindings[ 4 ];
		this.rootLayout = (LinearLayout) bindings[ 0 ];
		this.rootLayout.setTag( null );
		this.recyclerView = (RecyclerView) bindings[ 2 ];
		this.saveButton = (Button) bindings[ 10 ];
		this.siteLabel = (TextView) bindings[ 6 ];
		this.siteNameLabel = (TextView) bindings[ 8 ];
		this.siteLayout = (LinearLayout) bindings[ 5 ];
		this.weightLayout = (LinearLayout) bindings[ 3 ];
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

	/**
	 * Reads under the lock because dirtyFlags is a long, and Java does not guarantee that
	 * unsynchronized reads of a long are atomic.
	 */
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
	 * Stores nothing and returns true for every id, even with a null value.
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
	 * Resets pending state only; siteNameLabel and the other views keep whatever text callers gave
	 * them.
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
