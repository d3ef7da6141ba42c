/*
 * Fetches the device's advertising ID, storing it through Pref and returning it only when the user
 * has not limited ad tracking; a failed lookup or an opt-out yields an empty string.
 */
package com.cylevik.pxl;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class DeviceADSFactory {

    /**
     * The advertising ID lookup blocks and rejects the main thread, so call this from a background
     * thread.
     */
    public String getIdThread(final Context mContext) {
        Pref.init(mContext);
        Pref.setAdsSet(mContext);
        String id = "";
        AdvertisingIdClient.Info adInfo;
        try {
            adInfo = AdvertisingIdClient
                    .getAdvertisingIdInfo(mContext);
        } catch (IOException | GooglePlayServicesNotAvailableException e) {
            return id;
        } catch (IllegalStateException e){
            e.printStackTrace();
            return "";
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
            return "";
        } catch (Exception e){
            e.printStackTrace();
            return "";
        }

        // With limit ad tracking on, the ID is neither stored nor returned.
        boolean isLAT = adInfo.isLimitAdTrackingEnabled();
        if (!isLAT) {
            id = adInfo.getId();
            Pref.setUserId(mContext, id);
        } else {
            id = "";
        }
        return id;
    }


}
