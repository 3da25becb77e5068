/*
 * Manages a list of arrival scans waiting to be uploaded. open() either shows the list directly or
 * runs a capture screen. The scans it returns become Arrive records, which pass through a
 * single-record or list edit screen before a new list is shown. Selection lives in mSelectedMap,
 * keyed by bill code, and updateCheckChanged folds it into mSelectStatus (0 none, 1 all, 2 some),
 * which decides the button labels and whether a tap toggles selection or opens an editor.
 * Submitting uploads the rows. Rows flagged with an unhandled intercept type need confirmation,
 * and rows reported as uploaded are removed.
 */
package com.ixvoro.android.delivery.ui.viewmodel.arrive;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.ListItemBinding;
import com.ixvoro.android.delivery.manager.ManagerUtils;
import com.ixvoro.android.delivery.manager.util.UserSession;
import com.ixvoro.android.delivery.model.upload.Arrive;
import com.ixvoro.android.delivery.model.upload.UploadResult;
import com.ixvoro.android.delivery.ui.base.ListViewModel;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.ViewData;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.base.adapter.BindingAdapter;
import com.ixvoro.android.delivery.ui.viewmodel.capture.CaptureViewModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ArriveViewModel extends ListViewModel {
  private static final String TAG = "到件";
  /**
   * Records handed in before show(), read only in onCreate. A null or empty value makes onCreate
   * open the add dialog. Otherwise entries already recorded locally are removed from this same
   * list, and it becomes the adapter's data list.
   */
  private List<Arrive> arrives;
  /**
   * Passed to ViewData.record when the user picks one of a row's intercept actions.
   */
  private ViewData.DataType dataType = ViewData.DataType.ARRIVE;

  /**
   * Wraps the record in a fresh one-element list. A null argument leaves the field unchanged,
   * which on a new instance means onCreate opens the add dialog.
   */
  public ArriveViewModel setArriveView(Arrive arrive) {
    if (arrive != null) {
      arrives = new ArrayList<>();
      arrives.add(arrive);
    }
    return this;
  }

  /**
   * Keeps the caller's list itself rather than a copy, so the repeat filtering in onCreate removes
   * entries from the caller's list too.
   */
  public ArriveViewModel setArriveView(List<Arrive> arrives) {
    this.arrives = arrives;
    return this;
  }

  public static void open(final Activity activity, boolean isContinueCapture) {
    if (isContinueCapture) {
      new ArriveViewModel().show(activity);
    } else {
      // Scanning path: the capture callback turns its results into Arrive records and routes them
      // through an edit screen. Only the save callback of that screen opens the list.
      CaptureViewModel captureViewModel = new CaptureViewModel();
      captureViewModel.setCaptureView("到件扫描").setCaptureType(ViewData.DataType.ARRIVE);
      captureViewModel.setCaptureCallback(new ViewModel.ResultCallback<List<ViewData>>() {
        @Override
        public void onResult(List<ViewData> viewDataList) {
          // An empty capture result still opens an empty list, whose onCreate then prompts for a
          // manual bill code.
          if (viewDataList.isEmpty()) {
            new ArriveViewModel().show(activity);
          } else {
            List<Arrive> uploads = new ArrayList<>();
            for (ViewData viewData : viewDataList) {
              // Each scan is stamped with the current user and site codes plus cell tower and
              // location. The ViewData is kept so the list can show its type reminder and handled
              // state.
              Arrive arrive = new Arrive();
              arrive.billCode = viewData.billCode;
              arrive.scanMan = UserSession.getUserCode();
              arrive.scanSite = UserSession.getSiteCode();
              arrive.scanTime = viewData.scanTime;
              arrive.cellTower = UiHelper.getCellTower();
              arrive.location = UiHelper.getLocation();
              arrive.weight = viewData.weight;
              arrive.viewData = viewData;
              uploads.add(arrive);
            }
            // Exactly one scan goes to the single-record editor. More than one goes to the list
            // editor.
            if (uploads.size() == 1) {
              new ArriveEditViewModel().setArriveView(uploads.get(0)).setFromCapture(true).setSaveCallback(new ViewModel.ResultCallback<Arrive>() {
                @Override
                public void onResult(Arrive arrive) {
                  new ArriveViewModel().setArriveView(arrive).show(activity);
                }
              }).show(activity);
            } else {
              // Bluetooth weighing is decided from the first scan only. For example, three scans
              // where only the first has weight "1.2" still pass true for the whole batch.
              boolean isBluetoothWeight = !TextUtils.isEmpty(uploads.get(0).viewData.weight);
              new ArriveListEditViewModel().setArriveView(uploads).setFromCapture(true).setBluetoothWeight(isBluetoothWeight).setSaveCallback(new ViewModel.ResultCallback<List<Arrive>>() {
                @Override
                public void onResult(List<Arrive> arrives) {
                  new ArriveViewModel().setArriveView(arrives).show(activity);
                }
              }).show(activity);
            }
          }
        }
      });
      captureViewModel.show(activity);
    }
  }

  /**
   * Row binder for the list. Each row shows the bill code and weight, and rows whose ViewData
   * carries type info also show a reminder with intercept actions.
   */
  BindingAdapter<ListItemBinding> bindingAdapter = new BindingAdapter<ListItemBinding>(R.layout.arrive_item) {
    @Override
    public void onBindView(final ListItemBinding holder, final int position) {
      Arrive data = (Arrive) getItem(position);
      final String billCode = data.billCode;
      holder.numberText.setText(billCode);
      // "%-4s" left-pads the weight text to at least four characters. A weight of "2" gives "2Kg "
      // plus the trailing space, and an empty weight gives four spaces. showUploadMessage then
      // writes to the same text view.
      holder.contentText.setText(String.format("重量：%-4s ", TextUtils.isEmpty(data.weight) ? "" : data.weight + "Kg"));
      UiHelper.showUploadMessage(holder.contentText, data);

      final ViewData viewData = data.viewData;
      if (viewData == null || viewData.typeInfo == null) {
        holder.contentText.setVisibility(View.VISIBLE);
        holder.reminderView.setVisibility(View.GONE);
      } else {
        holder.reminderView.setVisibility(View.VISIBLE);
        holder.reminderText.setText(viewData.typeInfo.getTypeName());
        // Handled rows and message-type rows hide the action buttons and show the content text.
        // Unhandled intercept rows swap the content for the buttons.
        if (viewData.handled || viewData.typeInfo.isMessageType()) {
          holder.actionView.setVisibility(View.INVISIBLE);
          holder.contentText.setVisibility(View.VISIBLE);
        } else {
          holder.actionView.setVisibility(View.VISIBLE);
          holder.contentText.setVisibility(View.GONE);
          // typeOfIntercept 0 offers both choices. Any other value offers only the right-hand one.
          if (viewData.typeInfo.typeOfIntercept == 0) {
            holder.leftText.setVisibility(View.VISIBLE);
            holder.rightText.setVisibility(View.VISIBLE);
          } else {
            holder.leftText.setVisibility(View.GONE);
            holder.rightText.setVisibility(View.VISIBLE);
          }
        }
        // The left action records choice 0 and the right records 1 under dataType. Either marks
        // the ViewData handled, which submit() treats as ready to upload, and the row's views are
        // updated in place without a rebind.
        holder.leftText.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            ViewData.record(dataType, billCode, 0);
            viewData.handled = true;
            holder.actionView.setVisibility(View.INVISIBLE);
            holder.contentText.setVisibility(View.VISIBLE);
          }
        });
        holder.rightText.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            ViewData.record(dataType, billCode, 1);
            viewData.handled = true;
            holder.actionView.setVisibility(View.INVISIBLE);
            holder.contentText.setVisibility(View.VISIBLE);
          }
        });
      }
      // Selection is looked up by bill code rather than position, so it stays with the row when
      // removals shift positions. A missing key counts as unselected.
      Boolean isSelected = mSelectedMap.get(billCode);
      holder.checkBox.setSelected(isSelected != null ? isSelected : false);
      holder.checkBox.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          holder.checkBox.setSelected(!holder.checkBox.isSelected());
          mSelectedMap.put(billCode, holder.checkBox.isSelected());
          updateCheckChanged();
        }
      });
      // The arrow runs the same path as a row tap, including the selection toggle.
      holder.arrowImage.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onItemClick(holder, position);
        }
      });
    }

    @Override
    public void onItemClick(ListItemBinding holder, final int position) {
      // Returns early when isFastEvent reports true, before any selection or editor work.
      if (isFastEvent()) {
        return;
      }
      final Arrive data = (Arrive) getItem(position);
      final String billCode = data.billCode;
      // While any row is selected (status 1 or 2), a tap toggles this row's selection instead of
      // opening the editor.
      if (mSelectStatus != 0) {
        holder.checkBox.setSelected(!holder.checkBox.isSelected());
        mSelectedMap.put(billCode, holder.checkBox.isSelected());
        updateCheckChanged();
        return;
      }

      // Both callbacks use the position captured at click time. Delete removes the row and its
      // selection entry, and save replaces the record at that index.
      final ArriveEditViewModel viewModel = new ArriveEditViewModel();
      viewModel.setArriveView(data).setDeleteCallback(new ViewModel.ResultCallback<Arrive>() {
        @Override
        public void onResult(Arrive arrive) {
          mSelectedMap.remove(billCode);
          removeItem(position);
          updateCheckChanged();
        }
      }).setSaveCallback(new ViewModel.ResultCallback<Arrive>() {
        @Override
        public void onResult(Arrive arrive) {
          dataList.set(position, arrive);
          notifyItemChanged(position);
        }
      });
      viewModel.show(ArriveViewModel.this.getActivity());
    }

    @Override
    public void onItemLongClick(ListItemBinding holder, final int position) {
      // Long-press deletion is ignored while rows are selected. Confirming removes the row, its
      // selection entry and refreshes the status.
      if (mSelectStatus != 0) {
        return;
      }
      final String billCode = ((Arrive) getItem(position)).billCode;
      newDialogBuilder().setMessage("是否删除单号:" + billCode + "？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          mSelectedMap.remove(billCode);
          removeItem(position);
          updateCheckChanged();
        }
      }).setNegativeButton("取消", null).show();
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle("到件");
    setHasOptionsMenu(true);
    mBinding.recyclerView.setAdapter(bindingAdapter);

    // With nothing handed in, the add dialog opens straight away.
    if (arrives == null || arrives.isEmpty()) {
      onClickAddNewBillCode();
    } else {
      // Bill codes that ManagerUtils already holds an Arrive record for are dropped and counted.
      // For example, 5 handed in with 2 already recorded shows 3 rows and a dialog reporting 3
      // added and 2 already arrived. With no repeats, only a toast is shown.
      Iterator<Arrive> iterator = arrives.iterator();
      int repeatCount = 0;
      // 移除本地已有到件记录的单号
      while (iterator.hasNext()) {
        Arrive arrive = iterator.next();
        if (ManagerUtils.hasRecord(Arrive.class, arrive.billCode)) {
          iterator.remove();
          repeatCount++;
        }
      }
      bindingAdapter.setDataList(arrives);
      updateCheckChanged();

      StringBuilder stringBuilder = new StringBuilder();
      stringBuilder.append("成功添加").append(arrives.size()).append("条单号");
      if (repeatCount > 0) {
        stringBuilder.append('\n').append(repeatCount).append("条单号已到件");
        newDialogBuilder().setMessage(stringBuilder.toString()).setPositiveButton("知道了", null).show();
      } else {
        toast(stringBuilder.toString());
      }
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.menu_to_workrecord, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The work-record menu item opens the history screen. Other items go to the base class.
    if (item.getItemId() == R.id.action_work_record) {
      // show historical list
      ArriveRecordViewModel recordViewModel = new ArriveRecordViewModel();
      recordViewModel.show(getActivity());
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * With rows present, toggles the whole list: status 1 (all selected) clears every row, and
   * status 0 or 2 selects every row.
   */
  @Override
  protected void onClickSelectAll() {
    if (bindingAdapter.getItemCount() > 0) {
      setSelected(mSelectStatus != 1);
    }
  }

  /**
   * Writes the flag for every row's bill code, then recomputes the status and rebinds all rows so
   * the checkboxes match the map.
   */
  private void setSelected(boolean selected) {
    for (Object object : bindingAdapter.getDataList()) {
      if (object != null && object instanceof Arrive) {
        Arrive arrive = (Arrive) object;
        mSelectedMap.put(arrive.billCode, selected);
      }
    }
    updateCheckChanged();
    bindingAdapter.notifyDataSetChanged();
  }

  /**
   * Must run after any change to the data list or mSelectedMap, because the status and buttons are
   * derived only here. Status is 0 for an empty list or no selection, 1 when all rows are
   * selected, and 2 otherwise. For example, 4 rows with 2 selected gives 2: the label switches to
   * batch edit, delete shows and add hides.
   */
  private void updateCheckChanged() {
    int itemCount = bindingAdapter.getItemCount();
    setListCount(itemCount);
    int selectedCount = getSelectedCount();
    if (itemCount == 0 || selectedCount == 0) {
      mSelectStatus = 0;
    } else if (selectedCount == itemCount) {
      mSelectStatus = 1;
    } else {
      mSelectStatus = 2;
    }

    mBinding.submitOrEditBtn.setText(mSelectStatus == 0 ? "提交" : "批量编辑");
    mBinding.selectAllBtn.setText(mSelectStatus == 1 ? "取消全选" : "全 选");
    mBinding.addView.setVisibility(mSelectStatus == 0 ? View.VISIBLE : View.GONE);
    mBinding.deleteBtn.setVisibility(mSelectStatus == 0 ? View.GONE : View.VISIBLE);
  }

  /**
   * Iterates the data list rather than the map, so leftover entries for removed bill codes are not
   * counted.
   */
  private int getSelectedCount() {
    int selectedCount = 0;
    for (Object object : bindingAdapter.dataList) {
      Arrive arrive = (Arrive) object;
      Boolean isSelected = mSelectedMap.get(arrive.billCode);
      if (isSelected != null && isSelected.booleanValue()) {
        selectedCount++;
      }
    }
    return selectedCount;
  }

  @Override
  protected void onClickAddNewBillCode() {
    new ArriveAddViewModel().setAddCallback(new ViewModel.ResultCallback<Arrive>() {
      @Override
      public void onResult(Arrive arrive) {
        // A null result is ignored. A bill code already in the list, compared as text, is rejected
        // with a toast.
        if (arrive != null) {
          for (Object object : bindingAdapter.dataList) {
            Arrive data = (Arrive) object;
            if (TextUtils.equals(data.billCode, arrive.billCode)) {
              toast("单号已存在");
              return;
            }
          }
          toast("添加成功");
          // The new row goes to the top. The range-changed call rebinds every row, so the
          // positions captured by existing rows' listeners shift by one with their rows.
          bindingAdapter.dataList.add(0, arrive);
          bindingAdapter.notifyItemInserted(0);
          bindingAdapter.notifyItemRangeChanged(0, bindingAdapter.getItemCount());
          mBinding.recyclerView.scrollToPosition(0);
          setListCount(bindingAdapter.getItemCount());
        }
      }
    }).showAsDialog(getActivity());
  }

  @Override
  protected void onClickSubmitOrEdit() {
    // Status 0 submits the whole list. Any selection turns the same button into batch edit of the
    // selected rows.
    if (mSelectStatus == 0) {
      submit();
    } else {
      edit();
    }
  }

  private void submit() {
    if (bindingAdapter.getItemCount() == 0) {
      toast(R.string.submit_data_list_empty);
      return;
    }
    // Returns silently when ViewData.isReady is false, leaving the list untouched.
    if (!ViewData.isReady()) {
      return;
    }
    // Groups rows that are typed but unhandled into one message block per type name. For example,
    // two rows of type A and one of type B give two blocks. Message-type rows are listed here too,
    // although the continue path still uploads them.
    ArrayMap<String, StringBuilder> arrayMap = new ArrayMap<>();
    for (Object object : bindingAdapter.dataList) {
      Arrive arrive = (Arrive) object;
      if (arrive.viewData == null || arrive.viewData.handled || arrive.viewData.typeInfo == null) {
        continue;
      }
      String typeName = arrive.viewData.typeInfo.getTypeName();
      StringBuilder stringBuilder = arrayMap.get(typeName);
      if (stringBuilder == null) {
        stringBuilder = new StringBuilder("以下单号为[").append(typeName).append("] 单号:\n");
      }
      arrayMap.put(typeName, stringBuilder.append(arrive.billCode).append('\n'));
    }

    if (!arrayMap.isEmpty()) {
      StringBuilder stringBuilder = new StringBuilder();
      for (StringBuilder builder : arrayMap.values()) {
        stringBuilder.append('\n').append(builder.toString()).append('\n');
      }
      newDialogBuilder().setMessage(stringBuilder.toString()).setPositiveButton("继续提交", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // Uploads only rows that are ready, using the same test the success path later uses to
          // remove them.
          final List<Arrive> totalSubmits = new ArrayList<>();
          for (Object object : bindingAdapter.dataList) {
            Arrive arrive = (Arrive) object;
            // A row can be submitted when it has no view data or no type, has been handled, or only
            // carries a message type; other typed rows wait for a choice.
            if (arrive.viewData == null || arrive.viewData.handled || arrive.viewData.typeInfo == null || arrive.viewData.typeInfo.isMessageType()) {
              totalSubmits.add(arrive);
            }
          }
          if (totalSubmits.isEmpty()) {
            toast("当前没有可继续提交的单号，请处理单号后再提交");
            return;
          }
          showLoadingDialog("数据提交中····", false);
          addSubscribe(ManagerUtils.upload(totalSubmits, new ViewModel.ResultCallback<UploadResult>() {
            @Override
            public void onResult(UploadResult uploadResult) {
              dismissLoadingDialog();
              if (uploadResult.isSuccess) {
                // The toast tells whether every row was sent. Submitted rows are dropped with
                // their selection entries, and the screen finishes once the list is empty.
                toast(totalSubmits.size() == bindingAdapter.getItemCount() ? "提交成功" : "请处理余下单号，再提交");
                Iterator<Object> iterator = bindingAdapter.dataList.iterator();
                while (iterator.hasNext()) {
                  Arrive arrive = (Arrive) iterator.next();
                  if (arrive.viewData == null || arrive.viewData.handled || arrive.viewData.typeInfo == null || arrive.viewData.typeInfo.isMessageType()) {
                    iterator.remove();
                    mSelectedMap.remove(arrive.billCode);
                  }
                }
                bindingAdapter.notifyDataSetChanged();
                updateCheckChanged();
                if (bindingAdapter.getItemCount() == 0) {
                  finish();
                }
              } else {
                toast(uploadResult.getMessage());
                // Iterates backwards so that removing index i does not shift the indices still to
                // be visited. Only bill codes the result reports as uploaded are removed.
                for (int i = bindingAdapter.dataList.size() - 1; i >= 0; i--) {
                  Arrive arrive = (Arrive) bindingAdapter.getItem(i);
                  if (uploadResult.isSuccess(arrive.billCode)) {
                    bindingAdapter.dataList.remove(i);
                    mSelectedMap.remove(arrive.billCode);
                  }
                }
                bindingAdapter.notifyDataSetChanged();
                updateCheckChanged();
              }
            }
          }));
        }
      }).setNegativeButton("取消提交", null).show();
      return;
    }

    // With no flagged rows, the whole data list is uploaded. Full success clears it and finishes
    // the screen.
    showLoadingDialog("数据提交中····", false);
    addSubscribe(ManagerUtils.upload(bindingAdapter.dataList, new ViewModel.ResultCallback<UploadResult>() {
      @Override
      public void onResult(UploadResult uploadResult) {
        dismissLoadingDialog();
        if (uploadResult.isSuccess) {
          toast("提交数据成功");
          bindingAdapter.dataList.clear();
          finish();
        } else {
          toast(uploadResult.getMessage());
          // Partial failure keeps the rows the result does not report as uploaded. The loop walks
          // backwards for the same index reason as the flagged path.
          for (int i = bindingAdapter.dataList.size() - 1; i >= 0; i--) {
            Arrive arrive = (Arrive) bindingAdapter.getItem(i);
            if (uploadResult.isSuccess(arrive.billCode)) {
              bindingAdapter.dataList.remove(i);
            }
          }
          bindingAdapter.notifyDataSetChanged();
          updateCheckChanged();
        }
      }
    }));
  }

  private void edit() {
    // Collects the selected rows in list order for the list editor.
    List<Arrive> arrives = new ArrayList<>();
    for (Object object : bindingAdapter.dataList) {
      Arrive arrive = (Arrive) object;
      Boolean isSelected = mSelectedMap.get(arrive.billCode);
      if (isSelected != null && isSelected.booleanValue()) {
        arrives.add(arrive);
      }
    }

    ArriveListEditViewModel viewModel = new ArriveListEditViewModel();
    viewModel.setArriveView(arrives).setSaveCallback(new ViewModel.ResultCallback<List<Arrive>>() {
      @Override
      public void onResult(List<Arrive> collection) {
        // After saving, rows are rebound and every selection is cleared, which returns the status
        // to 0.
        bindingAdapter.notifyDataSetChanged();
        setSelected(false);
      }
    }).setDeleteCallback(new ViewModel.ResultCallback<List<Arrive>>() {
      @Override
      public void onResult(List<Arrive> arrives) {
        // Deletion removes every row still selected, whatever list the editor returns.
        // setSelected(false) then recomputes the status and rebinds the rows.
        Iterator<Object> iterator = bindingAdapter.dataList.iterator();
        while (iterator.hasNext()) {
          Arrive arrive = (Arrive) iterator.next();
          Boolean isSelected = mSelectedMap.get(arrive.billCode);
          if (isSelected != null && isSelected.booleanValue()) {
            iterator.remove();
            mSelectedMap.remove(arrive.billCode);
          }
        }
        setSelected(false);
      }
    });
    viewModel.show(getActivity());
  }

  @Override
  protected void onClickDelete() {
    // On confirmation, removes each selected row and its map entry, then refreshes the adapter and
    // the status.
    newDialogBuilder().setMessage("是否确定删除当前选择单号？").setPositiveButton("删除", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        Iterator<Object> iterator = bindingAdapter.dataList.iterator();
        while (iterator.hasNext()) {
          Arrive arrive = (Arrive) iterator.next();
          Boolean isSelected = mSelectedMap.get(arrive.billCode);
          if (isSelected != null && isSelected.booleanValue()) {
            iterator.remove();
            mSelectedMap.remove(arrive.billCode);
          }
        }
        bindingAdapter.notifyDataSetChanged();
        updateCheckChanged();
      }
    }).setNegativeButton("不删除", null).show();
  }

  @Override
  protected boolean onBackPressed() {
    // Pending rows make back ask for confirmation. Confirming finishes the activity directly, and
    // returning true consumes the press. An empty list defers to the base class.
    if (bindingAdapter.getItemCount() > 0) {
      newDialogBuilder()
          .setTitle("退出提示")
          .setMessage("您有" + bindingAdapter.getItemCount() + "条数据仍未提交，是否确认退出?")
          .setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
              getActivity().finish();
            }
          })
          .setNegativeButton("不退出", null)
          .show();
      return true;
    }
    return super.onBackPressed();
  }
}
