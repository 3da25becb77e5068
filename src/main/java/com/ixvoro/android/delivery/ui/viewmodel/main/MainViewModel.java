/*
 * Runs the main screen: a three-page pager holding home, discovery and user pages, with a
 * TabViewModel bar bound to it. One shared instance from getDefault backs MainActivity. On
 * creation the screen marks the app as entered and routes chat intents and link filtering through
 * DiscoveryManager, then starts the update, notice and changelog checks. Between onResume and
 * onPause, messageChangeListener is registered so that unread-conversation changes toggle the
 * tab's message tip, and onResume also sends the user to login when the session is invalid. New
 * intents are re-checked for chats, and Back sends the task to the background.
 */
package com.ixvoro.android.delivery.ui.viewmodel.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.ViewPagerLayoutBinding;
import com.ixvoro.android.delivery.manager.AppPreferences;
import com.ixvoro.android.delivery.manager.util.UserSession;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.about.ChangelogViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.about.UpdateViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.login.LoginViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.web.WebViewModel;
import com.ixvoro.android.discovery.manager.ChatCallback;
import com.ixvoro.android.discovery.manager.DiscoveryManager;
import com.ixvoro.android.discovery.manager.ToggleListener;
import com.ixvoro.android.discovery.manager.WhiteListFilter;

public class MainViewModel extends ViewModel<ViewPagerLayoutBinding> {
  /**
   * Single shared instance; every caller of getDefault gets this same object.
   */
  private static MainViewModel mainView = new MainViewModel();

  public static MainViewModel getDefault() {
    return mainView;
  }

  public void reset() {
    finishAll();
  }

  @Override
  protected Intent getIntent(Activity activity) {
    Intent intent = super.getIntent(activity);
    // Points the base intent at MainActivity, which shows getDefault's instance.
    intent.setClass(activity, MainActivity.class);
    return intent;
  }

  @Override
  protected void attach(Activity activity) {
    super.attach(activity);
    activity.setTheme(R.style.MainTheme);
  }

  private TabViewModel tabView;

  @Override
  public void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main);
    FragmentPagerAdapter adapter = getFragmentPagerAdapter();
    // A limit of 2 with three pages keeps every page alive, whichever one is showing.
    this.mBinding.viewPager.setOffscreenPageLimit(2);
    this.mBinding.viewPager.setAdapter(adapter);
    this.tabView = new TabViewModel();
    this.tabView.setupWithViewPager(this.mBinding.viewPager);
    // The tab bar is bound to the pager first and then placed in the R.id.tabView container.
    getChildFragmentManager().beginTransaction().replace(R.id.tabView, this.tabView).commit();
    AppPreferences.setEnterApp(true);
    AppPreferences.setLogout(false);
    // Handles any chat intent the activity was started with, before the update, notice and
    // changelog checks run.
    find();
    UpdateViewModel.autoUpdate(getActivity());
    NoticeViewModel.showHomeNotice(getActivity());
    ChangelogViewModel.showVersionLog(getActivity());
  }

  private void find() {
    DiscoveryManager.getInstance().handleChatIntent(getActivity().getIntent(), discoveryHandler);
    DiscoveryManager.getInstance().setWhiteListFilter(new WhiteListFilter() {
      @Override
      public boolean accept(String s) {
        // Addresses accepted by WebViewModel.isBestApp open in an in-app web screen and return
        // false; any other address returns true.
        if (WebViewModel.isBestApp(s)) {
          new WebViewModel().setWebView(null, s).show(getActivity());
          return false;
        }
        return true;
      }
    });
  }

  ChatCallback discoveryHandler = new ChatCallback() {
    @Override
    public void onChatOpened() {
      // Index 1 is the DiscoveryViewModel page of the pager adapter.
      tabView.setCurrentItem(1);
    }
  };

  private FragmentPagerAdapter getFragmentPagerAdapter() {
    return new FragmentPagerAdapter(getChildFragmentManager()) {
      @Override
      public Fragment getItem(int position) {
        // Position 0, or any position without a case, gives HomeViewModel; getCount keeps
        // positions in 0 to 2.
        switch (position) {
          case 1:
            return new DiscoveryViewModel();
          case 2:
            return new UserViewModel();
          default:
            return new HomeViewModel();
        }
      }

      @Override
      public int getCount() {
        return 3;
      }
    };
  }

  @Override
  public void onResume() {
    super.onResume();
    // An invalid session opens the login screen and finishes this one.
    if (UserSession.isLoginRequired()) {
      toast("登陆信息无效或已过期，请重新登陆");
      (new LoginViewModel()).show(getActivity());
      finish();
    }
    if (messageChangeListener != null) {
      // The unread lookup runs on the I/O thread; onToggle then reaches setDiscoveryMessage, which
      // moves the tab update to the UI thread.
      runOnIoThread(new Runnable() {
        @Override
        public void run() {
          messageChangeListener.onToggle(DiscoveryManager.getInstance().hasUnreadConversation());
        }
      });
    }
    // Set on every resume and cleared in onPause, so unread changes reach the tab only while this
    // screen is resumed.
    DiscoveryManager.getInstance().setToggleListener(messageChangeListener);
  }

  ToggleListener messageChangeListener = new ToggleListener() {
    @Override
    public void onToggle(boolean on) {
      setDiscoveryMessage(on);
    }
  };

  public void setDiscoveryMessage(final boolean enable) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        tabView.setMessageTip(enable);
      }
    });
  }

  @Override
  public void onPause() {
    super.onPause();
    DiscoveryManager.getInstance().setToggleListener((ToggleListener) null);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    if (getActivity() != null) {
      // Stored first so that later getIntent calls, including the one below, see the new intent.
      getActivity().setIntent(intent);
      if (intent != null) {
        DiscoveryManager.getInstance().handleChatIntent(getActivity().getIntent(), discoveryHandler);
      }
    }
  }

  @Override
  protected boolean onBackPressed() {
    if (getActivity() != null) {
      // Moves the task to the background instead of finishing, so the main screen stays alive;
      // true marks the press as handled.
      getActivity().moveTaskToBack(true);
      return true;
    }
    return super.onBackPressed();
  }
}
