package com.pririvia.hsexitapp.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class DeviceId {

	public String uuid;

	public DeviceId(Context context) {

		String uuid = "";
		try {
			final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			final String tmDevice, tmSerial, androidId;
			// Prefixing "" turns a null result into the text "null" instead of throwing, so
			// hashCode below always has a string.
			tmDevice = "" + tm.getDeviceId();
			tmSerial = "" + tm.getSimSerialNumber();

			androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

			// The ANDROID_ID hash fills the high 64 bits; the device id hash shifted 32 bits, ORed
			// with the serial hash taken unsigned, fills the low 64.
			UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
			uuid = deviceUuid.toString();
		}
		catch (Exception e) {
		}
		// On any failure uuid stays the empty string, never null.
		this.uuid = uuid;
	}
}
