/*
 * Test-side stand-in (a Robolectric shadow) for Google Play services' optional-module installer
 * (ModuleInstall, play-services-base). That part runs inside the Google Play services app on a
 * phone, which Robolectric's device does not have; the served library stays on the class path and
 * only this entry point is replaced, in tests. Enable with @Config(shadows = ...,
 * instrumentedPackages = ...) or robolectric.properties in src/test/resources.
 */
package fieldforce.stubs.gms;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.moduleinstall.ModuleInstall;
import com.google.android.gms.common.moduleinstall.ModuleInstallClient;
import com.google.android.gms.common.moduleinstall.ModuleInstallResponse;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;

/**
 * Host stand-in for Google Play services' module installer: every optional module (the code
 * scanner) counts as already installed.
 */
@Implements(ModuleInstall.class)
public class ShadowModuleInstall {

    @Implementation
    protected static ModuleInstallClient getClient(Context context) {
        return client();
    }

    @Implementation
    protected static ModuleInstallClient getClient(Activity activity) {
        return client();
    }

    private static ModuleInstallClient client() {
        return (ModuleInstallClient) Proxy.newProxyInstance(
                ModuleInstallClient.class.getClassLoader(),
                new Class<?>[]{ModuleInstallClient.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "installModules":
                            return Tasks.forResult(new ModuleInstallResponse(0, true));
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        case "getApiKey":
                            return null;
                        default:
                            return Tasks.forResult(null);
                    }
                });
    }
}
