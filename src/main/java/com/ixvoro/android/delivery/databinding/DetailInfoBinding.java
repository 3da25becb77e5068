/*
 * Gives typed access to thirteen views of a detail layout: twelve text views under a ScrollView
 * root. The constructor looks each one up by id through viewIdMap, stores it in a final field,
 * attaches this binding to the root and marks it dirty. After that, the lock-guarded dirtyFlags is
 * the one field that changes, and no method here writes text into a view.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;

public class DetailInfoBinding extends ViewDataBinding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts includes = null;

	/**
	 * Ids take slots 1 to 12, and the constructor reads them back in field order, so a slot's
	 * number decides which view a field gets, not its position in the constructor.
	 */
	@Nullable
	private static final SparseIntArray viewIdMap = new SparseIntArray();
	static {
		viewIdMap.put( R.id.tvBaseInfo, 1 );
		viewIdMap.put( R.id.tvFreight, 2 );
		viewIdMap.put( R.id.tvWeight, 3 );
		viewIdMap.put( R.id.tvFreightCollect, 4 );
		viewIdMap.put( R.id.tvInsureValue, 5 );
		viewIdMap.put( R.id.tvCodCharge, 6 );
		viewIdMap.put( R.id.tvSendPerson, 7 );
		viewIdMap.put( R.id.tvSendMan, 8 );
		viewIdMap.put( R.id.tvSendAddress, 9 );
		viewIdMap.put( R.id.tvReceivePerson, 10 );
		viewIdMap.put( R.id.tvReceiveMan, 11 );
		viewIdMap.put( R.id.tvReceiveAddress, 12 );
	}

	@NonNull
	private final ScrollView rootScrollView;

	@NonNull
	public final TextView baseInfoLabel;

	@NonNull
	public final TextView codChargeText;

	@NonNull
	public final TextView freightText;

	@NonNull
	public final TextView freightCollectText;

	@NonNull
	public final TextView insureValueText;

	@NonNull
	public final TextView receiverAddressText;

	@NonNull
	public final TextView receiverText;

	@NonNull
	public final TextView receivePersonLabel;

	@NonNull
	public final TextView senderAddressText;

	@NonNull
	public final TextView senderText;

	@NonNull
	public final TextView sendPersonLabel;

	@NonNull
	public final TextView weightText;

	/**
	 * The value -1 sets every bit before the constructor's invalidateAll narrows it to 1; either
	 * value counts as pending.
	 */
	private long dirtyFlags = -1;

	public DetailInfoBinding( @NonNull final DataBindingComponent bindingComponent, @NonNull final View root ) {
		super( bindingComponent, root, 0 );
		// Thirteen slots: the root at 0 plus ids at 1 to 12.
		final Object[] bindings = ViewDataBinding.mapBindings( bindingComponent, root, 13, includes, viewIdMap );
		this.rootScrollView = (ScrollView) bindings[ 0 ];
		// Runs before setRootTag, so clearing the tag cannot erase the binding that call attaches
		// to the root.
		this.rootScrollView.setTag( null );
		this.baseInfoLabel = (TextView) bindings[ 1 ];
		this.codChargeText = (TextView) bindings[ 6 ];
		this.freightText = (TextView) bindings[ 2 ];
		this.freightCollectText = (TextView) bindings[ 4 ];
		this.insureValueText = (TextView) bindings[ 5 ];
		this.receiverAddressText = (TextView) bindings[ 12 ];
		this.receiverText = (TextView) bindings[ 11 ];
		this.receivePersonLabel = (TextView) bindings[ 10 ];
		this.senderAddressText = (TextView) bindings[ 9 ];
		this.senderText = (TextView) bindings[ 8 ];
		this.sendPersonLabel = (TextView) bindings[ 7 ];
		this.weightText = (TextView) bindings[ 3 ];
		setRootTag( root );
		invalidateAll();
	}

	/**
	 * Raises the flag under the lock, then requestRebind schedules a pass that ends in
	 * executeBindings.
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

	/**
	 * Holds no variables: any id and value, null included, is dropped and true is returned.
	 */
	@Override
	public boolean setVariable( final int variableId, @Nullable final Object variable ) {
		boolean variableSet = true;
		return variableSet;
	}

	/**
	 * Nothing observable is registered, which matches the zero local field count passed to super,
	 * so every change id falls to default and returns false.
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
