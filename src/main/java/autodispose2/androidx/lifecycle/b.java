package autodispose2.androidx.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import lifecyclescope.EventMapper;
import lifecyclescope.LifecycleEndedException;
import lifecyclescope.ScopeProvider;
import lifecyclescope.ScopeUtils;

import rx.ApiCall;
import rx.ScopeCompletable;

import scope.OutsideScopeException;

/**
 * Scope provider tied to an androidx Lifecycle. Its mapper turns the last seen event into the
 * event that ends the scope.
 */
public final class b implements ScopeProvider<Lifecycle.Event> {
    /**
     * This is the default mapper. It calls l, so it throws once the lifecycle has stopped or been
     * destroyed.
     */
    public static final EventMapper<Lifecycle.Event> c = event -> l(event);
    public final LifecycleEventsObservable b_3;
    public final EventMapper<Lifecycle.Event> a_4;

    public b(Lifecycle lifecycle, EventMapper<Lifecycle.Event> mapper) {
        this.b_3 = new LifecycleEventsObservable(lifecycle);
        this.a_4 = mapper;
    }

    public static b f(Lifecycle lifecycle) {
        return h(lifecycle, c);
    }

    /**
     * The given event always ends the scope, whichever event came last.
     */
    public static b g(Lifecycle lifecycle, Lifecycle.Event untilEvent) {
        return h(lifecycle, new b_2(untilEvent));
    }

    public static b h(Lifecycle lifecycle, EventMapper<Lifecycle.Event> untilEventFunction) {
        return new b(lifecycle, untilEventFunction);
    }

    public static b i(LifecycleOwner owner) {
        return f(owner.getLifecycle());
    }

    public static b j(LifecycleOwner owner, Lifecycle.Event untilEvent) {
        return g(owner.getLifecycle(), untilEvent);
    }

    public static b k(LifecycleOwner owner, EventMapper<Lifecycle.Event> untilEventFunction) {
        return h(owner.getLifecycle(), untilEventFunction);
    }

    // Maps the last lifecycle event to the event that ends its scope
    public static Lifecycle.Event l(Lifecycle.Event lastEvent) throws OutsideScopeException {
        // Switching on a null event throws NullPointerException before any case is tested.
        switch (lastEvent) {
            case ON_CREATE:
                return Lifecycle.Event.ON_DESTROY;
            case ON_START:
                return Lifecycle.Event.ON_STOP;
            case ON_RESUME:
                return Lifecycle.Event.ON_PAUSE;
            case ON_PAUSE:
                return Lifecycle.Event.ON_STOP;
            // ON_STOP, ON_DESTROY and ON_ANY all reach this branch and throw.
            default:
                throw new LifecycleEndedException("Lifecycle has ended! Last event was " + lastEvent);
        }
    }

    @Override
    public ApiCall<Lifecycle.Event> lifecycle() {
        return this.b_3;
    }

    @Override
    public EventMapper<Lifecycle.Event> mapper() {
        return this.a_4;
    }

    @Override
    public ScopeCompletable requestScope() {
        return ScopeUtils.requestScope(this);
    }

    @Override
    public Lifecycle.Event peekLifecycle() {
        this.b_3.a();
        return this.b_3.b();
    }

    /**
     * This mapper ignores its input and returns the fixed event, so it never throws
     * LifecycleEndedException.
     */
    public static class b_2 implements EventMapper<Lifecycle.Event> {
        public final Lifecycle.Event b;

        public b_2(Lifecycle.Event event) {
            this.b = event;
        }

        @Override
        public Lifecycle.Event apply(Lifecycle.Event lifecycle) throws OutsideScopeException {
            return this.b;
        }
    }
}
