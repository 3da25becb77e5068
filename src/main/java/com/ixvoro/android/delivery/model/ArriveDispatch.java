/*
 * Plain holder for an arriving dispatch: bill code, previous site code and name, dispatcher, view
 * data, and a kind that starts at 0.
 */
package com.ixvoro.android.delivery.model;

import com.ixvoro.android.delivery.ui.base.ViewData;

public class ArriveDispatch {
    public String billCode;
    public String preSite;
    public String preSiteName;
    public String dispatchMan;
    public ViewData viewData;
    public int kind = 0;
}
