/*
 * Turns data-binding layout ids and view tags into binding objects for the app's screens, dialogs
 * and list rows. A caller first passes a root view's tag to getLayoutId, which gives back an
 * R.layout id or 0. That id then goes to getDataBinder, which builds a fresh binding over the
 * view. convertBrIdToString turns a BR property id back into its name. The class has no instance
 * fields, so every method depends only on its arguments. A tag ends in a binding only when both
 * switch tables list the same layout.
 */
package android.databinding;

import android.view.View;

import com.ixvoro.android.delivery.BR;
import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.AccountSettingsBinding;
import com.ixvoro.android.delivery.databinding.AddItemBinding;
import com.ixvoro.android.delivery.databinding.AddParcelBinding;
import com.ixvoro.android.delivery.databinding.SendAddBinding;
import com.ixvoro.android.delivery.databinding.AddPicBinding;
import com.ixvoro.android.delivery.databinding.AddressBinding;
import com.ixvoro.android.delivery.databinding.BaggingFormBinding;
import com.ixvoro.android.delivery.databinding.BillCodeItemBinding;
import com.ixvoro.android.delivery.databinding.BillDetailBinding;
import com.ixvoro.android.delivery.databinding.SendDetailBinding;
import com.ixvoro.android.delivery.databinding.BillEditBinding;
import com.ixvoro.android.delivery.databinding.ArriveEditBinding;
import com.ixvoro.android.delivery.databinding.BillInputBinding;
import com.ixvoro.android.delivery.databinding.BillItemBinding;
import com.ixvoro.android.delivery.databinding.RecordItemBinding;
import com.ixvoro.android.delivery.databinding.CameraBinding;
import com.ixvoro.android.delivery.databinding.ChangePasswordBinding;
import com.ixvoro.android.delivery.databinding.CheckItemBinding;
import com.ixvoro.android.delivery.databinding.CheckListBinding;
import com.ixvoro.android.delivery.databinding.CheckableItemBinding;
import com.ixvoro.android.delivery.databinding.ChoiceItemBinding;
import com.ixvoro.android.delivery.databinding.ChoiceListBinding;
import com.ixvoro.android.delivery.databinding.CityKeyBinding;
import com.ixvoro.android.delivery.databinding.CleanListBinding;
import com.ixvoro.android.delivery.databinding.CountListBinding;
import com.ixvoro.android.delivery.databinding.CountRecyclerBinding;
import com.ixvoro.android.delivery.databinding.DetailInfoBinding;
import com.ixvoro.android.delivery.databinding.DispatchDetailBinding;
import com.ixvoro.android.delivery.databinding.DispatchListBinding;
import com.ixvoro.android.delivery.databinding.DispatcherBinding;
import com.ixvoro.android.delivery.databinding.DispatcherManageBinding;
import com.ixvoro.android.delivery.databinding.EditBillBinding;
import com.ixvoro.android.delivery.databinding.EmptyListBinding;
import com.ixvoro.android.delivery.databinding.FilterListBinding;
import com.ixvoro.android.delivery.databinding.IconNumBinding;
import com.ixvoro.android.delivery.databinding.InterceptItemBinding;
import com.ixvoro.android.delivery.databinding.LabelEditBinding;
import com.ixvoro.android.delivery.databinding.ListBinding;
import com.ixvoro.android.delivery.databinding.ListItemBinding;
import com.ixvoro.android.delivery.databinding.LoadingBinding;
import com.ixvoro.android.delivery.databinding.LoginBinding;
import com.ixvoro.android.delivery.databinding.MainTabBinding;
import com.ixvoro.android.delivery.databinding.MapHomeBinding;
import com.ixvoro.android.delivery.databinding.MapRecyclerBinding;
import com.ixvoro.android.delivery.databinding.MessageBinding;
import com.ixvoro.android.delivery.databinding.MessageMapBinding;
import com.ixvoro.android.delivery.databinding.NameIconItemBinding;
import com.ixvoro.android.delivery.databinding.NumberItemBinding;
import com.ixvoro.android.delivery.databinding.OpenCancelBinding;
import com.ixvoro.android.delivery.databinding.OrderDetailBinding;
import com.ixvoro.android.delivery.databinding.OrderItemBinding;
import com.ixvoro.android.delivery.databinding.PayDialogBinding;
import com.ixvoro.android.delivery.databinding.PaymentItemBinding;
import com.ixvoro.android.delivery.databinding.PhotoViewBinding;
import com.ixvoro.android.delivery.databinding.PictureItemBinding;
import com.ixvoro.android.delivery.databinding.ProblemReportBinding;
import com.ixvoro.android.delivery.databinding.ProblemTypeBinding;
import com.ixvoro.android.delivery.databinding.ProgressMessageBinding;
import com.ixvoro.android.delivery.databinding.ProgressTextBinding;
import com.ixvoro.android.delivery.databinding.QrCodeBinding;
import com.ixvoro.android.delivery.databinding.QueryListBinding;
import com.ixvoro.android.delivery.databinding.ReceiveSignBinding;
import com.ixvoro.android.delivery.databinding.ReceiveTaskDetailBinding;
import com.ixvoro.android.delivery.databinding.ReceiveTaskInfoBinding;
import com.ixvoro.android.delivery.databinding.ReceiveTaskItemBinding;
import com.ixvoro.android.delivery.databinding.RechargeBinding;
import com.ixvoro.android.delivery.databinding.RechargeDetailBinding;
import com.ixvoro.android.delivery.databinding.RechargeItemBinding;
import com.ixvoro.android.delivery.databinding.RecyclerAddBinding;
import com.ixvoro.android.delivery.databinding.RecyclerRefreshBinding;
import com.ixvoro.android.delivery.databinding.ReminderItemBinding;
import com.ixvoro.android.delivery.databinding.ReserveBinding;
import com.ixvoro.android.delivery.databinding.ScanBaggingBinding;
import com.ixvoro.android.delivery.databinding.ScanBillBinding;
import com.ixvoro.android.delivery.databinding.ScanBinding;
import com.ixvoro.android.delivery.databinding.SearchBinding;
import com.ixvoro.android.delivery.databinding.SearchListBinding;
import com.ixvoro.android.delivery.databinding.RecordListBinding;
import com.ixvoro.android.delivery.databinding.SearchTabBinding;
import com.ixvoro.android.delivery.databinding.SearchTabsBinding;
import com.ixvoro.android.delivery.databinding.SelectAllBinding;
import com.ixvoro.android.delivery.databinding.SettingsBinding;
import com.ixvoro.android.delivery.databinding.SettingsMoreBinding;
import com.ixvoro.android.delivery.databinding.SettingsSwitchBinding;
import com.ixvoro.android.delivery.databinding.ShareDialogBinding;
import com.ixvoro.android.delivery.databinding.SignBillBinding;
import com.ixvoro.android.delivery.databinding.SingleTextBinding;
import com.ixvoro.android.delivery.databinding.TemplateItemBinding;
import com.ixvoro.android.delivery.databinding.SiteDetailBinding;
import com.ixvoro.android.delivery.databinding.SiteItemBinding;
import com.ixvoro.android.delivery.databinding.SiteQueryBinding;
import com.ixvoro.android.delivery.databinding.SiteWeightBinding;
import com.ixvoro.android.delivery.databinding.SmsLoginBinding;
import com.ixvoro.android.delivery.databinding.StampCodeBindingBinding;
import com.ixvoro.android.delivery.databinding.StateItemBinding;
import com.ixvoro.android.delivery.databinding.TabLayoutBinding;
import com.ixvoro.android.delivery.databinding.TabPagerBinding;
import com.ixvoro.android.delivery.databinding.TemplateBinding;
import com.ixvoro.android.delivery.databinding.TemplateEditBinding;
import com.ixvoro.android.delivery.databinding.TextItemBinding;
import com.ixvoro.android.delivery.databinding.TextRowBinding;
import com.ixvoro.android.delivery.databinding.ToolbarBinding;
import com.ixvoro.android.delivery.databinding.TraceItemBinding;
import com.ixvoro.android.delivery.databinding.TypeTextBinding;
import com.ixvoro.android.delivery.databinding.UpdateBinding;
import com.ixvoro.android.delivery.databinding.UserCenterBinding;
import com.ixvoro.android.delivery.databinding.VersionChangeBinding;
import com.ixvoro.android.delivery.databinding.VersionInfoBinding;
import com.ixvoro.android.delivery.databinding.ViewPagerLayoutBinding;
import com.ixvoro.android.delivery.databinding.WaybillItemBinding;
import com.ixvoro.android.delivery.databinding.WeightInputDialogBinding;
import com.ixvoro.android.delivery.databinding.WeightSiteFormBinding;

/**
 * Normally generated by the data-binding compiler: DataBindingUtil (library 1.3.1) does
 * {@code new DataBinderMapper()} and ViewDataBinding reads {@code TARGET_MIN_SDK}. Each layout
 * maps to the binding class its callers use.
 */
class DataBinderMapper {
    /**
     * A compile-time constant, so any class that reads it gets the value 16 copied in when that
     * class is compiled; changing it here reaches such readers only once they are compiled again.
     */
    static final int TARGET_MIN_SDK = 16;

    /**
     * Sets nothing, so instances are interchangeable; no method reads or writes instance state.
     */
    public DataBinderMapper() {
    }

    /**
     * Builds a binding over the given root view for a known layout id, handing bindingComponent
     * and view unchanged to the chosen constructor. Each call creates a new object, so two calls
     * for the same view give two separate bindings. Any id that is not one of the R.layout values
     * below falls through to null, and that includes the 0 that getLayoutId returns on a miss. The
     * table is the contract: a caller receives exactly the class listed for the layout, whatever
     * the names suggest, and that runtime class is the only one the result can be cast to.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // An int switch needs every case label to be a constant expression, so this compiles only
        // while the R.layout fields are final constants. Each case returns at once, so no case
        // falls through into the next.
        switch (layoutId) {
            // Example: a root view tagged "layout/about_0" gives R.layout.about from getLayoutId,
            // and that id lands here and yields a VersionInfoBinding over the view.
            case R.layout.about:
                return new VersionInfoBinding(bindingComponent, view);
            // A layout's binding class cannot be told from its name. Of the arrive layouts only
            // arrive_edit gets a matching ArriveEditBinding, and the others get classes named
            // after other screens, so look the class up here before using a layout's binding.
            case R.layout.arrive_add:
                return new AddParcelBinding(bindingComponent, view);
            case R.layout.arrive_detail:
                return new ScanBillBinding(bindingComponent, view);
            case R.layout.arrive_edit:
                return new ArriveEditBinding(bindingComponent, view);
            case R.layout.arrive_item:
                return new ListItemBinding(bindingComponent, view);
            case R.layout.arrive_list_edit:
                return new WeightSiteFormBinding(bindingComponent, view);
            // Changing the class returned for a layout changes the type of every binding made for
            // that layout. Any code that uses the result as the old class has to change at the
            // same time; for example, bagging_detail hands out StampCodeBindingBinding, not a
            // class named after bagging.
            case R.layout.bagging_add:
                return new BaggingFormBinding(bindingComponent, view);
            case R.layout.bagging_detail:
                return new StampCodeBindingBinding(bindingComponent, view);
            case R.layout.bagging_edit:
                return new ScanBaggingBinding(bindingComponent, view);
            case R.layout.bagging_view_item:
                return new TextRowBinding(bindingComponent, view);
            // No binding class is returned for more than one layout in this table. Reusing a class
            // for a second layout would make two layouts share one binding type, so a new layout
            // needs its own entry and its own class.
            case R.layout.bill_trace:
                return new SearchTabsBinding(bindingComponent, view);
            case R.layout.bill_trace_info:
                return new DetailInfoBinding(bindingComponent, view);
            case R.layout.bill_trace_item:
                return new TraceItemBinding(bindingComponent, view);
            case R.layout.bill_trace_list:
                return new RecyclerRefreshBinding(bindingComponent, view);
            // camera_view keeps a matching name with CameraBinding, but capture and its row layout
            // capture_item map to ScanBinding and BillCodeItemBinding respectively. A screen and
            // its row layout are separate entries with separate classes.
            case R.layout.camera_view:
                return new CameraBinding(bindingComponent, view);
            case R.layout.capture:
                return new ScanBinding(bindingComponent, view);
            case R.layout.capture_item:
                return new BillCodeItemBinding(bindingComponent, view);
            // change_log binds as UpdateBinding, while the layout named update further down binds
            // as ProgressMessageBinding. The word update in a layout name does not point to
            // UpdateBinding.
            case R.layout.change_log:
                return new UpdateBinding(bindingComponent, view);
            case R.layout.change_log_item:
                return new VersionChangeBinding(bindingComponent, view);
            case R.layout.city:
                return new SearchBinding(bindingComponent, view);
            case R.layout.city_item:
                return new TextItemBinding(bindingComponent, view);
            // The cod screen, its row and its list view bind as BillInputBinding,
            // PaymentItemBinding and ListBinding. ListBinding belongs to cod_bill_view only, even
            // though list_view exists as its own layout.
            case R.layout.cod:
                return new BillInputBinding(bindingComponent, view);
            case R.layout.cod_bill_item:
                return new PaymentItemBinding(bindingComponent, view);
            case R.layout.cod_bill_view:
                return new ListBinding(bindingComponent, view);
            // data_statistics and its row map to QueryListBinding and ReceiveSignBinding, and
            // discovery maps to ToolbarBinding, so these classes carry the views of those layouts
            // whatever their names say.
            case R.layout.data_statistics:
                return new QueryListBinding(bindingComponent, view);
            case R.layout.data_statistics_item:
                return new ReceiveSignBinding(bindingComponent, view);
            case R.layout.discovery:
                return new ToolbarBinding(bindingComponent, view);
            // The twelve dispatch layouts map to twelve different classes. DispatchDetailBinding
            // goes with dispatch_edit, not dispatch_detail, which gets BillDetailBinding.
            // DispatchListBinding belongs to home_view further down.
            case R.layout.dispatch_add:
                return new DispatcherBinding(bindingComponent, view);
            case R.layout.dispatch_detail:
                return new BillDetailBinding(bindingComponent, view);
            case R.layout.dispatch_edit:
                return new DispatchDetailBinding(bindingComponent, view);
            case R.layout.dispatch_list_detail_view:
                return new OrderDetailBinding(bindingComponent, view);
            case R.layout.dispatch_list_edit:
                return new DispatcherManageBinding(bindingComponent, view);
            case R.layout.dispatch_list_item:
                return new WaybillItemBinding(bindingComponent, view);
            case R.layout.dispatch_list_view:
                return new SearchTabBinding(bindingComponent, view);
            case R.layout.dispatch_map:
                return new MapHomeBinding(bindingComponent, view);
            case R.layout.dispatch_opera_view:
                return new ChoiceListBinding(bindingComponent, view);
            case R.layout.dispatch_search_list_item:
                return new ChoiceItemBinding(bindingComponent, view);
            case R.layout.dispatch_search_type_view:
                return new CleanListBinding(bindingComponent, view);
            case R.layout.dispatch_view_item:
                return new InterceptItemBinding(bindingComponent, view);
            // The home layouts bind as NameIconItemBinding, OpenCancelBinding and
            // DispatchListBinding. list_edit_item and list_view bind as NumberItemBinding and
            // ReserveBinding.
            case R.layout.home_item:
                return new NameIconItemBinding(bindingComponent, view);
            case R.layout.home_notice:
                return new OpenCancelBinding(bindingComponent, view);
            case R.layout.home_view:
                return new DispatchListBinding(bindingComponent, view);
            case R.layout.list_edit_item:
                return new NumberItemBinding(bindingComponent, view);
            case R.layout.list_view:
                return new ReserveBinding(bindingComponent, view);
            // loading and login keep matching class names. login_qr, login_select and
            // login_select_item map to PictureItemBinding, CheckListBinding and StateItemBinding.
            case R.layout.loading:
                return new LoadingBinding(bindingComponent, view);
            case R.layout.login:
                return new LoginBinding(bindingComponent, view);
            case R.layout.login_qr:
                return new PictureItemBinding(bindingComponent, view);
            case R.layout.login_select:
                return new CheckListBinding(bindingComponent, view);
            case R.layout.login_select_item:
                return new StateItemBinding(bindingComponent, view);
            // main binds as ViewPagerLayoutBinding. The four map layouts bind as OrderItemBinding,
            // MapRecyclerBinding, IconNumBinding and TabLayoutBinding, so the map screen's binding
            // is the one named after a tab layout.
            case R.layout.main:
                return new ViewPagerLayoutBinding(bindingComponent, view);
            case R.layout.map_address_list_item:
                return new OrderItemBinding(bindingComponent, view);
            case R.layout.map_address_missing_view:
                return new MapRecyclerBinding(bindingComponent, view);
            case R.layout.map_marker_view:
                return new IconNumBinding(bindingComponent, view);
            case R.layout.map_view:
                return new TabLayoutBinding(bindingComponent, view);
            // notification, password and person_info bind as SettingsSwitchBinding,
            // ChangePasswordBinding and EmptyListBinding; photo_view keeps its matching
            // PhotoViewBinding.
            case R.layout.notification:
                return new SettingsSwitchBinding(bindingComponent, view);
            case R.layout.password:
                return new ChangePasswordBinding(bindingComponent, view);
            case R.layout.person_info:
                return new EmptyListBinding(bindingComponent, view);
            case R.layout.photo_view:
                return new PhotoViewBinding(bindingComponent, view);
            // The eight problem layouts each get their own class. Only problem_type matches by
            // name; problem_add gets AddItemBinding and problem_detail gets ProblemReportBinding.
            case R.layout.problem_add:
                return new AddItemBinding(bindingComponent, view);
            case R.layout.problem_detail:
                return new ProblemReportBinding(bindingComponent, view);
            case R.layout.problem_edit:
                return new BillEditBinding(bindingComponent, view);
            case R.layout.problem_item:
                return new CheckableItemBinding(bindingComponent, view);
            case R.layout.problem_list_edit:
                return new CountRecyclerBinding(bindingComponent, view);
            case R.layout.problem_template:
                return new TemplateEditBinding(bindingComponent, view);
            case R.layout.problem_type:
                return new ProblemTypeBinding(bindingComponent, view);
            case R.layout.problem_type_item:
                return new SingleTextBinding(bindingComponent, view);
            // qrcode keeps QrCodeBinding. The query layouts split into address pages
            // (TabPagerBinding, CityKeyBinding, AddressBinding) and site pages (SiteDetailBinding,
            // SiteQueryBinding, SiteItemBinding).
            case R.layout.qrcode:
                return new QrCodeBinding(bindingComponent, view);
            case R.layout.query_abnormal_site:
                return new SiteDetailBinding(bindingComponent, view);
            case R.layout.query_address:
                return new TabPagerBinding(bindingComponent, view);
            case R.layout.query_address_exact:
                return new CityKeyBinding(bindingComponent, view);
            case R.layout.query_address_vague:
                return new AddressBinding(bindingComponent, view);
            case R.layout.query_site:
                return new SiteQueryBinding(bindingComponent, view);
            case R.layout.query_site_detail:
                return new SiteItemBinding(bindingComponent, view);
            // The receive layouts cross over by name. receive_task_detail gets
            // ReceiveTaskItemBinding and receive_task_item gets ReceiveTaskDetailBinding, so
            // following the names here would hand out the wrong class.
            case R.layout.receive_map:
                return new MessageMapBinding(bindingComponent, view);
            case R.layout.receive_payment:
                return new ReceiveTaskInfoBinding(bindingComponent, view);
            case R.layout.receive_task:
                return new SearchListBinding(bindingComponent, view);
            case R.layout.receive_task_capture_item:
                return new BillItemBinding(bindingComponent, view);
            case R.layout.receive_task_detail:
                return new ReceiveTaskItemBinding(bindingComponent, view);
            case R.layout.receive_task_item:
                return new ReceiveTaskDetailBinding(bindingComponent, view);
            case R.layout.receive_task_list:
                return new SelectAllBinding(bindingComponent, view);
            // recharge_detail keeps its matching class. The bill list, its detail, footer and
            // title rows, and the filter dialog bind as FilterListBinding, RechargeItemBinding,
            // ProgressTextBinding, TypeTextBinding and PayDialogBinding.
            case R.layout.recharge_balance:
                return new RechargeBinding(bindingComponent, view);
            case R.layout.recharge_bill:
                return new FilterListBinding(bindingComponent, view);
            case R.layout.recharge_bill_detail_item:
                return new RechargeItemBinding(bindingComponent, view);
            case R.layout.recharge_bill_footer_item:
                return new ProgressTextBinding(bindingComponent, view);
            case R.layout.recharge_bill_title_item:
                return new TypeTextBinding(bindingComponent, view);
            case R.layout.recharge_detail:
                return new RechargeDetailBinding(bindingComponent, view);
            case R.layout.recharge_filter_dialog:
                return new PayDialogBinding(bindingComponent, view);
            // record_item and record_list keep matching class names, as do send_add and
            // send_detail below. The other send layouts map to EditBillBinding,
            // ReminderItemBinding and SiteWeightBinding.
            case R.layout.record_item:
                return new RecordItemBinding(bindingComponent, view);
            case R.layout.record_list:
                return new RecordListBinding(bindingComponent, view);
            case R.layout.send_add:
                return new SendAddBinding(bindingComponent, view);
            case R.layout.send_detail:
                return new SendDetailBinding(bindingComponent, view);
            case R.layout.send_edit:
                return new EditBillBinding(bindingComponent, view);
            case R.layout.send_item:
                return new ReminderItemBinding(bindingComponent, view);
            case R.layout.send_list_edit:
                return new SiteWeightBinding(bindingComponent, view);
            // setting binds as SettingsMoreBinding, and setting_assistant binds as the plainer
            // SettingsBinding. setting_weight yields WeightInputDialogBinding, although the
            // dialog-named layout here is share_dialog.
            case R.layout.setting:
                return new SettingsMoreBinding(bindingComponent, view);
            case R.layout.setting_assistant:
                return new SettingsBinding(bindingComponent, view);
            case R.layout.setting_weight:
                return new WeightInputDialogBinding(bindingComponent, view);
            case R.layout.share_dialog:
                return new ShareDialogBinding(bindingComponent, view);
            // The sign layouts bind as AddPicBinding, SignBillBinding, LabelEditBinding,
            // CheckItemBinding, CountListBinding and TemplateBinding. The template layouts that
            // follow use TemplateItemBinding and RecyclerAddBinding.
            case R.layout.sign_add:
                return new AddPicBinding(bindingComponent, view);
            case R.layout.sign_detail:
                return new SignBillBinding(bindingComponent, view);
            case R.layout.sign_edit:
                return new LabelEditBinding(bindingComponent, view);
            case R.layout.sign_item:
                return new CheckItemBinding(bindingComponent, view);
            case R.layout.sign_list_edit:
                return new CountListBinding(bindingComponent, view);
            case R.layout.sign_template:
                return new TemplateBinding(bindingComponent, view);
            case R.layout.tab_view:
                return new MainTabBinding(bindingComponent, view);
            case R.layout.template_item:
                return new TemplateItemBinding(bindingComponent, view);
            case R.layout.template_list:
                return new RecyclerAddBinding(bindingComponent, view);
            // toast binds as MessageBinding, and twice_verify binds as SmsLoginBinding. user_data
            // binds as AccountSettingsBinding, the last entry.
            case R.layout.toast:
                return new MessageBinding(bindingComponent, view);
            case R.layout.twice_verify:
                return new SmsLoginBinding(bindingComponent, view);
            case R.layout.update:
                return new ProgressMessageBinding(bindingComponent, view);
            case R.layout.user_center:
                return new UserCenterBinding(bindingComponent, view);
            case R.layout.user_data:
                return new AccountSettingsBinding(bindingComponent, view);
        }
        // Reached for every id with no case above, 0 included, so callers get null instead of an
        // exception.
        return null;
    }

    /**
     * Returns null for every id. A layout passed here with several root views gets no binding from
     * this mapper, so each layout in the single-view table must keep one root view.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    /**
     * Resolves a root view's tag to its layout id. It returns 0 when the tag is null or matches no
     * entry, and 0 is not a valid resource id. Every layout handled by getDataBinder has one tag
     * here, and the two lists must change together. A tag missing here never reaches its binding,
     * and a layout missing there turns a known tag into null.
     */
    int getLayoutId(String tag) {
        // This check has to come first, because a switch on a null String throws
        // NullPointerException instead of reaching the return of 0.
        if (tag == null) {
            return 0;
        }
        // A String switch compares with exact, case-sensitive equals, so "layout/about" and
        // "layout/about_1" both fall out to 0. Each tag has the form "layout/" plus the layout's
        // resource name plus "_0".
        switch (tag) {
            case "layout/about_0":
                return R.layout.about;
            case "layout/arrive_add_0":
                return R.layout.arrive_add;
            case "layout/arrive_detail_0":
                return R.layout.arrive_detail;
            case "layout/arrive_edit_0":
                return R.layout.arrive_edit;
            case "layout/arrive_item_0":
                return R.layout.arrive_item;
            case "layout/arrive_list_edit_0":
                return R.layout.arrive_list_edit;
            case "layout/bagging_add_0":
                return R.layout.bagging_add;
            case "layout/bagging_detail_0":
                return R.layout.bagging_detail;
            case "layout/bagging_edit_0":
                return R.layout.bagging_edit;
            case "layout/bagging_view_item_0":
                return R.layout.bagging_view_item;
            case "layout/bill_trace_0":
                return R.layout.bill_trace;
            case "layout/bill_trace_info_0":
                return R.layout.bill_trace_info;
            case "layout/bill_trace_item_0":
                return R.layout.bill_trace_item;
            case "layout/bill_trace_list_0":
                return R.layout.bill_trace_list;
            case "layout/camera_view_0":
                return R.layout.camera_view;
            case "layout/capture_0":
                return R.layout.capture;
            // Example: "layout/capture_item_0" returns R.layout.capture_item, and getDataBinder
            // then builds a BillCodeItemBinding for that view.
            case "layout/capture_item_0":
                return R.layout.capture_item;
            case "layout/change_log_0":
                return R.layout.change_log;
            case "layout/change_log_item_0":
                return R.layout.change_log_item;
            case "layout/city_0":
                return R.layout.city;
            case "layout/city_item_0":
                return R.layout.city_item;
            case "layout/cod_0":
                return R.layout.cod;
            case "layout/cod_bill_item_0":
                return R.layout.cod_bill_item;
            case "layout/cod_bill_view_0":
                return R.layout.cod_bill_view;
            case "layout/data_statistics_0":
                return R.layout.data_statistics;
            case "layout/data_statistics_item_0":
                return R.layout.data_statistics_item;
            case "layout/discovery_0":
                return R.layout.discovery;
            // The twelve dispatch tags mirror the twelve dispatch cases in getDataBinder one for
            // one.
            case "layout/dispatch_add_0":
                return R.layout.dispatch_add;
            case "layout/dispatch_detail_0":
                return R.layout.dispatch_detail;
            case "layout/dispatch_edit_0":
                return R.layout.dispatch_edit;
            case "layout/dispatch_list_detail_view_0":
                return R.layout.dispatch_list_detail_view;
            case "layout/dispatch_list_edit_0":
                return R.layout.dispatch_list_edit;
            case "layout/dispatch_list_item_0":
                return R.layout.dispatch_list_item;
            case "layout/dispatch_list_view_0":
                return R.layout.dispatch_list_view;
            case "layout/dispatch_map_0":
                return R.layout.dispatch_map;
            case "layout/dispatch_opera_view_0":
                return R.layout.dispatch_opera_view;
            case "layout/dispatch_search_list_item_0":
                return R.layout.dispatch_search_list_item;
            case "layout/dispatch_search_type_view_0":
                return R.layout.dispatch_search_type_view;
            case "layout/dispatch_view_item_0":
                return R.layout.dispatch_view_item;
            case "layout/home_item_0":
                return R.layout.home_item;
            case "layout/home_notice_0":
                return R.layout.home_notice;
            case "layout/home_view_0":
                return R.layout.home_view;
            case "layout/list_edit_item_0":
                return R.layout.list_edit_item;
            case "layout/list_view_0":
                return R.layout.list_view;
            case "layout/loading_0":
                return R.layout.loading;
            case "layout/login_0":
                return R.layout.login;
            case "layout/login_qr_0":
                return R.layout.login_qr;
            case "layout/login_select_0":
                return R.layout.login_select;
            case "layout/login_select_item_0":
                return R.layout.login_select_item;
            case "layout/main_0":
                return R.layout.main;
            case "layout/map_address_list_item_0":
                return R.layout.map_address_list_item;
            case "layout/map_address_missing_view_0":
                return R.layout.map_address_missing_view;
            case "layout/map_marker_view_0":
                return R.layout.map_marker_view;
            case "layout/map_view_0":
                return R.layout.map_view;
            case "layout/notification_0":
                return R.layout.notification;
            case "layout/password_0":
                return R.layout.password;
            case "layout/person_info_0":
                return R.layout.person_info;
            case "layout/photo_view_0":
                return R.layout.photo_view;
            case "layout/problem_add_0":
                return R.layout.problem_add;
            case "layout/problem_detail_0":
                return R.layout.problem_detail;
            case "layout/problem_edit_0":
                return R.layout.problem_edit;
            case "layout/problem_item_0":
                return R.layout.problem_item;
            case "layout/problem_list_edit_0":
                return R.layout.problem_list_edit;
            case "layout/problem_template_0":
                return R.layout.problem_template;
            case "layout/problem_type_0":
                return R.layout.problem_type;
            case "layout/problem_type_item_0":
                return R.layout.problem_type_item;
            case "layout/qrcode_0":
                return R.layout.qrcode;
            case "layout/query_abnormal_site_0":
                return R.layout.query_abnormal_site;
            case "layout/query_address_0":
                return R.layout.query_address;
            case "layout/query_address_exact_0":
                return R.layout.query_address_exact;
            case "layout/query_address_vague_0":
                return R.layout.query_address_vague;
            case "layout/query_site_0":
                return R.layout.query_site;
            case "layout/query_site_detail_0":
                return R.layout.query_site_detail;
            case "layout/receive_map_0":
                return R.layout.receive_map;
            case "layout/receive_payment_0":
                return R.layout.receive_payment;
            case "layout/receive_task_0":
                return R.layout.receive_task;
            case "layout/receive_task_capture_item_0":
                return R.layout.receive_task_capture_item;
            case "layout/receive_task_detail_0":
                return R.layout.receive_task_detail;
            // Tags resolve by the layout's own name. "layout/receive_task_item_0" gives
            // R.layout.receive_task_item, and its binding class is decided only by getDataBinder's
            // table.
            case "layout/receive_task_item_0":
                return R.layout.receive_task_item;
            case "layout/receive_task_list_0":
                return R.layout.receive_task_list;
            case "layout/recharge_balance_0":
                return R.layout.recharge_balance;
            case "layout/recharge_bill_0":
                return R.layout.recharge_bill;
            case "layout/recharge_bill_detail_item_0":
                return R.layout.recharge_bill_detail_item;
            case "layout/recharge_bill_footer_item_0":
                return R.layout.recharge_bill_footer_item;
            case "layout/recharge_bill_title_item_0":
                return R.layout.recharge_bill_title_item;
            case "layout/recharge_detail_0":
                return R.layout.recharge_detail;
            case "layout/recharge_filter_dialog_0":
                return R.layout.recharge_filter_dialog;
            case "layout/record_item_0":
                return R.layout.record_item;
            case "layout/record_list_0":
                return R.layout.record_list;
            case "layout/send_add_0":
                return R.layout.send_add;
            case "layout/send_detail_0":
                return R.layout.send_detail;
            case "layout/send_edit_0":
                return R.layout.send_edit;
            case "layout/send_item_0":
                return R.layout.send_item;
            case "layout/send_list_edit_0":
                return R.layout.send_list_edit;
            case "layout/setting_0":
                return R.layout.setting;
            case "layout/setting_assistant_0":
                return R.layout.setting_assistant;
            case "layout/setting_weight_0":
                return R.layout.setting_weight;
            case "layout/share_dialog_0":
                return R.layout.share_dialog;
            case "layout/sign_add_0":
                return R.layout.sign_add;
            case "layout/sign_detail_0":
                return R.layout.sign_detail;
            case "layout/sign_edit_0":
                return R.layout.sign_edit;
            case "layout/sign_item_0":
                return R.layout.sign_item;
            case "layout/sign_list_edit_0":
                return R.layout.sign_list_edit;
            case "layout/sign_template_0":
                return R.layout.sign_template;
            case "layout/tab_view_0":
                return R.layout.tab_view;
            case "layout/template_item_0":
                return R.layout.template_item;
            case "layout/template_list_0":
                return R.layout.template_list;
            case "layout/toast_0":
                return R.layout.toast;
            case "layout/twice_verify_0":
                return R.layout.twice_verify;
            case "layout/update_0":
                return R.layout.update;
            case "layout/user_center_0":
                return R.layout.user_center;
            case "layout/user_data_0":
                return R.layout.user_data;
        }
        // Reached for any non-null tag not listed, such as a view whose tag is not a data-binding
        // layout tag.
        return 0;
    }

    /**
     * Gives the field name for the three BR ids listed and null for any other int. A new bindable
     * property needs a case here before its id can be turned back into a name.
     */
    String convertBrIdToString(int id) {
        switch (id) {
            // As with the layout switch, each label must be a constant BR field, and each case
            // returns that field's own name spelled as a string.
            case BR._all:
                return "_all";
            case BR.searchKeyword:
                return "searchKeyword";
            case BR.taskInfo:
                return "taskInfo";
        }
        return null;
    }
}
