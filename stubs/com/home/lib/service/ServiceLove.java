// Stand-in for the maker's ad library, which is not to be fetched: a plain service that the app
// starts and that does no work.
package com.home.lib.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ServiceLove extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
