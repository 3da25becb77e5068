/*
 * Hosts a DiscoveryView inside the toolbar layout as the discovery page. The view is created in
 * onCreate, its body is added to the binding container in onCreateView, and onResume and
 * onDestroyView are forwarded to it, so onCreate must run before onCreateView. The page also owns
 * the toolbar menu, whose contacts item opens the view's contacts, and it prompts for re-login on
 * resume when the session requires it.
 */
package com.ixvoro.android.delivery.ui.viewmodel.main;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.ToolbarBinding;
import com.ixvoro.android.delivery.manager.util.UserSession;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.discovery.ui.view.DiscoveryView;

/**
 * Description:发现页
 */

public class DiscoveryViewModel extends ViewModel<ToolbarBinding> {
    private DiscoveryView discoveryView;
    private Dialog tokenErrorDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discovery);
        setSupportActionBar(mBinding.toolbar);
        mBinding.toolbar.setTitle("发现");
        setHasOptionsMenu(true);
        discoveryView = new DiscoveryView(getActivity());

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The activity's action bar can be claimed by other pages, so becoming visible takes the
        // toolbar and options menu back.
        if (isVisibleToUser) {
            setHasOptionsMenu(true);
            setSupportActionBar(mBinding.toolbar);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Clearing first keeps items left by another page from piling up alongside this menu.
        if (menu != null)
            menu.clear();
        menuInflater.inflate(R.menu.discovery, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item falls through to the superclass, which decides whether it is consumed.
        if (item.getItemId() == R.id.menu_contact) {
            discoveryView.openContacts();
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        View discoveryBody = discoveryView.onCreateView(inflater, container, savedInstanceState);
        mBinding.container.addView(discoveryBody);
        discoveryBody.setBackgroundColor(Color.parseColor("#ffffff"));
        return v;
    }


    @Override
    public void onResume() {
        super.onResume();
        discoveryView.onResume();
        // 需要重新登录时弹出提示框
        if (UserSession.isLoginRequired()) {
            if (tokenErrorDialog == null || !tokenErrorDialog.isShowing()) {
                // The dialog reference is kept so that repeated resumes reuse a dialog that is
                // still showing instead of stacking new ones.
                tokenErrorDialog = UiHelper.showReLoginDialog(getActivity());
            }
        }
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        discoveryView.onDestroyView();
    }
}
