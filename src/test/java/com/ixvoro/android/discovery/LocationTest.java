/*
 * Drives the chat screen's location-sharing flow under Robolectric. openChat logs in and grants
 * both location permissions. It also points the "key_url_amap" preference at the local stub server
 * before the chat is built, so place lookups are answered by that server. The chat launches the
 * picker for a result, and a fix set through Fixes.gps fills the picker's list of places. Sending
 * hands the checked place back to the chat, which shows it as a location message; that message's
 * detail screen centres its map on the fix. The other tests cover choosing a different place and
 * an empty result, where sending is refused.
 */
package com.ixvoro.android.discovery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.services.core.PoiItem;
import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.ui.viewmodel.maptask.Fixes;
import com.ixvoro.android.discovery.model.Message;
import com.ixvoro.android.discovery.ui.chat.ChatActivity;
import com.ixvoro.android.discovery.ui.location.LocationDetailActivity;
import com.ixvoro.android.discovery.ui.location.LocationPickActivity;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessageStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class LocationTest extends DiscoveryTestBase {

    @Test
    public void placeAtTheFixIsPickedSentAndOpened() {
        ChatActivity chat = openChat();
        chat.findViewById(R.id.location_btn).performClick();
        // The picker is started for a result, so this request is kept and later passed back to
        // receiveResult together with the picker's result.
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        // Robolectric only records the start without creating the activity, so the test builds the
        // picker itself from the recorded intent.
        LocationPickActivity picker = Robolectric.buildActivity(LocationPickActivity.class, pick.intent).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.location_list);

        Fixes.gps(31.2376, 121.5015);
        // 21 rows, with row 0 checked: row 0 carries the fix's own address (its snippet is the
        // "near" address), and nearby places follow from row 1.
        waitFor(() -> list.getCount() == 21 && list.getCheckedItemPosition() == 0);
        assertEquals("上海市浦东新区世纪大道8号附近", ((PoiItem) list.getItemAtPosition(0)).getSnippet());
        assertEquals("世纪大道8号", ((PoiItem) list.getItemAtPosition(1)).getTitle());
        // Scrolling to the last row, position 20, makes the picker load more places, which grows
        // the count from 21 to 26.
        list.setSelection(20);
        waitFor(() -> list.getCount() == 26);

        shadowOf(picker).clickMenuItem(R.id.menu_send);
        // Sending finishes the picker with its result. The two activities are built separately
        // here, so the test hands that result to the chat itself.
        waitFor(() -> picker.isFinishing());
        shadowOf(chat).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The sent message is adapter item 0 (see message()), and SendSucc means the send round
        // trip has completed.
        waitFor(() -> message(chat).getMessage().status() == TIMMessageStatus.SendSucc);

        ListView messages = (ListView) chat.findViewById(R.id.chat_list);
        // getView is called on the adapter directly, so the row is built even though the list has
        // not been laid out.
        View row = messages.getAdapter().getView(0, null, messages);
        assertEquals("[位置]", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // Clicking the bubble starts the detail screen, which is again built from the recorded
        // intent.
        row.findViewById(R.id.rightMessage).performClick();
        LocationDetailActivity detail = Robolectric.buildActivity(LocationDetailActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        assertEquals("上海市浦东新区世纪大道8号附近", ((TextView) detail.findViewById(R.id.snippet)).getText().toString());
        MapView map = (MapView) detail.findViewById(R.id.location_map);
        // One child in the map view, plus a camera target within 1e-5 degrees of the fix, show the
        // detail map is centred on the sent coordinates.
        assertEquals(1, map.getChildCount());
        assertEquals(31.2376, map.getMap().getCameraPosition().target.latitude, 1e-5);
        assertEquals(121.5015, map.getMap().getCameraPosition().target.longitude, 1e-5);
    }

    @Test
    public void choosingAPlaceMovesThePinThereAndChecksIt() {
        LocationPickActivity picker = openPicker();
        ListView list = (ListView) picker.findViewById(R.id.location_list);
        Fixes.gps(31.2376, 121.5015);
        waitFor(() -> list.getCount() == 21 && list.getCheckedItemPosition() == 0);
        PoiItem place = (PoiItem) list.getItemAtPosition(5);

        // Clicking row 5 (with a null view and id 5) moves the pin to that place. The list is then
        // rebuilt to 22 rows with the chosen place checked at row 0, and the coordinate checks
        // below confirm this.
        list.performItemClick(null, 5, 5);

        waitFor(() -> list.getCount() == 22);
        PoiItem checked = (PoiItem) list.getItemAtPosition(list.getCheckedItemPosition());
        assertEquals(0, list.getCheckedItemPosition());
        assertEquals(place.getLatLonPoint().getLatitude(), checked.getLatLonPoint().getLatitude(), 1e-5);
        assertEquals(place.getLatLonPoint().getLongitude(), checked.getLatLonPoint().getLongitude(), 1e-5);
    }

    @Test
    public void withNothingNearbyThereIsNothingToSend() {
        LocationPickActivity picker = openPicker();
        ListView list = (ListView) picker.findViewById(R.id.location_list);
        MapView map = (MapView) picker.findViewById(R.id.location_map);
        Fixes.gps(30.0, 120.0);
        // The camera reaching the fix and the progress view turning GONE show the search has
        // ended, so the empty list awaited next is a final result, not a pending one.
        waitFor(() -> Math.abs(map.getMap().getCameraPosition().target.latitude - 30.0) < 1e-6
                && picker.findViewById(R.id.location_progress).getVisibility() == View.GONE);
        waitFor(() -> list.getCount() == 0);

        shadowOf(picker).clickMenuItem(R.id.menu_send);

        // With no place checked, send shows this toast asking the user to pick a location, and the
        // picker stays open.
        assertEquals("请选择位置", ShadowToast.getTextOfLatestToast());
        assertEquals(false, picker.isFinishing());
    }

    /**
     * Same launch path as the first test, except the request is not kept for returning a result.
     */
    private LocationPickActivity openPicker() {
        ChatActivity chat = openChat();
        chat.findViewById(R.id.location_btn).performClick();
        return Robolectric.buildActivity(LocationPickActivity.class, shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
    }

    private ChatActivity openChat() {
        login();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // commit() writes the preference synchronously, so the stub server's map URL is in place
        // before the chat is set up.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("key_url_amap", server.baseUrl() + "amap/").commit();
        Intent intent = new Intent(app, ChatActivity.class);
        intent.putExtra("identify", "u1002");
        intent.putExtra("type", TIMConversationType.C2C);
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    /**
     * Returns the chat's first adapter item, which in these tests is the only message sent.
     */
    private static Message message(ChatActivity chat) {
        return (Message) ((ListView) chat.findViewById(R.id.chat_list)).getAdapter().getItem(0);
    }
}
