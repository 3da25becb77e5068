/*
 * Resolves seventeen views of a search screen into public typed fields, among them an input, four
 * buttons, a tab strip with its pager and a scrolling section of text views. The constructor turns
 * ids into slots through viewIdMap, casts each slot into its field, attaches the binding to the
 * root and marks it dirty. Later calls only set, read or clear the lock-guarded dirtyFlags; no
 * method writes to a view.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;

public class SearchTabsBinding extends ViewDataBinding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts includes = null;

	@Nullable
	private static final SparseIntArray viewIdMap = new SparseIntArray();
	static {
		// Sixteen ids take slots 1 to 16. For example, llSearchEmpty is slot 11, which becomes
		// realNameErrorText, and tvDocumentID is slot 15, which becomes cardIdText.
		viewIdMap.put( R.id.etNumber, 1 );
		// Slot 2 becomes scanButton; btnFollow, btnRealNameQuery and btnQuery at slots 3, 4 and 5
		// become followButton, realNameButton and queryButton.
		viewIdMap.put( R.id.btnScan, 2 );
		viewIdMap.put( R.id.btnFollow, 3 );
		viewIdMap.put( R.id.btnRealNameQuery, 4 );
		viewIdMap.put( R.id.btnQuery, 5 );
		// tvNotice at slot 6 becomes followHintText, and llSearchView at slot 7 becomes
		// normalLayout.
		viewIdMap.put( R.id.tvNotice, 6 );
		viewIdMap.put( R.id.llSearchView, 7 );
		viewIdMap.put( R.id.viewPager, 8 );
		viewIdMap.put( R.id.tabLayout, 9 );
		// svRealNameView at slot 10 becomes realNameLayout, and llSearchNotEmpty at slot 12
		// becomes realNameInfoLayout.
		viewIdMap.put( R.id.svRealNameView, 10 );
		viewIdMap.put( R.id.llSearchEmpty, 11 );
		viewIdMap.put( R.id.llSearchNotEmpty, 12 );
		// tvSendMan, tvDocumentType and tvSendTime at slots 13, 14 and 16 become senderNameText,
		// cardTypeText and sendTimeLabel.
		viewIdMap.put( R.id.tvSendMan, 13 );
		viewIdMap.put( R.id.tvDocumentType, 14 );
		viewIdMap.put( R.id.tvDocumentID, 15 );
		viewIdMap.put( R.id.tvSendTime, 16 );
	}

	@NonNull
	public final Button followButton;

	@NonNull
	public final Button queryButton;

	@NonNull
	public final Button realNameButton;

	@NonNull
	public final Button scanButton;

	@NonNull
	public final EditText billCodeEdit;

	@NonNull
	public final TextView realNameErrorText;

	@NonNull
	public final LinearLayout realNameInfoLayout;

	@NonNull
	public final LinearLayout normalLayout;

	@NonNull
	private final LinearLayout rootLayout;

	@NonNull
	public final ScrollView realNameLayout;

	@NonNull
	public final TabLayout tabLayout;

	@NonNull
	public final TextView cardIdText;

	@NonNull
	public final TextView cardTypeText;

	@NonNull
	public final TextView followHintText;

	@NonNull
	public final TextView senderNameText;

	@NonNull
	public final TextView sendTimeLabel;

	@NonNull
	public final ViewPager viewPager;

	private long dirtyFlags = -1;

	public SearchTabsBinding( @NonNull final DataBindingComponent bindingComponent, @NonNull final View root ) {
		super( bindingComponent, root, 0 );
		// Seventeen slots: the highest mapped slot, 16, plus one for the root at 0.
		final Object[] bindings = ViewDataBinding.mapBindings( bindingComponent, root, 17, includes, viewIdMap );
		this.followButton = (Button) bindings[ 3 ];
		this.queryButton = (Button) bindings[ 5 ];
		this.realNameButton = (Button) bindings[ 4 ];
		this.scanButton = (Button) bindings[ 2 ];
		this.billCodeEdit = (EditText) bindings[ 1 ];
		this.realNameErrorText = (TextView) bindings[ 11 ];
		this.realNameInfoLayout = (LinearLayout) bindings[ 12 ];
		this.normalLayout = (LinearLayout) bindings[ 7 ];
		this.rootLayout = (LinearLayout) bindings[ 0 ];
		// Cleared before setRootTag, so this call cannot erase the binding attached to the root.
		this.rootLayout.setTag( null );
		this.realNameLayout = (ScrollView) bindings[ 10 ];
		this.tabLayout = (TabLayout) bindings[ 9 ];
		this.cardIdText = (TextView) bindings[ 15 ];
		this.cardTypeText = (TextView) bindings[ 14 ];
		this.followHintText = (TextView) bindings[ 6 ];
		this.senderNameText = (TextView) bindings[ 13 ];
		this.sendTimeLabel = (TextView) bindings[ 16 ];
		this.viewPager = (ViewPager) bindings[ 8 ];
		setRootTag( root );
		invalidateAll();
	}

	/**
	 * Under the lock the flag becomes 1, then requestRebind schedules the pass that calls
	 * executeBindings.
	 */
	@Override
	public void invalidateAll() {
		synchronized( this ) {
			dirtyFlags = 0x1L;
		}
		requestRebind();
	}

	/**
	 * The read happens under the same lock that executeBindings uses to reset the flag, so a
	 * half-finished reset is never observed.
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
	 * Clears the pending state and writes no view text, so fields such as senderNameText keep
	 * whatever callers set on them.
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
