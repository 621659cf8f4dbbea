/*
 * Chooses the session type once, at construction: with boundLast true, every createSession call
 * builds an IosSession, and otherwise a ConnectedSession. Both get the caller's settings,
 * transport, event queue and profile factory, plus a new fragmenter, assembler, queue and timer,
 * so sessions share no fragment state or timer.
 */
package app.ble;

public class SessionFactory2 {
    /**
     * Fixed for the factory's lifetime; it decides which session class every call returns.
     */
    private final boolean boundLast;


    public SessionFactory2(boolean boundLast) {
        this.boundLast = boundLast;
    }

    public CommunicationProfile createSession(final ConnectionParams settings,
                                              SessionListener transport,
                                              final TaskQueue eventQueue,
                                              final ProfileFactory profileFactory) {

        if (boundLast) {
                return new IosSession(transport,
                                      new ApduFragmenter(),
                                      profileFactory,
                                      eventQueue,
                                      settings,
                                      new FragmentAssembler(),
                                      new FragmentQueue(),
                                      new SessionTimer());

        } else {
                return new ConnectedSession(transport,
                                            new ApduFragmenter(),
                                            profileFactory,
                                            eventQueue,
                                            settings,
                                            new FragmentAssembler(),
                                            new FragmentQueue(),
                                            new SessionTimer());
        }

    }

}
