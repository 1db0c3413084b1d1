package com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.sdac;

import android.content.Context;

public interface IDeviceData {

    /**
     * @param context
     * @param slotId
     * @return the IMEI of the {@code slotId} slot
     */
    public abstract String getIMEI(Context context, int slotId);

}
