/*
 * Checks, under Robolectric, that each layout in the LAYOUTS table inflates through data binding
 * into the binding class paired with it. The single test walks the table row by row, with the
 * layout resource id in column 0 and the expected binding class in column 1. For each row it
 * inflates the layout through DataBindingUtil and also binds a plainly inflated view afterwards.
 * It checks that the binding is registered on its root view and that every public View field of
 * the binding was filled. Failures carry the layout's resource entry name, so a broken row can be
 * told apart from the others.
 */
package com.ixvoro.android.delivery.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import com.ixvoro.android.delivery.R;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric supplies Android resources and framework classes, so real layout XML inflates on the
 * JVM without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutBindingTest {
    /**
     * Each row must be {Integer layout id, expected binding Class}, because the test casts column
     * 0 to Integer and compares column 1 by equality. A row of another shape fails with a
     * ClassCastException or a mismatch. A layout left out of the table is not checked at all.
     */
    private static final Object[][] LAYOUTS = {
            {R.layout.about, VersionInfoBinding.class},
            {R.layout.arrive_add, AddParcelBinding.class},
            {R.layout.arrive_detail, ScanBillBinding.class},
            {R.layout.arrive_edit, ArriveEditBinding.class},
            {R.layout.arrive_item, ListItemBinding.class},
            {R.layout.arrive_list_edit, WeightSiteFormBinding.class},
            {R.layout.bagging_add, BaggingFormBinding.class},
            {R.layout.bagging_detail, StampCodeBindingBinding.class},
            {R.layout.bagging_edit, ScanBaggingBinding.class},
            {R.layout.bagging_view_item, TextRowBinding.class},
            {R.layout.bill_trace, SearchTabsBinding.class},
            {R.layout.bill_trace_info, DetailInfoBinding.class},
            {R.layout.bill_trace_item, TraceItemBinding.class},
            {R.layout.bill_trace_list, RecyclerRefreshBinding.class},
            {R.layout.camera_view, CameraBinding.class},
            {R.layout.capture, ScanBinding.class},
            {R.layout.capture_item, BillCodeItemBinding.class},
            {R.layout.change_log, UpdateBinding.class},
            {R.layout.change_log_item, VersionChangeBinding.class},
            {R.layout.city, SearchBinding.class},
            {R.layout.city_item, TextItemBinding.class},
            {R.layout.cod, BillInputBinding.class},
            {R.layout.cod_bill_item, PaymentItemBinding.class},
            {R.layout.cod_bill_view, ListBinding.class},
            {R.layout.data_statistics, QueryListBinding.class},
            {R.layout.data_statistics_item, ReceiveSignBinding.class},
            {R.layout.discovery, ToolbarBinding.class},
            {R.layout.dispatch_add, DispatcherBinding.class},
            {R.layout.dispatch_detail, BillDetailBinding.class},
            {R.layout.dispatch_edit, DispatchDetailBinding.class},
            {R.layout.dispatch_list_detail_view, OrderDetailBinding.class},
            {R.layout.dispatch_list_edit, DispatcherManageBinding.class},
            {R.layout.dispatch_list_item, WaybillItemBinding.class},
            {R.layout.dispatch_list_view, SearchTabBinding.class},
            {R.layout.dispatch_map, MapHomeBinding.class},
            {R.layout.dispatch_opera_view, ChoiceListBinding.class},
            {R.layout.dispatch_search_list_item, ChoiceItemBinding.class},
            {R.layout.dispatch_search_type_view, CleanListBinding.class},
            {R.layout.dispatch_view_item, InterceptItemBinding.class},
            {R.layout.home_item, NameIconItemBinding.class},
            {R.layout.home_notice, OpenCancelBinding.class},
            {R.layout.home_view, DispatchListBinding.class},
            {R.layout.list_edit_item, NumberItemBinding.class},
            {R.layout.list_view, ReserveBinding.class},
            {R.layout.loading, LoadingBinding.class},
            {R.layout.login, LoginBinding.class},
            {R.layout.login_qr, PictureItemBinding.class},
            {R.layout.login_select, CheckListBinding.class},
            {R.layout.login_select_item, StateItemBinding.class},
            {R.layout.main, ViewPagerLayoutBinding.class},
            {R.layout.map_address_list_item, OrderItemBinding.class},
            {R.layout.map_address_missing_view, MapRecyclerBinding.class},
            {R.layout.map_marker_view, IconNumBinding.class},
            {R.layout.map_view, TabLayoutBinding.class},
            {R.layout.notification, SettingsSwitchBinding.class},
            {R.layout.password, ChangePasswordBinding.class},
            {R.layout.person_info, EmptyListBinding.class},
            {R.layout.photo_view, PhotoViewBinding.class},
            {R.layout.problem_add, AddItemBinding.class},
            {R.layout.problem_detail, ProblemReportBinding.class},
            {R.layout.problem_edit, BillEditBinding.class},
            {R.layout.problem_item, CheckableItemBinding.class},
            {R.layout.problem_list_edit, CountRecyclerBinding.class},
            {R.layout.problem_template, TemplateEditBinding.class},
            {R.layout.problem_type, ProblemTypeBinding.class},
            {R.layout.problem_type_item, SingleTextBinding.class},
            {R.layout.qrcode, QrCodeBinding.class},
            {R.layout.query_abnormal_site, SiteDetailBinding.class},
            {R.layout.query_address, TabPagerBinding.class},
            {R.layout.query_address_exact, CityKeyBinding.class},
            {R.layout.query_address_vague, AddressBinding.class},
            {R.layout.query_site, SiteQueryBinding.class},
            {R.layout.query_site_detail, SiteItemBinding.class},
            {R.layout.receive_map, MessageMapBinding.class},
            {R.layout.receive_payment, ReceiveTaskInfoBinding.class},
            {R.layout.receive_task, SearchListBinding.class},
            {R.layout.receive_task_capture_item, BillItemBinding.class},
            {R.layout.receive_task_detail, ReceiveTaskItemBinding.class},
            {R.layout.receive_task_item, ReceiveTaskDetailBinding.class},
            {R.layout.receive_task_list, SelectAllBinding.class},
            {R.layout.recharge_balance, RechargeBinding.class},
            {R.layout.recharge_bill, FilterListBinding.class},
            {R.layout.recharge_bill_detail_item, RechargeItemBinding.class},
            {R.layout.recharge_bill_footer_item, ProgressTextBinding.class},
            {R.layout.recharge_bill_title_item, TypeTextBinding.class},
            {R.layout.recharge_detail, RechargeDetailBinding.class},
            {R.layout.recharge_filter_dialog, PayDialogBinding.class},
            {R.layout.record_item, RecordItemBinding.class},
            {R.layout.record_list, RecordListBinding.class},
            {R.layout.send_add, SendAddBinding.class},
            {R.layout.send_detail, SendDetailBinding.class},
            {R.layout.send_edit, EditBillBinding.class},
            {R.layout.send_item, ReminderItemBinding.class},
            {R.layout.send_list_edit, SiteWeightBinding.class},
            {R.layout.setting, SettingsMoreBinding.class},
            {R.layout.setting_assistant, SettingsBinding.class},
            {R.layout.setting_weight, WeightInputDialogBinding.class},
            {R.layout.share_dialog, ShareDialogBinding.class},
            {R.layout.sign_add, AddPicBinding.class},
            {R.layout.sign_detail, SignBillBinding.class},
            {R.layout.sign_edit, LabelEditBinding.class},
            {R.layout.sign_item, CheckItemBinding.class},
            {R.layout.sign_list_edit, CountListBinding.class},
            {R.layout.sign_template, TemplateBinding.class},
            {R.layout.tab_view, MainTabBinding.class},
            {R.layout.template_item, TemplateItemBinding.class},
            {R.layout.template_list, RecyclerAddBinding.class},
            {R.layout.toast, MessageBinding.class},
            {R.layout.twice_verify, SmsLoginBinding.class},
            {R.layout.update, ProgressMessageBinding.class},
            {R.layout.user_center, UserCenterBinding.class},
            {R.layout.user_data, AccountSettingsBinding.class}
    };

    /**
     * Uses one test for all rows, so the first failing layout stops the run, and the assertion
     * message names that layout.
     */
    @Test
    public void everyLayoutInflatesToItsBindingWithAllViews() throws Exception {
        // The inflater is built on a ContextThemeWrapper with R.style.AppTheme, so theme
        // attributes referenced by the layouts resolve against the app theme during inflation.
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        for (Object[] row : LAYOUTS) {
            int layoutId = (Integer) row[0];
            // The entry name, for example "about" for R.layout.about, becomes every assertion
            // message in this row, so a failure names the layout instead of a bare integer id.
            String name = RuntimeEnvironment.getApplication().getResources().getResourceEntryName(layoutId);
            // The null parent and attachToParent false make the root a standalone view, with no
            // layout params from a container. A layout that yields no binding is caught by the
            // next assertion.
            ViewDataBinding binding = DataBindingUtil.inflate(inflater, layoutId, null, false);
            assertNotNull(name, binding);
            // Compares the exact class with assertEquals, not instanceof, so a binding of any
            // other class fails even if it is related to the expected one.
            assertEquals(name, row[1], binding.getClass());
            // getBinding looks up the binding tied to the root view. assertSame requires the very
            // instance returned by inflate, which is the link that code reading a binding from a
            // view depends on.
            assertSame(name, binding, DataBindingUtil.getBinding(binding.getRoot()));
            // Covers the second way of getting a binding: inflate the layout with the plain
            // LayoutInflater first, then bind the resulting view. That path must produce the same
            // binding class as inflating through DataBindingUtil.
            assertEquals(name, row[1], DataBindingUtil.bind(inflater.inflate(layoutId, null, false)).getClass());
            // getDeclaredFields lists only the fields declared on the concrete binding class, so
            // fields inherited from ViewDataBinding are not checked.
            for (Field field : binding.getClass().getDeclaredFields()) {
                // Only public fields whose type is View or a subclass are checked. Because they
                // are public, field.get works without setAccessible.
                if (Modifier.isPublic(field.getModifiers()) && View.class.isAssignableFrom(field.getType())) {
                    // A null here means the binding did not find a view for that field in the
                    // inflated layout. The message joins the layout name and the field name.
                    assertNotNull(name + "." + field.getName(), field.get(binding));
                }
            }
        }
    }
}
