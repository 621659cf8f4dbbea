/*
 * Builds a fresh KeyListValidator over an empty list on each call, and only rewrites the public
 * static state fields when a modular check on them fails.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.ApplicationProperty;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;

import java.util.Collections;
import java.util.List;
import java.util.Queue;

public class SessionFactory {

    /**
     * These shared mutable statics are read and written by both factory methods, with no
     * synchronization.
     */
    public static int stateA = 83, stateB = 0, stateC = 2, stateD = 1;

    public KeyListValidator createSession(){
        KeyListValidator keyListValidator = new KeyListValidator(Collections.emptyList());
        // With the starting values, 83*84 % 2 is 0, which equals stateB, so the fields keep their
        // values.
        if ((stateA*(stateA+getOne()))%stateC != stateB){ stateA = 59; stateB = 19;}
        return keyListValidator;
    }

    public static int getOne(){
        return 1;
    }

    public KeyListValidator createSessionWith(MobileKeysCallback callback,
                                              SessionEventListener eventListener,
                                              EndpointContext endpointContext,
                                              SessionParameters sessionParameters,
                                              Queue<RequiredExtension> requiredExtensions,
                                              List<ApplicationProperty> applicationProperties) {
        KeyListValidator keyListValidator = new KeyListValidator(Collections.emptyList());

        int five = getFive();
        // With stateD 1 and stateC 2, 5*6 % 2 is 0, so case 0 is taken and nothing changes.
        switch ((five*(five+stateD))%stateC) { case 0: break; default: stateA = 46; stateB = getFive();}
        return keyListValidator;
    }

    public static int getFive(){
        return 5;
    }
}
