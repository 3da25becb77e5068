/*
 * Holds one private Boolean LiveData named loading and exposes no members.
 */
package com.ixvoro.android.delivery.ui.viewmodel.receivetask.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

public class ReceiveDetailViewModel extends ViewModel {

    private MutableLiveData<Boolean> loading = new MutableLiveData<>();

}
