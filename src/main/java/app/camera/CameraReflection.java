package app.camera;

import android.os.IBinder;

import java.lang.reflect.Method;

/**
 * The old hardware service's flashlight switch, found by reflection: receiver is the service and
 * method its setFlashlightEnabled(boolean). Both stay null where the platform has no such service.
 */
public final class CameraReflection {
    public static final Object receiver;
    public static final Method method;

    static {
        Object service = null;
        Method setter = null;
        try {
            // ServiceManager and IHardwareService are hidden platform classes. A missing class,
            // method or service on this platform ends in the catch.
            Object binder = Class.forName("android.os.ServiceManager").getMethod("getService", String.class).invoke(null, "hardware");
            service = Class.forName("android.os.IHardwareService$Stub").getMethod("asInterface", IBinder.class).invoke(null, binder);
            setter = service.getClass().getMethod("setFlashlightEnabled", boolean.class);
        } catch (Exception | LinkageError e) {
            // This is also reached when the service was found but had no setter, so receiver and
            // method are either both set or both null.
            service = null;
        }
        receiver = service;
        method = setter;
    }

    /**
     * Any failure, including a null method, comes back as null instead of throwing.
     */
    public static Object invoke(Method method, Object receiver, Object[] args) {
        try {
            return method.invoke(receiver, args);
        } catch (Exception e) {
            return null;
        }
    }
}
