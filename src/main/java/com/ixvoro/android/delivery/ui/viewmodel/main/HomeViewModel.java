/*
 * Builds the home tab: a collapsing app bar whose logo and toolbar overlays fade with scrolling, a
 * set of shortcut views, a floating button that switches the employee's order-taking status, and a
 * four-column grid of HomeItem entries. addCommonItems fills the adapter's list in two sections
 * padded with NONE and records where the first section ends in mDividerItem, which onBindView
 * reads to space the sections apart. Grid taps and long taps map each HomeItem to a screen, and
 * most of them log the click under tag first. The floating button asks for confirmation in a
 * dialog and then sends a server request, whose reply sets both the stored status and the button
 * tint.
 */
package com.ixvoro.android.delivery.ui.viewmodel.main;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.DispatchListBinding;
import com.ixvoro.android.delivery.databinding.NameIconItemBinding;
import com.ixvoro.android.delivery.manager.AppPreferences;
import com.ixvoro.android.delivery.manager.ApiRequest;
import com.ixvoro.android.delivery.manager.log.AnswersTracker;
import com.ixvoro.android.delivery.manager.util.UserSession;
import com.ixvoro.android.delivery.model.receivetask.EmployeeOrderStatusResponse;
import com.ixvoro.android.delivery.ui.base.LoadingView;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.base.adapter.BindingAdapter;
import com.ixvoro.android.delivery.ui.viewmodel.arrive.ArriveViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.bagging.BaggingViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.billtrace.BillTraceViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.capture.PrinterViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.cod.CodViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.dispatch.DispatchViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.dispatchlist.DispatchListViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.exsite.QueryExSiteViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.maptask.MapViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.problem.ProblemViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.queryaddress.QueryAddressViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.querysite.QuerySiteViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.receivetask.ReceiveTaskViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.recharge.RechargeBalanceViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.send.SendViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.sign.SignViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.statistics.DataStatisticsViewModel;

public class HomeViewModel extends ViewModel<DispatchListBinding> implements AppBarLayout.OnOffsetChangedListener,
    View.OnClickListener, View.OnLongClickListener {
  /**
   * Category passed with each click logged by this screen.
   */
  private static final String tag = "常用";
  /**
   * Theme color read in onActivityCreated; onOffsetChanged reuses its red, green and blue with an
   * alpha derived from the scroll offset.
   */
  private int mThemeColor;
  /**
   * Size of the first grid section including its NONE fillers, set by addCommonItems; always a
   * multiple of 4, so positions mDividerItem - 4 to mDividerItem - 1 form that section's last row.
   */
  private int mDividerItem;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.home_view);
    // Without this flag onCreateOptionsMenu below is not called for this fragment.
    setHasOptionsMenu(true);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    if (menu != null) {
      // Removes any items already in the menu, so this tab's toolbar shows no options; a null menu
      // is skipped.
      menu.clear();
    }
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setSupportActionBar(this.mBinding.toolbar);
    // Read before the offset listener is registered, since onOffsetChanged builds every overlay
    // color from mThemeColor.
    mThemeColor = UiHelper.getColor(R.color.colorTheme);
    this.mBinding.appBarLayout.addOnOffsetChangedListener(this);
    this.mBinding.recyclerView.setBackgroundColor(UiHelper.getColor(R.color.colorBackground));
    // Four columns match the padding in addCommonItems, so each section starts on a new row.
    this.mBinding.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
    this.mBinding.recyclerView.setAdapter(bindingAdapter);
    setOnClickListener(this, this.mBinding.vTask, this.mBinding.ivTask, this.mBinding.ivDispatchList, this.mBinding.ivSign,
        this.mBinding.ivProblem, this.mBinding.vDispatchList, this.mBinding.vSign, this.mBinding.vProblem, this.mBinding.floatingBtn);
    // Only the sign and problem shortcuts react to a long press.
    setOnLongClickListener(this, this.mBinding.ivSign, this.mBinding.vSign, this.mBinding.ivProblem, this.mBinding.vProblem);
    // The list must be filled before notifyDataSetChanged so that the grid draws the items.
    addCommonItems();
    bindingAdapter.notifyDataSetChanged();

    // The tint reflects the locally stored order-taking status: primary color when on, dark gray
    // when off; setEmployeeOrderStatus changes it after a server reply.
    this.mBinding.floatingBtn.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(AppPreferences
        .isEmployeeOrderStatus() ? R.color.colorPrimary : R.color.dark_gray)));
  }

  /**
   * Adapter over HomeItem values; each position's item is cast back from getItem, so dataList must
   * hold only HomeItem entries.
   */
  BindingAdapter<NameIconItemBinding> bindingAdapter = new BindingAdapter<NameIconItemBinding>(R.layout.home_item) {

    @Override
    public void onItemClick(NameIconItemBinding itemView, int i) {
      // NONE fillers match no case below, so tapping an empty cell does nothing.
      HomeItem homeItem = (HomeItem) getItem(i);
      switch (homeItem) {
        case RECEIVE:
          AnswersTracker.logButtonClick(tag, "揽收");
          ReceiveTaskViewModel.openReceiveTaskCapture(getActivity());
          break;
        case SEND:
          AnswersTracker.logButtonClick(tag, "发件");
          // False marks a plain tap; onItemLongClick opens the same screens with true.
          SendViewModel.open(getActivity(), false);
          break;
        case ARRIVE:
          AnswersTracker.logButtonClick(tag, "到件");
          ArriveViewModel.open(getActivity(), false);
          break;
        case DISPATCH:
          AnswersTracker.logButtonClick(tag, "派件");
          DispatchViewModel.open(getActivity(), false);
          break;
        case SPECIALSIGN:
          SignViewModel.openSpecailSign(getActivity(), false);
          break;
        case MAP:
          AnswersTracker.logButtonClick(tag, "任务地图");
          (new MapViewModel()).show(getActivity());
          break;
        case COD:
          AnswersTracker.logButtonClick(tag, "代收货款");
          CodViewModel.open(getActivity(), false, null);
          break;
        case BAGGING:
          AnswersTracker.logButtonClick(tag, "集包");
          BaggingViewModel.open(getActivity());
          break;
        case DADAN:
          AnswersTracker.logButtonClick(tag, "打印面单");
          (new PrinterViewModel()).show(getActivity());
          break;
        case BILLTRACK:
          AnswersTracker.logButtonClick(tag, "快件跟踪");
          (new BillTraceViewModel()).show(getActivity());
          break;
        case RECHARGE:
          AnswersTracker.logButtonClick(tag, "站点充值");
          (new RechargeBalanceViewModel()).show(getActivity());
          break;
        case QUERYSITE:
          AnswersTracker.logButtonClick(tag, "网点查询");
          (new QuerySiteViewModel()).show(getActivity());
          break;
        case BIGOPEN:
          AnswersTracker.logButtonClick(tag, "大笔");
          (new QueryAddressViewModel()).show(getActivity());
          break;
        case EXSITE:
          AnswersTracker.logButtonClick(tag, "异常站点");
          (new QueryExSiteViewModel()).show(getActivity());
          break;
        case DATA:
          AnswersTracker.logButtonClick(tag, "数据统计");
          (new DataStatisticsViewModel()).show(getActivity());
          break;
      }
    }

    @Override
    public void onItemLongClick(NameIconItemBinding itemView, int i) {
      // Only SEND, ARRIVE, DISPATCH, SPECIALSIGN and COD have a long-press variant; any other
      // item, NONE included, hits default and is ignored.
      HomeItem homeItem = (HomeItem) getItem(i);
      switch (homeItem) {
        case SEND:
          AnswersTracker.logButtonClick(tag, "发件长按");
          SendViewModel.open(getActivity(), true);
          break;
        case ARRIVE:
          AnswersTracker.logButtonClick(tag, "到件长按");
          ArriveViewModel.open(getActivity(), true);
          break;
        case DISPATCH:
          AnswersTracker.logButtonClick(tag, "派件长按");
          DispatchViewModel.open(getActivity(), true);
          break;
        case SPECIALSIGN:
          SignViewModel.openSpecailSign(getActivity(), true);
          break;
        case COD:
          AnswersTracker.logButtonClick(tag, "代收货款长按");
          CodViewModel.open(getActivity(), true, null);
          break;
        default:
          break;
      }
    }

    @Override
    public void onBindView(NameIconItemBinding viewBinding, int i) {
      View view = viewBinding.getRoot();
      // The layout params are changed in place and set back on the view below.
      RecyclerView.LayoutParams layout = (RecyclerView.LayoutParams) view.getLayoutParams();
      // the last row of the first section gets a gap below it
      if (i >= mDividerItem - 4 && i < mDividerItem) {
        // With mDividerItem at 12, positions 8 through 11 get the 9 dp gap and position 12 onward
        // gets none.
        layout.bottomMargin = UiHelper.dp2px(9.0F);
      } else {
        // Reset explicitly because RecyclerView reuses item views; a view that once held a
        // last-row item would otherwise keep its margin at another position.
        layout.bottomMargin = 0;
      }
      view.setLayoutParams(layout);
      HomeItem homeItem = (HomeItem) getItem(i);
      // NONE binds an empty label and a translucent icon, leaving the filler cell blank.
      viewBinding.nameText.setText(homeItem.name);
      viewBinding.iconImage.setImageResource(homeItem.icon);
    }
  };

  @Override
  public void onClick(View view) {
    // Each shortcut's icon and its surrounding view share one action, so tapping either one works.
    if (this.mBinding.vTask == view || this.mBinding.ivTask == view) {
      AnswersTracker.logButtonClick(tag, "揽收列表");
      (new ReceiveTaskViewModel()).show(getActivity());
    } else if (this.mBinding.ivDispatchList == view || this.mBinding.vDispatchList == view) {
      AnswersTracker.logButtonClick(tag, "派件列表");
      (new DispatchListViewModel()).show(getActivity());
    } else if (this.mBinding.ivSign == view || this.mBinding.vSign == view) {
      AnswersTracker.logButtonClick(tag, "签收");
      SignViewModel.openSign(getActivity(), false);
    } else if (this.mBinding.ivProblem == view || this.mBinding.vProblem == view) {
      AnswersTracker.logButtonClick(tag, "问题件");
      ProblemViewModel.open(getActivity(), false);
    } else if (this.mBinding.floatingBtn == view) {
      // Asks to stop when the stored status is on and to start when it is off; the boolean passed
      // is the status to request.
      if (AppPreferences.isEmployeeOrderStatus()) {
        showAlertDialog("是否停止接单？", false);
      } else {
        showAlertDialog("是否开始接单？", true);
      }
    }
  }

  /**
   * 弹框提示
   */
  private void showAlertDialog(String message, final boolean b) {
    // The negative button has no listener, so it only closes the dialog; the positive one sends
    // the request with b.
    new AlertDialog.Builder(getAppCompatActivity()).setTitle("提示").setMessage(message)
        .setNegativeButton("否", null)
        .setPositiveButton("是", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            setEmployeeOrderStatus(b);
          }
        }).show();
  }

  /**
   * 开/停接单
   */
  private void setEmployeeOrderStatus(final boolean b) {
    // The loading indicator stays up until onResult dismisses it.
    LoadingView.showLoading(getActivity(), "请求中...", true);
    // The request runs asynchronously, and its subscription is handed to addSubscribe.
    addSubscribe(ApiRequest.setEmployeeOrderStatus(b).requestAsync(new ApiRequest.ResultCallback<EmployeeOrderStatusResponse>() {

      @Override
      public void onResult(ApiRequest<EmployeeOrderStatusResponse> request) {
        // Dismissed before the result is checked, so the indicator also closes when the result is
        // null; in that case nothing else happens.
        LoadingView.dismissLoading();
        if (request.getResult() != null) {
          if (request.getResult().success) {
            // Stores the status the server reports, not the requested b, and tints the button from
            // that same value.
            AppPreferences.setEmployeeOrderStatus(request.getResult().isEmpOrderStatusOpen);
            mBinding.floatingBtn.setBackgroundTintList(ColorStateList.valueOf(getResources()
                .getColor(request.getResult().isEmpOrderStatusOpen ? R.color.colorPrimary : R.color.dark_gray)));
            mBinding.floatingBtn.setImageDrawable(getResources().getDrawable(R.drawable.break_icon));
          } else {
            // On an unsuccessful reply the stored status and the button stay unchanged, and the
            // server's message is shown.
            toast(request.getResult().errorMessage);
          }
        }
      }
    }));
  }


  /**
   * Returning true consumes the long press, so Android does not also deliver onClick for the
   * same view when the finger lifts.
   */
  @Override
  public boolean onLongClick(View view) {
    if (this.mBinding.ivSign == view || this.mBinding.vSign == view) {
      AnswersTracker.logButtonClick(tag, "长按签收");
      SignViewModel.openSign(getActivity(), true);
    } else if (this.mBinding.ivProblem == view || this.mBinding.vProblem == view) {
      AnswersTracker.logButtonClick(tag, "长按问题件");
      ProblemViewModel.open(getActivity(), true);
    }
    return true;
  }

  @Override
  public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
    // The total distance the bar can collapse; verticalOffset runs from 0 when expanded toward
    // minus this value, hence the abs below.
    int length = appBarLayout.getTotalScrollRange();
    verticalOffset = Math.abs(verticalOffset);
    // Up to half collapsed the logo overlay shows; past half the toolbar overlay takes over. With
    // length 200, offset 90 gives the logo an alpha of (200 - 90) * 2 = 220; offset 120 switches
    // to the toolbar with alpha 240, and from 128 on that alpha is capped at 255.
    if (verticalOffset <= length / 2) {
      this.mBinding.vTool.setVisibility(View.GONE);
      this.mBinding.ivLogo.setVisibility(View.VISIBLE);
      this.mBinding.ivLogo.setBackgroundColor(Color.argb(Math.min(255, (length - verticalOffset) * 2), Color.red(mThemeColor), Color.green(mThemeColor),
          Color.blue(mThemeColor)));
    } else {
      this.mBinding.ivLogo.setVisibility(View.GONE);
      this.mBinding.vTool.setVisibility(View.VISIBLE);
      this.mBinding.vTool.setBackgroundColor(Color.argb(Math.min(255, verticalOffset * 2), Color.red(mThemeColor), Color.green(mThemeColor),
          Color.blue(mThemeColor)));
    }
    // This overlay's alpha equals the offset itself, capped at 255, 0 when expanded and length when collapsed.
    this.mBinding.vTollCollapsed.setBackgroundColor(Color.argb(Math.min(255, verticalOffset), Color.red(mThemeColor), Color.green(mThemeColor),
        Color.blue(mThemeColor)));
  }

  /**
   * Grid entries, each pairing a label with a drawable; NONE has an empty label and a translucent
   * icon and serves only as a filler cell.
   */
  private enum HomeItem {
    NONE("", R.drawable.translucent),
    SMS("发短信", R.drawable.main_common_sms),
    PHONE("打电话", R.drawable.main_common_phone),
    WALLET("钱包", R.drawable.main_common_wallet),
    SEND("发件", R.drawable.main_common_send),
    ARRIVE("到件", R.drawable.main_common_arrive),
    DISPATCH("派件", R.drawable.main_common_dispatch),
    RECEIVE("揽收", R.drawable.main_common_real_receive_contract),
    RECEIVETASK("揽收列表", R.drawable.main_common_receive_task),
    SPECIALSIGN("特殊签收", R.drawable.main_common_special_sign),
    DADAN("打印面单", R.drawable.main_common_dadan),
    BILLTRACK("快件跟踪", R.drawable.main_common_billtrack),
    BIGOPEN("大笔查询", R.drawable.main_common_bigopen),
    QUERYSITE("网点查询", R.drawable.main_common_site),
    DATA("数据统计", R.drawable.main_common_data),
    RECHARGE("站点充值", R.drawable.main_common_recharge),
    BAGGING("集包", R.drawable.main_common_bagging),
    EXSITE("异常站点", R.drawable.main_common_exsite),
    MAP("任务地图", R.drawable.main_common_task_map),
    COMMUNICATION("通讯", R.drawable.main_common_communication),
    COD("代收货款", R.drawable.main_common_cod);

    /**
     * Label that onBindView shows under the icon.
     */
    String name;
    /**
     * Drawable resource id that onBindView sets on the item's icon.
     */
    int icon;

    HomeItem(String name, int icon) {
      this.name = name;
      this.icon = icon;
    }
  }

  /**
   * Builds two sections, each padded with NONE to a whole number of rows; for example 9 items plus
   * 3 fillers make 12, then 5 or 6 more items pad to 20.
   */
  private void addCommonItems() {
    // Clearing first lets the list be rebuilt without duplicates.
    bindingAdapter.dataList.clear();
    //收派相关
    bindingAdapter.dataList.add(HomeItem.RECEIVE);

    bindingAdapter.dataList.add(HomeItem.SEND);
    bindingAdapter.dataList.add(HomeItem.ARRIVE);
    bindingAdapter.dataList.add(HomeItem.DISPATCH);
    bindingAdapter.dataList.add(HomeItem.SPECIALSIGN);

    bindingAdapter.dataList.add(HomeItem.BAGGING);
    bindingAdapter.dataList.add(HomeItem.DADAN);
    bindingAdapter.dataList.add(HomeItem.MAP);

    bindingAdapter.dataList.add(HomeItem.COD);
    //占位
    while (bindingAdapter.dataList.size() % 4 != 0)
      bindingAdapter.dataList.add(HomeItem.NONE);
    // Taken after padding, so it is a multiple of 4 and equals the first position of the second
    // section.
    mDividerItem = bindingAdapter.getItemCount();
    //其他
    bindingAdapter.dataList.add(HomeItem.BILLTRACK);
    bindingAdapter.dataList.add(HomeItem.QUERYSITE);
    bindingAdapter.dataList.add(HomeItem.BIGOPEN);
    bindingAdapter.dataList.add(HomeItem.EXSITE);
    bindingAdapter.dataList.add(HomeItem.DATA);

    // RECHARGE is added only when the session's employee type is exactly "04"; the emptiness check
    // comes first and skips a null or empty type.
    if (!TextUtils.isEmpty(UserSession.getEmployeeType()) && UserSession.getEmployeeType().equals("04")) {

      bindingAdapter.dataList.add(HomeItem.RECHARGE);
    }
    // Pads the second section the same way; NONE cells at the end stay blank and do nothing when
    // tapped.
    while (bindingAdapter.dataList.size() % 4 != 0)
      bindingAdapter.dataList.add(HomeItem.NONE);
  }
}
