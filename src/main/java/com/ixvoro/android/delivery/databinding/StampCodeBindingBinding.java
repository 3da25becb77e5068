/*
 * Resolves ten views of a layout into public typed fields: a bill code, a stamp code line, bag,
 * site and status text, and two buttons. Several field names differ from the ids their slots come
 * from, so the cast index fixes which view a field holds. After construction only the lock-guarded
 * dirtyFlags changes.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;

public class StampCodeBindingBinding extends ViewDataBinding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts includes = null;

	/**
	 * Ids take slots 1 to 9; slot 0 is the LinearLayout root.
	 */
	@Nullable
	private static final SparseIntArray viewIdMap = new SparseIntArray();
	static {
		viewIdMap.put( R.id.tvBillCode, 1 );
		viewIdMap.put( R.id.btnSearchBill, 2 );
		viewIdMap.put( R.id.vStampCodeDiv, 3 );
		viewIdMap.put( R.id.vStampCode, 4 );
		viewIdMap.put( R.id.tvStampCode, 5 );
		viewIdMap.put( R.id.tvBagNumber, 6 );
		viewIdMap.put( R.id.tvSite, 7 );
		viewIdMap.put( R.id.tvStatus, 8 );
		viewIdMap.put( R.id.btnDelete, 9 );
	}

	@NonNull
	public final Button btnDelete;

	/**
	 * Filled from slot 2, the btnSearchBill id.
	 */
	@NonNull
	public final Button btnTrace;

	@NonNull
	private final LinearLayout rootLayout;

	@NonNull
	public final TextView tvBagNumber;

	@NonNull
	public final TextView tvBillCode;

	/**
	 * Filled from slot 7, the tvSite id.
	 */
	@NonNull
	public final TextView tvDestinationSite;

	/**
	 * tvCode comes from slot 5, the tvStampCode id, and tvScanTime below comes from slot 8, the
	 * tvStatus id.
	 */
	@NonNull
	public final TextView tvCode;

	@NonNull
	public final TextView tvScanTime;

	/**
	 * codeRow takes slot 4, the vStampCode id; codeDivider takes slot 3, the vStampCodeDiv id,
	 * cast to a plain View so any widget there fits.
	 */
	@NonNull
	public final LinearLayout codeRow;

	@NonNull
	public final View codeDivider;

	private long dirtyFlags = -1;

	public StampCodeBindingBinding( @NonNull final DataBindingComponent bindingComponent, @NonNull final View root ) {
		super( bindingComponent, root, 0 );
		// Ten slots: nine mapped ids plus the root.
		final Object[] bindings = ViewDataBinding.mapBindings( bindingComponent, root, 10, includes, viewIdMap );
		this.btnDelete = (Button) bindings[ 9 ];
		this.btnTrace = (Button) bindings[ 2 ];
		this.rootLayout = (LinearLayout) bindings[ 0 ];
		this.rootLayout.setTag( null );
		this.tvBagNumber = (TextView) bindings[ 6 ];
		this.tvBillCode = (TextView) bindings[ 1 ];
		this.tvDestinationSite = (TextView) bindings[ 7 ];
		this.tvCode = (TextView) bindings[ 5 ];
		this.tvScanTime = (TextView) bindings[ 8 ];
		this.codeRow = (LinearLayout) bindings[ 4 ];
		this.codeDivider = (View) bindings[ 3 ];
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
	 * Keeps nothing: every id and value, null included, yields true.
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

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized( this ) {
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
	}
}
