/*
 * Exposes eleven views of a scrolling scan form as typed fields resolved once in the constructor:
 * two inputs, two check boxes, a button and several text views. Field names and mapped ids differ
 * in several places, so the slot index in each cast decides which view a field holds. Afterwards
 * the binding only toggles a lock-guarded dirty flag and writes nothing to its views.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;

public class ScanBaggingBinding extends ViewDataBinding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts includes = null;

	@Nullable
	private static final SparseIntArray viewIdMap = new SparseIntArray();
	static {
		viewIdMap.put( R.id.tvBaggingCode, 1 );
		viewIdMap.put( R.id.etBaggingCode, 2 );
		viewIdMap.put( R.id.tvScanBag, 3 );
		viewIdMap.put( R.id.tvSiteCode, 4 );
		viewIdMap.put( R.id.etSiteCode, 5 );
		viewIdMap.put( R.id.tvErrorHint, 6 );
		viewIdMap.put( R.id.tvScanSite, 7 );
		viewIdMap.put( R.id.cbContinuous, 8 );
		viewIdMap.put( R.id.cbRuleCheck, 9 );
		viewIdMap.put( R.id.btnScan, 10 );
	}

	/**
	 * Filled from slot 10, the btnScan id.
	 */
	@NonNull
	public final Button btnNext;

	@NonNull
	public final CheckBox cbContinuous;

	/**
	 * Filled from slot 9, the cbRuleCheck id.
	 */
	@NonNull
	public final CheckBox cbBagCheck;

	@NonNull
	public final EditText etBagNumber;

	@NonNull
	public final EditText etSiteCode;

	@NonNull
	private final ScrollView rootScrollView;

	@NonNull
	public final TextView baggingCodeLabel;

	/**
	 * Filled from slot 6, the tvErrorHint id.
	 */
	@NonNull
	public final TextView tvSiteName;

	/**
	 * Filled from slot 3, the tvScanBag id, and typed as a TextView, as is btnScanSite from slot
	 * 7.
	 */
	@NonNull
	public final TextView btnScanBag;

	@NonNull
	public final TextView btnScanSite;

	@NonNull
	public final TextView siteCodeLabel;

	private long dirtyFlags = -1;

	public ScanBaggingBinding( @NonNull final DataBindingComponent bindingComponent, @NonNull final View root ) {
		super( bindingComponent, root, 0 );
		// Eleven slots: ten mapped ids at 1 to 10 plus the root at 0.
		final Object[] bindings = ViewDataBinding.mapBindings( bindingComponent, root, 11, includes, viewIdMap );
		this.btnNext = (Button) bindings[ 10 ];
		this.cbContinuous = (CheckBox) bindings[ 8 ];
		this.cbBagCheck = (CheckBox) bindings[ 9 ];
		this.etBagNumber = (EditText) bindings[ 2 ];
		this.etSiteCode = (EditText) bindings[ 5 ];
		this.rootScrollView = (ScrollView) bindings[ 0 ];
		this.rootScrollView.setTag( null );
		this.baggingCodeLabel = (TextView) bindings[ 1 ];
		this.tvSiteName = (TextView) bindings[ 6 ];
		this.btnScanBag = (TextView) bindings[ 3 ];
		this.btnScanSite = (TextView) bindings[ 7 ];
		this.siteCodeLabel = (TextView) bindings[ 4 ];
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

	/**
	 * No field is observed, so any localFieldId hits default and returns false.
	 */
	@Override
	protected boolean onFieldChange( final int localFieldId, final Object object, final int fieldId ) {
		switch( localFieldId ) {
			default:
				return false;
		}
	}

	/**
	 * Consumes the pending flags under the lock; with no bound expressions, nothing else happens.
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
