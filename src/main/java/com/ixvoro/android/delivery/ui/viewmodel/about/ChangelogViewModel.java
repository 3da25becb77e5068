/*
 * Shows the release notes as a RecyclerView list, offers a manual update check, and can pop up the
 * notes for a single version once after an upgrade. The screen and the popup both load entries
 * through enqueue, using a Callable that returns getChangelog. The result arrives in a
 * ResultCallback that either fills the adapter or searches for one version code. The update button
 * passes a repeat-tap guard and a Wi-Fi check before it opens UpdateViewModel as a dialog.
 */
package com.ixvoro.android.delivery.ui.viewmodel.about;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.ixvoro.android.appupdate.AppUpdater;
import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.UpdateBinding;
import com.ixvoro.android.delivery.databinding.VersionChangeBinding;
import com.ixvoro.android.delivery.manager.AppPreferences;
import com.ixvoro.android.delivery.manager.util.DeviceUtils;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.base.adapter.BindingAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ChangelogViewModel extends ViewModel<UpdateBinding> {

  /**
   * Rows are bound straight from the adapter's untyped list, so every item set on it must be a
   * ChangelogEntry or the cast fails.
   */
  private BindingAdapter<VersionChangeBinding> bindingAdapter =
      new BindingAdapter<VersionChangeBinding>(R.layout.change_log_item) {
        @Override public void onBindView(VersionChangeBinding binding, int position) {
          ((ChangelogEntry) getItem(position)).bindTo(binding);
        }
      };

  /**
   * Shows the notes once per upgrade. The stored code is raised to 83 before the dialog appears,
   * so a stored 81 triggers it and the next call, which reads 83, does nothing. The value 83 has
   * to match an entry's versionCode in getChangelog, or no dialog appears.
   */
  public static void showVersionLog(Activity activity) {
    int appVersionCode = AppPreferences.getAppVersionCode();
    if (appVersionCode < 83) {
      AppPreferences.setAppVersionCode(83);
      // This fresh instance is only used for its enqueue and is never displayed itself; the dialog
      // is built against the activity that was passed in.
      new ChangelogViewModel().showChangelog(activity, 83);
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.change_log);
    setTitle("更新说明");
    mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    mBinding.recyclerView.setAdapter(bindingAdapter);
    setOnClickListener(getClick(), mBinding.tvUpdate);
    // The Callable result goes to the ResultCallback, which replaces the adapter's contents
    // through setDataList.
    enqueue(new Callable() {
      @Override public Object call() throws Exception {
        return loadChangelog();
      }

      public List<ChangelogEntry> loadChangelog() {
        return ChangelogViewModel.this.getChangelog();
      }
    }, new ResultCallback<List<ChangelogEntry>>() {
      @Override public void onResult(List<ChangelogEntry> result) {
        bindingAdapter.setDataList(result);
      }
    });
  }

  private View.OnClickListener getClick() {
    return new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Taps for which isFastEvent returns true are ignored.
        if (!isFastEvent()) checkUpdate();
      }
    };
  }

  private void checkUpdate() {
    // Without Wi-Fi, the user must confirm in a dialog before update runs; the cancel button does
    // nothing.
    if (!DeviceUtils.isWifiConnected()) {
      newDialogBuilder().setTitle("检查更新")
          .setMessage("您的wifi未连接，检查更新流量消耗可能比较大，是否继续？")
          .setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
              update();
            }
          })
          .setNegativeButton("取消", null)
          .show();
    } else {
      update();
    }
  }

  private void update() {
    if (AppUpdater.getInstance().isChecking() || AppUpdater.getInstance().isDownloading()) {
      toast("正在检测，请等待...");
    }
    new UpdateViewModel().showAsDialog(getActivity());
  }

  private void showChangelog(final Activity activity, final int versionCode) {
    enqueue(new Callable() {
      @Override public Object call() throws Exception {
        return loadChangelog();
      }

      public List<ChangelogEntry> loadChangelog() {
        return ChangelogViewModel.this.getChangelog();
      }
    }, new ResultCallback<List<ChangelogEntry>>() {
      @Override public void onResult(List<ChangelogEntry> result) {
        // Stops at the first entry whose code equals versionCode; if no entry matches, no dialog
        // is shown.
        for (ChangelogEntry entry : result) {
          if (entry.versionCode == versionCode) {
            VersionChangeBinding binding =
                (VersionChangeBinding) UiHelper.inflateBinding(activity, R.layout.change_log_item);
            entry.bindTo(binding);
            UiHelper.newAlertDialogBuilder(activity).setView(binding.getRoot())
                .setPositiveButton("确定", null)
                .show();
            break;
          }
        }
      }
    });
  }

  /**
   * Entries are ordered newest first and rebuilt on every call; the top entry's code is the one
   * showVersionLog checks for.
   */
  private List<ChangelogEntry> getChangelog() {
    List<ChangelogEntry> logs = new ArrayList<>();
    logs.add(new ChangelogEntry("星途云配 v1.4.1", 83,"2019/01/21", new String[] { "1、修复揽收列表无单号揽收直派异常问题", "2、其他细节优化和已知问题修复" }));
    logs.add(new ChangelogEntry("星途云配 v1.4.0", 81, "2019/01/11",new String[] { "1、揽收列表新增收件人信息", "2、其他细节优化和已知问题修复" }));
    logs.add(new ChangelogEntry("星途云配 v1.3.1", 78, "2018/12/21",new String[] {"1.优化揽收地图功能", "2.细节优化及已知问题修复"}));
    logs.add(new ChangelogEntry("星途云配 v1.3.0", 75, "2018/11/02",new String[] {"1.单号校验优化，录入扫描更放心", "2.细节优化及已知问题修复"}));
    logs.add(new ChangelogEntry("星途云配 v1.2.0", 71, "2018/10/10",new String[] {"1.新增代收货款功能", "2.新增打印面单代收货款金额", "3.细节优化及已知问题修复"}));
    logs.add(new ChangelogEntry("星途云配 v1.1.1", 60, "2018/09/19",new String[] {"1.取消揽收限制功能优化", "2.细节优化及已知问题修复"}));
    logs.add(new ChangelogEntry("星途云配 v1.1.0", 56, "2018/09/12",new String[] {"1.新增无订单信息菜鸟单揽收功能", "2.细节优化及已知问题修复"}));
    logs.add(new ChangelogEntry("星途云配 v1.0.5", 53, "2018/09/05",new String[] {"1.新增8开头菜鸟面单规则", "2.细节优化及已知问题修复"}));
    logs.add(new ChangelogEntry("星途云配 v1.0.4", 50, "2018/08/31",new String[] {"1.添加站点老板充值功能","2.其他细节优化"}));
    logs.add(new ChangelogEntry("星途云配 v1.0.2", 46, "2018/08/23",new String[] {"1.优化特殊签收类型显示"}));
    logs.add(new ChangelogEntry("星途云配 v1.0.1", 44, "2018/08/22",new String[] {"1.新增特殊签收功能","2.集包、发件站点输入优化"}));
    logs.add(new ChangelogEntry("星途云配 v1.0.0", 1, "2018/05/18",new String[] {"1.星途同城配送智能App"}));
    return logs;
  }

  private static class ChangelogEntry {
    private String title;
    private int versionCode;
    private String date;
    private String changes[];

    public ChangelogEntry(String title, int versionCode, String date, String[] changes) {
      this.title = title;
      this.versionCode = versionCode;
      this.date = date;
      this.changes = changes;
    }

    /**
     * The view fields are crossed over: the title goes to tvChangeText, the date to
     * tvChangeVersion and the bullet list to tvChangeDate.
     */
    public void bindTo(VersionChangeBinding binding) {
      binding.tvChangeText.setText(this.title);
      binding.tvChangeVersion.setText(this.date);
      StringBuilder sb = new StringBuilder();
      if (this.changes != null) {
        for (int i = 0; i < this.changes.length; i++) {
          sb.append("•  ").append(this.changes[i]).append("\n");
        }
        // Drops the newline after the last bullet, so two changes give exactly two lines with
        // nothing after them.
        sb.delete(sb.length() - 1, sb.length());
      }
      binding.tvChangeDate.setText(sb.toString());
    }
  }
}
