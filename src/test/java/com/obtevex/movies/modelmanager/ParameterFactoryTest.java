/*
 * Checks that registration parameters list app, device id, registration id and app version in that
 * order, with the device id read from the telephony service.
 */
package com.obtevex.movies.modelmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import com.obtevex.movies.AppTest;

import org.junit.Test;

public class ParameterFactoryTest extends AppTest {

	@Test
	public void registrationParamsCarryTheDeviceIdAndVersionInOrder() {
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
		assertEquals("[app=baptimas_class, device_id=356938035643809, registration_id=reg-42, app_version=1.0]",
				ParameterFactory.createRegistrationIdParams(app, "reg-42").toString());
	}
}
