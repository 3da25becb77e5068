/*
 * Checks that resource ids referenced as plain numbers, from AppResources, the data binding
 * library's R and a Bluetooth library's R, equal the app's own R values, so they resolve in the
 * app's resources.
 */
package com.ixvoro.android.delivery;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v4.content.ContextCompat;
import com.ixvoro.android.bscan.core.AppResources;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcePipelineTest {

    @Test
    public void numericIdsInCodeResolveInTheResourceApk() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(ContextCompat.getColor(app, R.color.colorPrimary),
                ContextCompat.getColor(app, AppResources.AppColors.colorPrimary));
        // ViewDataBinding tags views with the library's id; it must be the app's own id
        assertEquals(R.id.dataBinding, com.android.databinding.library.R.id.dataBinding);
        // The library's colorPrimary id must also be the app's id.
        assertEquals(R.color.colorPrimary, com.lq.bluetoothlibrary.R.color.colorPrimary);
    }
}
