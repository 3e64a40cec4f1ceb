package binder;

import android.os.Binder;

import com.quasavel.whocalledme.service.MyService;

/**
 * The binder MyService hands to whoever binds it: it gives the service itself back, so the
 * caller can call into it directly (same process).
 */
public class ServiceBinder extends Binder {

    private final MyService service;

    public ServiceBinder(MyService service) {
        this.service = service;
    }

    public MyService getService() {
        return service;
    }
}
